/*
 * Builds and posts PlayerService's playback notification from whatever its media session currently
 * holds. startNotification must run first: it puts the service in the foreground and raises the
 * shared isNotificationStart flag. After that, updateNotification reposts under the same id each
 * time the caller passes a new state, and stopNotification lowers the flag and cancels the
 * notification. Each build reads metadata and playback state through a fresh MediaControllerCompat
 * on the given token, so the notification mirrors the session, not a copy kept here.
 */
package ru.ixbelia.capriceradio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

/**
 * The media notification of PlayerService, drawn from the session's metadata and playback state:
 * station, now playing, station image, and previous, play or pause, next and stop buttons.
 */
public class ControlNotification {

    /**
     * Both ids are fixed, so every post by this class replaces the single notification instead of
     * adding a second one.
     */
    private static final String CHANNEL_ID = "ru.ixbelia.capriceradio.playback";
    private static final int NOTIFICATION_ID = 412;

    /**
     * True from startNotification until stopNotification; updates are shown only meanwhile.
     */
    public static boolean isNotificationStart = false;

    private final PlayerService mService;
    private final NotificationManager mNotificationManager;

    public ControlNotification(PlayerService service) {
        mService = service;
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Low importance posts without sound or heads-up, so the
        // frequent reposts on each state or song change stay quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Puts the service in the foreground with the notification.
     */
    public void startNotification(MediaSessionCompat.Token token) {
        mService.startForeground(NOTIFICATION_ID, buildNotification(token, false));
        isNotificationStart = true;
    }

    public void updateNotification(MediaSessionCompat.Token token, boolean noInternet) {
        // The flag is static and shared by all instances, so an update arriving after
        // stopNotification does not bring the cancelled notification back.
        if (isNotificationStart)
            mNotificationManager.notify(NOTIFICATION_ID, buildNotification(token, noInternet));
    }

    public void stopNotification() {
        isNotificationStart = false;
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    private Notification buildNotification(MediaSessionCompat.Token token, boolean noInternet) {
        MediaControllerCompat controller = new MediaControllerCompat(mService, token);
        MediaMetadataCompat metadata = controller.getMetadata();
        PlaybackStateCompat state = controller.getPlaybackState();
        // Buffering counts as playing, so while a stream loads the notification already shows the
        // play icon and the pause button.
        boolean isPlaying = state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);

        // Swiping the notification away sends the same stop media-button event as the stop action.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, CHANNEL_ID)
                .setSmallIcon(isPlaying ? R.drawable.ic_notification_play : R.drawable.ic_notification_pause)
                .setContentTitle(mService.getString(R.string.app_name))
                .setContentIntent(controller.getSessionActivity())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(mService, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setShowWhen(false);
        if (metadata != null) {
            // PlayerService puts the station name in the album and the song in artist and title.
            builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
                    .setLargeIcon(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART));
            String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            // The line is set when either part is non-empty; artist "Band" and title "Song" give
            // "Band - Song".
            if (!TextUtils.isEmpty(artist) || !TextUtils.isEmpty(title))
                builder.setContentText(artist + " - " + title);
        }
        // This runs after the metadata text, so the no-internet message replaces the song line
        // while the station name stays as the title.
        if (noInternet)
            builder.setContentText(mService.getString(R.string.no_internet));

        // Actions are added in a fixed order (previous 0, play or pause 1, next 2, stop 3), which
        // the compact-view indices below depend on.
        builder.addAction(R.drawable.ic_previous, mService.getString(R.string.previous),
                MediaButtonReceiver.buildMediaButtonPendingIntent(mService, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        // Only one of play and pause is added, chosen from the same isPlaying, so the button
        // always offers the opposite of the current state.
        if (isPlaying)
            builder.addAction(R.drawable.ic_notification_pause, mService.getString(R.string.pause),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(mService, PlaybackStateCompat.ACTION_PAUSE));
        else
            builder.addAction(R.drawable.ic_notification_play, mService.getString(R.string.play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(mService, PlaybackStateCompat.ACTION_PLAY));
        builder.addAction(R.drawable.ic_next, mService.getString(R.string.next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(mService, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        builder.addAction(R.drawable.ic_close_button_grey, mService.getString(R.string.stop),
                MediaButtonReceiver.buildMediaButtonPendingIntent(mService, PlaybackStateCompat.ACTION_STOP));

        // Indices 0, 1 and 2 fill the compact view, so stop appears only when the notification is
        // expanded.
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(token)
                .setShowActionsInCompactView(0, 1, 2));
        return builder.build();
    }
}
