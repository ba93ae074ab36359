/*
 * Plays the sound as a started service: each start request fetches the current default
 * notification ringtone and plays it if one exists, then asks to stop. It keeps no state between
 * requests.
 */
package io.ixmelio.sawacar.data.services;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * Plays the device's default notification sound once for a pushed message, then stops.
 */
public class TawselaNotificationSoundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
        // Stopping with this startId stops the service only if no later start request has arrived,
        // so a newer request is not cut short.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
