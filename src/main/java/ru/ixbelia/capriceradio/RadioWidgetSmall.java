/*
 * Drives the small radio widget, which has only a play/pause button and a station icon, both of
 * which toggle playback through media-button intents. onUpdate builds the layout for each widget
 * id, and onReceive redraws every instance of this provider when the app sends UPDATE_UI or
 * NO_INTERNET. Both paths load the station saved in Preferences into the radio field and choose
 * pause or play from the static PlaybackManager.sPlaybackState. After NO_INTERNET, a static
 * Handler applies the play state again two seconds later.
 */
package ru.ixbelia.capriceradio;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import androidx.media.session.MediaButtonReceiver;

import ru.ixbelia.capriceradio.playback.PlaybackManager;

/**
 * Implementation of small App Widget functionality.
 */
public class RadioWidgetSmall extends AppWidgetProvider {

    /**
     * Set afresh at the start of each callback from the saved station; the delayed runnable reads
     * it later through the instance that posted it.
     */
    Radio radio;
    /**
     * Static so a later broadcast, handled by another provider instance, can cancel the runnable
     * an earlier one posted.
     */
    private static Handler sHandlerRadio;
    private static Runnable sRunnableRadio;

    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);

        ComponentName componentName = new ComponentName(context, RadioWidgetSmall.class);

        // Ids below 1 fall back to station 1 before the lookup.
        int stationID = Preferences.getStationPlay(context);
        if (stationID < 1) {
            stationID = 1;
        }
        radio = RadioLab.get(context).getRadio(stationID);

        String action = intent.getAction();
        if ("ru.ixbelia.capriceradio.UPDATE_UI".equals(action)) {

            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio_small);

            // State 2 and STATE_PLAYING both count as active, so the button and icon send
            // ACTION_PAUSE and show the pause image; every other state sends ACTION_PLAY.
            if (PlaybackManager.sPlaybackState == 2 ||
                    PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PAUSE));
                // The icon carries the same action as the button, so tapping the station image
                // toggles playback too.
                remoteViews.setOnClickPendingIntent(R.id.widget_icon,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PAUSE));
                remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_pause);
            } else {
                remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PLAY));
                remoteViews.setOnClickPendingIntent(R.id.widget_icon,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PLAY));
                remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_play);
            }

            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            // Instruct the widget manager to update the widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A full update by ComponentName replaces the layout of every placed small widget; the
            // button and icon, this layout's click targets here, are both set above.
            appWidgetManager.updateAppWidget(componentName, remoteViews);

        } else if ("ru.ixbelia.capriceradio.NO_INTERNET".equals(action)) {

            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio_small);

            // No connection is treated as not playing, so the button and icon are set to play.
            remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context, PlaybackStateCompat.ACTION_PLAY));
            remoteViews.setOnClickPendingIntent(R.id.widget_icon,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context, PlaybackStateCompat.ACTION_PLAY));
            remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_play);

            // Removing the earlier runnable first keeps a single restore pending when NO_INTERNET
            // arrives several times in a row.
            if (sHandlerRadio != null) {
                sHandlerRadio.removeCallbacks(sRunnableRadio);
            }
            sHandlerRadio = new Handler(Looper.getMainLooper());
            sRunnableRadio = new Runnable() {
                @Override
                public void run() {
                    RemoteViews remoteViews =
                            new RemoteViews(context.getPackageName(), R.layout.widget_radio_small);

                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setOnClickPendingIntent(R.id.widget_icon,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_play);

                    // Applies the same play state and station icon as the immediate update, using
                    // the radio loaded when the broadcast arrived.
                    remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

                    AppWidgetManager.getInstance(context)
                            .updateAppWidget(new ComponentName(context, RadioWidgetSmall.class), remoteViews);
                }
            };
            // Runs 2000 ms after this broadcast, on the main looper.
            sHandlerRadio.postDelayed(sRunnableRadio, 2000);

            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            // Instruct the widget manager to update the widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        int stationID = Preferences.getStationPlay(context);
        if (stationID < 1) {
            stationID = 1;
        }
        radio = RadioLab.get(context).getRadio(stationID);

        // Every id gets the same layout and intents, so all small widgets show the same state.
        for (int appWidgetId : appWidgetIds) {

            // Построение RemoteViews
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio_small);

            // buttonPlay
            if (PlaybackManager.sPlaybackState == 2 ||
                    PlaybackManager.sPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PAUSE));
                remoteViews.setOnClickPendingIntent(R.id.widget_icon,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PAUSE));
                remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_pause);
            } else {
                remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PLAY));
                remoteViews.setOnClickPendingIntent(R.id.widget_icon,
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context, PlaybackStateCompat.ACTION_PLAY));
                remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_play);
            }

            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
