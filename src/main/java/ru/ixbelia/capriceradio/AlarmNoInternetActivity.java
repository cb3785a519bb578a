/*
 * Alarm screen that shows over the lock screen and turns the display on. It shows the stored alarm
 * time and has a button that stops AlarmNoInternetPlayService and closes the screen. It also
 * closes itself when an ACTION_FINISH_ACTIVITY broadcast arrives, which
 * AlarmNoInternetNotificationReceiver sends after stopping the same service. The finish receiver
 * is registered in onCreate and removed in onDestroy.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AlarmNoInternetActivity extends AppCompatActivity {

    /**
     * Broadcast action that closes this screen. The value must match the string that
     * AlarmNoInternetNotificationReceiver sends.
     */
    public static final String ACTION_FINISH_ACTIVITY = "ru.ixbelia.capriceradio.finish_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_no_internet);

        // Android 13 and later take a registration flag, which is set to exported here. Older
        // versions use the two-argument overload.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_EXPORTED : 0;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                registerReceiver(mMessageReceiver, new IntentFilter(ACTION_FINISH_ACTIVITY), flag);
            } else{
                registerReceiver(mMessageReceiver, new IntentFilter(ACTION_FINISH_ACTIVITY));
            }

        // Lets the screen appear over the lock screen and wake the display when the alarm fires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        TextView time = findViewById(R.id.alarm_no_internet_text_time);
        String hours;
        String minutes;
        Alarm alarm = AlarmLab.get(this).getAlarm();

        // Pads each part with a leading zero to give HH:MM. For example, 7 and 5 give 07:05.
        if (alarm.getTimeHour() < 10) {
            hours = "0" + alarm.getTimeHour();
        } else {
            hours = "" + alarm.getTimeHour();
        }

        if (alarm.getTimeMinute() < 10) {
            minutes = "0" + alarm.getTimeMinute();
        } else {
            minutes = "" + alarm.getTimeMinute();
        }
        time.setText(hours + ":" + minutes);

        ImageView imageView = findViewById(R.id.alarm_button_playstop);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is stopped before the screen finishes, so the button both ends
                // playback and closes the screen.
                stopService(new Intent(AlarmNoInternetActivity.this, AlarmNoInternetPlayService.class));
                finish();
            }
        });
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FINISH_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mMessageReceiver);
    }
}
