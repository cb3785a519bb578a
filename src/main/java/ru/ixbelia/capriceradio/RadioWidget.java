/*
 * Drives the home-screen widget, which shows a station name and icon, a status line, and
 * play/pause, previous and next buttons. onUpdate builds the whole layout for each widget id: the
 * activity launch on icon and title, media-button PendingIntents on the buttons, and status from
 * the static PlaybackManager state. onReceive handles two custom broadcasts with partial updates.
 * UPDATE_UI refreshes the status, play/pause button, title and icon. NO_INTERNET shows a message
 * and posts a Runnable that restores the idle look two seconds later. The station is the
 * playing-station id from Preferences, with any id below 1 replaced by 1.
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
 * Реализация App Widget предоставления
 */

public class RadioWidget extends AppWidgetProvider {

    private static final String TAG = "+++WIDGET";
    /**
     * Reassigned at the start of every onReceive and onUpdate; the delayed Runnable reads it when
     * it runs, not when it is posted.
     */
    Radio radio;
    /**
     * Static, so a later NO_INTERNET broadcast can cancel the restore posted by an earlier one
     * even if a different receiver instance handles it.
     */
    private static Handler sHandlerRadio;
    private static Runnable sRunnableRadio;

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches standard widget broadcasts such as APPWIDGET_UPDATE to onUpdate; the
        // code below then runs for every action, including those.
        super.onReceive(context, intent);

        int idStation = Preferences.getStationPlay(context);
        // Any id below 1, such as 0, becomes 1, so a station is always available for the title and
        // icon.
        if (idStation < 1) {
            idStation = 1;
        }
        radio = RadioLab.get(context).getRadio(idStation);

        final String action = intent.getAction();
        if ("ru.ixbelia.capriceradio.UPDATE_UI".equals(action)) {//обновляем фрагмент
            AppWidgetManager appWidgetManager =
                    AppWidgetManager.getInstance(context);
            ComponentName appWidgetName =
                    new ComponentName(context, RadioWidget.class);
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio);
            // STATE_PLAYING shows the metadata with a pause button; 2 shows the buffering text
            // with a pause button; any other value shows the app name with a play button.
            switch (PlaybackManager.sPlaybackState) {
                case PlaybackStateCompat.STATE_PLAYING: {
                    remoteViews.setTextViewText(R.id.widget_text, LocalPlayback.metaData);
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                    PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause,
                            R.drawable.ic_notification_pause);
                    break;
                }
                case 2: {//буферизация
                    remoteViews.setTextViewText(R.id.widget_text,
                            context.getString(R.string.state_buffering));
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                    PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause,
                            R.drawable.ic_notification_pause);
                    break;
                }
                default: {
                    remoteViews.setTextViewText(R.id.widget_text,
                            context.getString(R.string.app_name));
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                    PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setImageViewResource(R.id.widget_pause,
                            R.drawable.ic_notification_play);
                    break;
                }
            }
            // Title and icon are set after the switch, so every state shows the current station.
            remoteViews.setTextViewText(R.id.widget_title, radio.getName());
            // The partial update below merges these views into the existing widget, so the icon,
            // title, previous and next click targets set in onUpdate stay in place.
            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            //завершающий метод с передачей компонов для обновления App Widget
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(appWidgetName), remoteViews);
        }
        else if ("ru.ixbelia.capriceradio.NO_INTERNET".equals(action)) {
            AppWidgetManager appWidgetManager =
                    AppWidgetManager.getInstance(context);
            ComponentName appWidgetName =
                    new ComponentName(context, RadioWidget.class);
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio);

            // With no connection the button offers play and shows the play icon.
            remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                            PlaybackStateCompat.ACTION_PLAY));
            remoteViews.setImageViewResource(R.id.widget_pause,
                    R.drawable.ic_notification_play);
            // Cancels a restore still pending from an earlier NO_INTERNET. Repeated broadcasts
            // therefore restart the two-second timer instead of stacking: a second broadcast at
            // 1.5 s keeps the message until 3.5 s.
            if (sHandlerRadio!=null) {
                sHandlerRadio.removeCallbacks(sRunnableRadio);
            }
            remoteViews.setTextViewText(R.id.widget_text,
                    context.getString(R.string.no_internet));
            //через 2 секунды возвращаем виджету обычный вид
            sHandlerRadio = new Handler(Looper.getMainLooper());
            // Rebuilds the same idle look as the default branch above (play button, app name,
            // station title and icon) whatever the playback state is when it runs.
            sRunnableRadio = new Runnable() {
                @Override
                public void run() {
                    RemoteViews remoteViews =
                            new RemoteViews(context.getPackageName(), R.layout.widget_radio);
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                    PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setImageViewResource(R.id.widget_pause,
                            R.drawable.ic_notification_play);
                    remoteViews.setTextViewText(R.id.widget_text,
                            context.getString(R.string.app_name));
                    // Reads the field at run time, so it shows whichever station the receiver last
                    // looked up.
                    remoteViews.setTextViewText(R.id.widget_title, radio.getName());
                    remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());
                    //завершающий метод с передачей компонов для обновления App Widget
                    AppWidgetManager appWidgetManager =
                            AppWidgetManager.getInstance(context);
                    ComponentName appWidgetName =
                            new ComponentName(context, RadioWidget.class);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(appWidgetName), remoteViews);
                }
            };
            // Runs on the main looper after 2000 ms.
            sHandlerRadio.postDelayed(sRunnableRadio, 2000);

            // Title and icon are filled before the immediate partial update, which shows the
            // no-internet text at once.
            remoteViews.setTextViewText(R.id.widget_title, radio.getName());
            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            //завершающий метод с передачей компонов для обновления App Widget
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(appWidgetName), remoteViews);
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Same fallback as in onReceive: ids below 1 become station 1.
        int idStation = Preferences.getStationPlay(context);
        if (idStation < 1) {
            idStation = 1;
        }
        radio = RadioLab.get(context).getRadio(idStation);

        //перебираем все виджеты данного типа (вдруг их несколько)
        for (int appWidgetId : appWidgetIds) {

            //объект для работы с компонами (элементами представления) виджета для задания Intent
            Intent intent = new Intent(context, RadioListActivity.class);
            // If RadioListActivity is already in the task, the activities above it are cleared and
            // the existing one receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("ru.ixbelia.capriceradio.UPDATE_UI");//задание действие для Intent

            //определение значений PendingIntent
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE exists from API 23. Request code 0 and an identical intent are used
            // on every pass, so all widgets share the same PendingIntent.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent =
                        PendingIntent.getActivity(context, 0, intent, 0);
            }

            //объект для работы с компонами (элементами представления) виджета для переключения кнопок
            RemoteViews remoteViews =
                    new RemoteViews(context.getPackageName(), R.layout.widget_radio);

            // Icon and title open the activity; they are set only here, and partial updates in
            // onReceive keep them.
            remoteViews.setOnClickPendingIntent(R.id.widget_icon, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.widget_title, pendingIntent);

            //заполнение для кнопок и их текста pendingIntent этого объекта RemoteViews
            remoteViews.setOnClickPendingIntent(R.id.widget_previous,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
            // Previous and next send media-button intents through MediaButtonReceiver, as the
            // pause/play button does.
            remoteViews.setOnClickPendingIntent(R.id.widget_next,
                    MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
            // Same three-way choice as in onReceive, so a full update and a partial update show
            // the same state.
            switch (PlaybackManager.sPlaybackState) {
                case PlaybackStateCompat.STATE_PLAYING: {
                    remoteViews.setTextViewText(R.id.widget_text, LocalPlayback.metaData);
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                    PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause,
                            R.drawable.ic_notification_pause);
                    break;
                }
                case 2: {//буферизация
                    remoteViews.setTextViewText(R.id.widget_text,
                            context.getString(R.string.state_buffering));
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                    PlaybackStateCompat.ACTION_PAUSE));
                    remoteViews.setImageViewResource(R.id.widget_pause,
                            R.drawable.ic_notification_pause);
                    break;
                }
                default: {
                    remoteViews.setTextViewText(R.id.widget_text,
                            context.getString(R.string.app_name));
                    remoteViews.setOnClickPendingIntent(R.id.widget_pause,
                            MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                    PlaybackStateCompat.ACTION_PLAY));
                    remoteViews.setImageViewResource(R.id.widget_pause,
                            R.drawable.ic_notification_play);
                    break;
                }
            }
            // updateAppWidget below replaces this widget's whole view set, unlike the partial
            // updates in onReceive.
            remoteViews.setTextViewText(R.id.widget_title, radio.getName());
            remoteViews.setImageViewResource(R.id.widget_icon, radio.getImageResourceId());

            //завершающий метод с передачей компонов для обновления App Widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
