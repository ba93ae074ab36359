/*
 * Starts TawselaNotificationSoundService each time a broadcast arrives, ignoring the intent's
 * action and extras.
 */
package io.ixmelio.sawacar.data.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.ixmelio.sawacar.data.services.TawselaNotificationSoundService;

public class TawselaFirebaseMessagingBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The new service intent carries nothing from the received broadcast.
        context.startService(new Intent(context, TawselaNotificationSoundService.class));
    }
}
