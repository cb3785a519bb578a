/*
 * Handles the stop_alarm action by stopping AlarmNoInternetPlayService and then broadcasting
 * finish_activity to this app's package, so AlarmNoInternetActivity closes itself.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmNoInternetNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("ru.ixbelia.capriceradio.stop_alarm".equals(action)) {
            context.stopService(new Intent(context, AlarmNoInternetPlayService.class));
            Intent intentBroadcast = new Intent("ru.ixbelia.capriceradio.finish_activity");
            // setPackage limits delivery to components of this package.
            intentBroadcast.setPackage("ru.ixbelia.capriceradio");
            context.sendBroadcast(intentBroadcast);
        }
    }
}
