package ru.ixbelia.capriceradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.exoplayer2.ExoPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import ru.ixbelia.capriceradio.billing.BillingService;
import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;

/**
 * Plays Android's part for the app under Robolectric: PlayerService is created once and bound to
 * media browsers, and the services the app starts receive their start commands.
 */
public class AppHost {

    public static PlayerService playerService;

    /**
     * A fresh process for each test: Robolectric gives each test a new application but keeps the
     * app's static state, so the singletons and flags that a process start would clear are cleared
     * here, and PlayerService is bound. Call it before an activity starts.
     */
    public static PlayerService start() throws Exception {
        ExoPlayer player = (ExoPlayer) setStatic(LocalPlayback.class, "sExoPlayer", null);
        if (player != null) player.release();
        setStatic(RadioLab.class, "sRadioLab", null);
        RadioLab.saveFavoriteList.clear();
        SessionMetadata.metadata.clear();
        SessionMetadata.controllers.clear();
        setStatic(PlayerService.class, "playback", null);
        setStatic(BillingService.class, "instance", null);
        BillingClient.setStore(null);
        LocalPlayback.metaData = "";
        LocalPlayback.sMusicBeforeChangeAudioFocus = false;
        PlaybackManager.sPlaybackState = 1;
        PlaybackManager.isRandom = false;
        PlaybackManager.isReconnect = false;
        PlayerService.isTimer = false;
        PlayerService.isCasting = false;
        ControlNotification.isNotificationStart = false;
        RadioListActivity.isAppStart = false;
        RadioListFavoriteFragment.isNeedCreateNewAdapter = false;
        return bindPlayerService();
    }

    private static Object setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    public static PlayerService bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClass(app, PlayerService.class);
        playerService = Robolectric.buildService(PlayerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), playerService.onBind(bind));
        // A plain bind (RandomActivity, EqualizerActivity) gets MyBinder, as PlayerService.onBind answers.
        Intent direct = new Intent(app, PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(direct, direct.getComponent(),
                playerService.onBind(direct));
        routeTransportControls(playerService.getSessionToken());
        return playerService;
    }

    /**
     * Robolectric's session service answers nothing, so a controller's play, pause, stop, next and
     * previous are handed to the session here, as the system's session service would.
     */
    private static void routeTransportControls(MediaSessionCompat.Token compatToken) {
        try {
            MediaSession.Token token = (MediaSession.Token) compatToken.getToken();
            Field binder = MediaSession.Token.class.getDeclaredField("mBinder");
            binder.setAccessible(true);
            Object robolectric = binder.get(token);
            MediaSessionCompat compatSession = (MediaSessionCompat) getField(playerService, "mediaSession");
            MediaSession session = (MediaSession) compatSession.getMediaSession();
            Class<?> controller = binder.getType();
            Object routed = Proxy.newProxyInstance(controller.getClassLoader(), new Class<?>[]{controller}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("sendMediaButton")) { // as the session service wraps the key event
                    Method dispatch = MediaSession.class.getDeclaredMethod("dispatchMediaButton",
                            MediaSessionManager.RemoteUserInfo.class, Intent.class);
                    dispatch.setAccessible(true);
                    dispatch.invoke(session, new MediaSessionManager.RemoteUserInfo(playerService.getPackageName(), 0, 0),
                            new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]));
                    return true;
                }
                if (!Arrays.asList("play", "pause", "stop", "next", "previous").contains(name))
                    return method.invoke(robolectric, args);
                Method dispatch = MediaSession.class.getDeclaredMethod("dispatch" + Character.toUpperCase(name.charAt(0))
                        + name.substring(1), MediaSessionManager.RemoteUserInfo.class);
                dispatch.setAccessible(true);
                return dispatch.invoke(session, new MediaSessionManager.RemoteUserInfo(playerService.getPackageName(), 0, 0));
            });
            binder.set(token, routed);
            // The session's own controller (MediaButtonReceiver.handleIntent's) took the binder before.
            Field own = MediaController.class.getDeclaredField("mSessionBinder");
            own.setAccessible(true);
            own.set(compatSession.getController().getMediaController(), routed);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getField(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Runs the main looper and hands every started-service intent to its service, as Android does.
     */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric lists binds here too; a media browser's bind starts nothing.
            if (started.getComponent() != null && !MediaBrowserServiceCompat.SERVICE_INTERFACE.equals(started.getAction())
                    && PlayerService.class.getName().equals(started.getComponent().getClassName())) {
                playerService.onStartCommand(started, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The list of a tab of the launcher (0 all, 1 favourites, 2 styles), found through the
     * fragment of that page and laid out.
     */
    public static RecyclerView tabList(RadioListActivity activity, int tab) {
        String page = "android:switcher:" + R.id.activity_list_view_pager + ":" + tab;
        View view = activity.getSupportFragmentManager().findFragmentByTag(page).getView();
        return layout(view.findViewById(R.id.radio_list_recycler_view));
    }

    /**
     * Lays a list out on a tall screen, so that all its rows exist as child views.
     */
    public static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 5000);
        return view;
    }

    /**
     * Lets real and Robolectric time pass in small steps until the condition holds, so that
     * ExoPlayer's thread and the stand-in servers can work; false after the timeout.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
        return condition.getAsBoolean();
    }

    /**
     * The system hands a media session's extras to its controllers; Robolectric's controller keeps
     * only its own, so the activity's controller is given the extras PlayerService's session holds.
     */
    public static void shareSessionExtras(Activity activity) throws ReflectiveOperationException {
        Field extras = PlayerService.class.getDeclaredField("mSessionExtras");
        extras.setAccessible(true);
        shadowOf((MediaController) MediaControllerCompat.getMediaController(activity).getMediaController())
                .setExtras((Bundle) extras.get(playerService));
    }

    /**
     * The session service hands a session's metadata to its controllers (getMetadata and
     * onMetadataChanged); Robolectric's keep only what a test sets, so these shadows carry it. For a
     * test class: @Config(shadows = {AppHost.SessionMetadata.class, AppHost.ControllerMetadata.class}).
     */
    @Implements(MediaSession.class)
    public static class SessionMetadata extends ShadowMediaSession {
        static final Map<MediaSession.Token, MediaMetadata> metadata = new HashMap<>();
        static final List<MediaController> controllers = new ArrayList<>();
        @RealObject private MediaSession real;

        @Implementation
        protected void setMetadata(MediaMetadata value) {
            metadata.put(real.getSessionToken(), value);
            for (MediaController controller : controllers)
                if (controller.getSessionToken().equals(real.getSessionToken()))
                    for (MediaController.Callback callback : shadowOf(controller).getCallbacks())
                        new Handler(Looper.getMainLooper()).post(() -> callback.onMetadataChanged(value));
        }
    }

    @Implements(MediaController.class)
    public static class ControllerMetadata extends ShadowMediaController {
        @RealObject private MediaController real;

        @Implementation
        protected MediaMetadata getMetadata() {
            MediaMetadata own = super.getMetadata();
            return own != null ? own : SessionMetadata.metadata.get(real.getSessionToken());
        }

        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            super.registerCallback(callback, handler);
            SessionMetadata.controllers.add(real);
        }
    }

    /**
     * Android redraws every widget of a provider on updateAppWidget(ComponentName, views), and a
     * full update replaces the views, click handlers and all; Robolectric only does it by widget id
     * and keeps the old views. A partial update adds to them. For a test class:
     * @Config(shadows = {AppHost.Widgets.class}).
     */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        @Override
        protected void updateAppWidget(int id, RemoteViews views) {
            setAlwaysRecreateViewsDuringUpdate(true);
            super.updateAppWidget(id, views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }
}
