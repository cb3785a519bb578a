package ru.ixbelia.capriceradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Plays Android's part for the app under Robolectric: PlayerService is created once and bound to
 * media browsers, and the services the app starts receive their start commands.
 */
public class AppHost {

    public static PlayerService playerService;

    /**
     * Call before an activity that connects to PlayerService starts.
     */
    public static PlayerService bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClass(app, PlayerService.class);
        playerService = Robolectric.buildService(PlayerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), playerService.onBind(bind));
        return playerService;
    }

    /**
     * Runs the main looper and hands every started-service intent to its service, as Android does.
     */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && PlayerService.class.getName().equals(started.getComponent().getClassName())) {
                playerService.onStartCommand(started, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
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
}
