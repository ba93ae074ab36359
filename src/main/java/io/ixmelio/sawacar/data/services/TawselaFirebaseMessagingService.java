package io.ixmelio.sawacar.data.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import io.ixmelio.sawacar.R;
import io.ixmelio.sawacar.data.RideResponse;
import io.ixmelio.sawacar.main.MainActivity;
import io.ixmelio.sawacar.popup.ResponsePopUpActivity;

/**
 * Receives the messages pushed to the rider's topic ("rdr" + phone). Their data (status, title,
 * requestId, sentRequestId, requestDate) goes to the main screen: as the OPEN_DIALOG_NOTIFICATION
 * broadcast while the main screen shows (it listens from onStart to onStop), else as a
 * notification that opens the main screen with the data as its extras. A rider's request pushed to
 * a driver (riderResponse, its JSON) opens the driver's answer pop-up instead.
 */
public class TawselaFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Receivers register for this action string; it must match theirs exactly.
     */
    static final String ACTION_OPEN_DIALOG = "OPEN_DIALOG_NOTIFICATION";
    private static final String CHANNEL_ID = "rides";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Checked first: a message with riderResponse opens the pop-up and is neither broadcast
        // nor notified.
        String riderResponse = remoteMessage.getData().get("riderResponse");
        if (riderResponse != null) {
            // A service must add FLAG_ACTIVITY_NEW_TASK to start an activity; malformed JSON makes
            // Gson throw here.
            startActivity(new Intent(this, ResponsePopUpActivity.class)
                    .putExtra("riderResponse", new Gson().fromJson(riderResponse, RideResponse.class))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // Every entry is copied as a string, so receivers read status, title and the ids with
        // getString.
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        Intent dialog = new Intent(ACTION_OPEN_DIALOG).putExtras(data);
        // false: no receiver, so the main screen is not showing
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(dialog)) {
            notify(data);
        }
    }

    private void notify(Bundle data) {
        Intent open = new Intent(this, MainActivity.class)
                .putExtras(data)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Cutting the millisecond clock to int gives each message its own id and request code, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras.
        int id = (int) System.currentTimeMillis();
        PendingIntent pending = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8; creating an existing one again keeps the user's settings
        // and only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_rides), NotificationManager.IMPORTANCE_HIGH));
        }
        String title = data.getString("title");
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(title)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, notification.build());
    }
}
