/*
 * Keeps every placed dark radio widget in step with playback. onUpdate builds the full layout for
 * each widget id: the station icon and title open RadioListActivity, and the previous, play/pause
 * and next buttons send media-button intents. onReceive handles two app broadcasts that refresh
 * only the play button, status text, title and icon. Both paths first load the station saved in
 * Preferences into the radio field, then read the shared static PlaybackManager.sPlaybackState and
 * LocalPlayback.metaData. The NO_INTERNET path shows a message and, through a static Handler, puts
 * the app name back two seconds later.
 */
package ru.ixbelia.capriceradio;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import androidx.media.session.MediaButtonReceiver;

import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;

/**
 * Implementation of dark App Widget functionality.
 */
public class RadioWidgetDark extends AppWidgetProvider {

    /**
     * Reloaded at the start of every onReceive and onUpdate, since the system may use a new
     * provider instance for each broadcast; the delayed runnable reads it later through the
     * instance that posted it.
     */
    Radio radio;
    /**
     * Static so that a later NO_INTERNET broadcast, handled by another provider instance, can
     * still cancel the restore runnable posted by an earlier one.
     */
    private static Handler sHandlerRadio;
    private static Runnable sRunnableRadio;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The base class sends the standard widget broadcasts on to onUpdate and the other
        // callbacks; the two custom actions below are handled here after it.
        super.onReceive(context, intent);

        ComponentName componentName = new ComponentName(context, RadioWidgetDark.class);

        // Stored ids below 1 are raised to 1, so a zero or negative selection falls back to the
        // first station before getRadio is called.
        int stationID = Preferences.getStationPlay(context);
        if (stationID < 1) {
            stationID = 1;
        }
        radio = RadioLab.get(context).getRadio(stationID);

        String action = intent.getAction();
        // Any other action gets only the base handling and the station lookup above.
        if ("ru.ixbelia.capriceradio.UPDATE_UI".equals(action)) {

            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio_dark);

            // Same three-way choice as in onUpdate: value 2 and STATE_PLAYING both give a pause
            // button, 2 with the buffering text and STATE_PLAYING with the stream metadata, while
            // every other state gives a play button and the app name.
            switch (PlaybackManager.sPlaybackState) {
                case 2:
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_pause);

                    remoteViews.setTextViewText(R.id.widget_text, context.getString(R.string.state_buffering));
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_pause);

                    remoteViews.setTextViewText(R.id.widget_text, LocalPlayback.metaData);
                    break;
                default:
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_play);

                    remoteViews.setTextViewText(R.id.widget_text, context.getString(R.string.app_name));
                    break;
            }

            remoteViews.setTextViewText(R.id.widget_title, radio.getName());
            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            // Instruct the widget manager to update the widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A partial update merges these views into each widget's existing layout, so the icon,
            // title, previous and next click intents set in onUpdate are kept; a full update with
            // this object would drop them.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);

        } else if ("ru.ixbelia.capriceradio.NO_INTERNET".equals(action)) {

            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio_dark);

            remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context, PlaybackStateCompat.ACTION_PLAY));
            remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_play);

            // Cancelling the pending restore first means repeated NO_INTERNET broadcasts within
            // two seconds restart the timer instead of stacking several restores.
            if (sHandlerRadio != null) {
                sHandlerRadio.removeCallbacks(sRunnableRadio);
            }
            remoteViews.setTextViewText(R.id.widget_text, context.getString(R.string.no_internet));

            // Posting on the main looper lets the callback run after onReceive has returned; the
            // runnable captures this context, componentName and the radio field.
            sHandlerRadio = new Handler(Looper.getMainLooper());
            sRunnableRadio = new Runnable() {
                @Override
                public void run() {
                    RemoteViews remoteViews =
                            new RemoteViews(context.getPackageName(), R.layout.widget_radio_dark);

                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_play);

                    // Unlike the immediate update, which shows the no-internet text, this puts the
                    // app name back while keeping the same play button.
                    remoteViews.setTextViewText(R.id.widget_text, context.getString(R.string.app_name));
                    remoteViews.setTextViewText(R.id.widget_title, radio.getName());
                    remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
                }
            };
            // 2000 ms, so the no-internet message stays visible for about two seconds before the
            // runnable replaces it.
            sHandlerRadio.postDelayed(sRunnableRadio, 2000);

            remoteViews.setTextViewText(R.id.widget_title, radio.getName());
            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            // Instruct the widget manager to update the widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Applied after the restore is scheduled, so the message appears at once and is
            // replaced later.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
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

        // Each widget id gets its own full update, built the same way, so every instance shows the
        // same station and state.
        for (int appWidgetId : appWidgetIds) {

            // Click on iconImage or stationName
            Intent intent = new Intent(context, RadioListActivity.class);
            // From Android M on the activity intent is made immutable; on older versions flag 0
            // keeps the default behaviour.
            int flag = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 and the same intent for every widget id give equal PendingIntents, so
            // one activity intent serves all widgets; CLEAR_TOP removes activities above an
            // existing RadioListActivity in its task.
            intent.setAction("ru.ixbelia.capriceradio.UPDATE_UI");
            PendingIntent pendingIntentClick =
                    PendingIntent.getActivity(context, 0, intent, flag);

            // Построение RemoteViews
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio_dark);

            // Set the RadioListActivity intent to launch when the user click on widget.
            remoteViews.setOnClickPendingIntent(R.id.widget_icon, pendingIntentClick);
            remoteViews.setOnClickPendingIntent(R.id.widget_title, pendingIntentClick);

            // Click on previous
            remoteViews.setOnClickPendingIntent(R.id.widget_previous,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));

            // buttonNext
            remoteViews.setOnClickPendingIntent(R.id.widget_next,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));

            // buttonPlay
            switch (PlaybackManager.sPlaybackState) {
                // Mirrors the switch in onReceive, so a full rebuild and a broadcast-driven
                // refresh show the same button and text for a given state.
                case 2:
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_pause);

                    remoteViews.setTextViewText(R.id.widget_text, context.getString(R.string.state_buffering));
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_pause);

                    remoteViews.setTextViewText(R.id.widget_text, LocalPlayback.metaData);
                    break;
                default:
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(
                                    context, PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setImageViewResource(R.id.widget_pause, R.drawable.ic_notification_play);

                    remoteViews.setTextViewText(R.id.widget_text, context.getString(R.string.app_name));
                    break;
            }

            // Title and icon come from the saved station, so after a station change the widget
            // shows it on the next onUpdate or UPDATE_UI broadcast.
            remoteViews.setTextViewText(R.id.widget_title, radio.getName());
            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
