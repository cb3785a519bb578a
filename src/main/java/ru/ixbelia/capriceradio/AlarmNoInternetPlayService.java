package ru.ixbelia.capriceradio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

/**
 * Foreground service that loops the device's default alarm tone when the alarm fires with no
 * internet. Its notification's stop action goes to AlarmNoInternetNotificationReceiver; stopping
 * the service stops the sound.
 */
public class AlarmNoInternetPlayService extends Service {

    private static final String CHANNEL_ID = "ru.ixbelia.capriceradio.alarm";
    private static final int NOTIFICATION_ID = 15;
    private MediaPlayer mMediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());

        // A repeated start keeps the tone that is already playing.
        if (mMediaPlayer == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // A device with no alarm tone set falls back to the ringtone.
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(this, uri);
                mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException | RuntimeException e) {
                // The notification and the alarm screen stay even when the tone cannot play.
                e.printStackTrace();
            }
        }
        // Not restarted after a kill: the alarm moment has passed.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.alarm_notification_title), NotificationManager.IMPORTANCE_HIGH);
            // The service plays the tone itself.
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        int intentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // Explicit, so the broadcast reaches the manifest receiver on API 26 and up.
        Intent stopIntent = new Intent(this, AlarmNoInternetNotificationReceiver.class);
        stopIntent.setAction("ru.ixbelia.capriceradio.stop_alarm");
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, intentFlags);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AlarmNoInternetActivity.class), intentFlags);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_play)
                .setContentTitle(getString(R.string.alarm_notification_title))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .addAction(0, getString(R.string.stop), stopPendingIntent)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
