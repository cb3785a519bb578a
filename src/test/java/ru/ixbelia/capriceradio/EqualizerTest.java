/*
 * Exercises the equalizer screen against the effects attached to the playing local stream. The
 * main test starts playback and opens the screen from the drawer. It checks bands, bass boost,
 * presets, reset and the on/off switch both in Preferences and in LocalPlayback's static
 * sEqualizer and sBassBoost, which are read by reflection. Two shadows, applied to the whole
 * class, give a five-band equalizer with a -15..+15 dB range and two presets, and a bass boost
 * that reports strength support. drag, which taps a SeekBar, and bassBoost are reused by CastTest;
 * a second test checks TinyDB's int lists.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import ru.ixbelia.capriceradio.database.TinyDB;
import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;
import standin.StandInServers;

/** J13: the equalizer, from the drawer, on the playing stream. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerTest.DeviceEqualizer.class, EqualizerTest.DeviceBassBoost.class})
public class EqualizerTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void bandsBassBoostPresetResetAndSwitchReachThePlayingStream() throws Exception {
        StandInServers.start();
        RadioListActivity list = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        list.findViewById(R.id.mini_player_button).performClick();
        // The local stream gets a 60000 limit to reach state 3 before the screen is opened, so the
        // effects have a player to attach to.
        assertTrue(AppHost.waitFor(() -> PlaybackManager.sPlaybackState == 3, 60000));

        EqualizerActivity eq = SearchTest.openFromDrawer(list, R.id.nav_equalizer, EqualizerActivity.class);
        // The labels follow the shadow's -1500..1500 millibel level range.
        assertEquals("-15dB 0dB +15dB", text(eq, R.id.equalizer_text_min) + " "
                + text(eq, R.id.equalizer_text_center) + " " + text(eq, R.id.equalizer_text_max));
        ViewGroup rows = eq.findViewById(R.id.equalizer_seekbars_layout);
        // One row per band of the shadow; the labels come from CENTRES_HZ, 60 shown as 60Hz and
        // 3600 as 3.6kHz.
        assertEquals(5, rows.getChildCount());
        assertEquals("60Hz", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("3.6kHz", ((TextView) ((ViewGroup) rows.getChildAt(3)).getChildAt(0)).getText().toString());
        SeekBar band0 = (SeekBar) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        SeekBar bass = eq.findViewById(R.id.bass_boost);
        // The pairs asserted in this test, 10 for 0, 15 for 750 and 13 for 500, fit 150 millibels
        // per step around 10, with 500 (3.33 steps) shown as 13.
        assertEquals(10, band0.getProgress());

        // Off: the bars take no input. On: the effects attach to the stream.
        assertFalse(band0.isEnabled());
        // With the switch off the drag is ignored and the bar stays at 10.
        drag(band0, 15);
        assertEquals(10, band0.getProgress());
        ((SwitchCompat) eq.findViewById(R.id.equalizer_enabled)).performClick();
        assertTrue(Preferences.getEqualizerEnable(eq));
        assertTrue(band0.isEnabled());

        // Band 0 dragged to 15 stores 750 and bass dragged to 200 stores 200; both reach the live
        // effects, and a hand-set band turns the preset label to Custom.
        drag(band0, 15);
        drag(bass, 200);
        assertEquals(List.of(750, 0, 0, 0, 0), Preferences.getEqualizerValues(eq));
        assertEquals(200, Preferences.getBassBoost(eq));
        assertEquals("Custom", text(eq, R.id.equalizer_preset));
        assertEquals(750, equalizer().getBandLevel((short) 0));
        assertEquals(200, bassBoost().getRoundedStrength());

        eq.findViewById(R.id.equalizer_preset).performClick();
        AppHost.idle();
        DialogFragment presets = (DialogFragment) eq.getSupportFragmentManager().findFragmentByTag("tagforpreset");
        // Item 1 is Rock, the second preset of the shadow, which writes its levels into every band
        // so band 0 reads 500 and its bar 13.
        shadowOf((AlertDialog) presets.getDialog()).clickOnItem(1);
        AppHost.idle();
        assertEquals("Rock", text(eq, R.id.equalizer_preset));
        assertEquals(List.of(500, 300, -100, 300, 500), Preferences.getEqualizerValues(eq));
        assertEquals(13, band0.getProgress());
        assertEquals(500, equalizer().getBandLevel((short) 0));

        // Reset clears the preset to Flat, zeroes all five stored bands and the bass boost, and
        // the live effects follow, checked on band 4 and the bass strength.
        eq.findViewById(R.id.equalizer_reset).performClick();
        assertEquals("Flat", text(eq, R.id.equalizer_preset));
        assertEquals(List.of(0, 0, 0, 0, 0), Preferences.getEqualizerValues(eq));
        assertEquals(10, band0.getProgress());
        assertEquals(0, bass.getProgress());
        assertEquals(0, Preferences.getBassBoost(eq));
        assertEquals(0, equalizer().getBandLevel((short) 4));
        assertEquals(0, bassBoost().getRoundedStrength());

        // Off again: the effects leave the stream.
        ((SwitchCompat) eq.findViewById(R.id.equalizer_enabled)).performClick();
        assertFalse(Preferences.getEqualizerEnable(eq));
        assertFalse(band0.isEnabled());
        // false means the sEqualizer field still points at an effect that no longer accepts calls.
        assertFalse(isAlive(equalizer()));
    }

    // An unset key answers an empty list rather than null, stored values are read back by a new
    // TinyDB instance, and an empty list stored reads back as empty.
    @Test
    public void tinyDbKeepsIntListsAndAnswersEmptyWhenUnset() {
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        assertTrue(db.getListInt("bands").isEmpty());
        db.putListInt("bands", new ArrayList<>(List.of(-1500, 0, 750)));
        assertEquals(List.of(-1500, 0, 750), new TinyDB(RuntimeEnvironment.getApplication()).getListInt("bands"));
        db.putListInt("bands", new ArrayList<>());
        assertTrue(db.getListInt("bands").isEmpty());
    }

    // A released AudioEffect throws IllegalStateException on any call, so reading band 0 tells a
    // live effect from a released one.
    private static boolean isAlive(Equalizer equalizer) {
        try {
            equalizer.getBandLevel((short) 0);
            return true;
        } catch (IllegalStateException released) {
            return false;
        }
    }

    private static String text(EqualizerActivity eq, int id) {
        return ((TextView) eq.findViewById(id)).getText().toString();
    }

    /** The user puts a finger on the bar at the given step and lifts it. */
    static void drag(SeekBar bar, int progress) {
        // Laying the bar out 1000 wide gives it a size to map a touch to. x places the touch at
        // progress/max of the track between the paddings; for example, with zero paddings and a
        // max of 20, progress 15 lands at x = 750.
        bar.layout(0, 0, 1000, 100);
        float x = bar.getPaddingLeft() + (1000 - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        // DOWN then UP at the same x is a tap; the helper relies on the DOWN position alone
        // setting the progress, with no MOVE.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50, 0));
    }

    // Returns whatever the static field holds, which may be null when no effect is attached.
    private static Equalizer equalizer() throws Exception {
        return (Equalizer) effect("sEqualizer");
    }

    static BassBoost bassBoost() throws Exception {
        return (BassBoost) effect("sBassBoost");
    }

    // get(null) reads a static field, and setAccessible lets the read through whatever the field's
    // declared access.
    private static Object effect(String name) throws Exception {
        Field field = LocalPlayback.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    // Native order, matching how the shadows read keys and how the platform effects pack
    // parameters.
    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    /**
     * A device's five-band equalizer of -15..+15 dB with two presets; Robolectric's own has a 0 dB
     * range and no presets. A preset sets every band's level, as on a device.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        private static final String[] PRESETS = {"Normal", "Rock"};
        private static final short[][] LEVELS = {{0, 0, 0, 0, 0}, {500, 300, -100, 300, 500}};
        /**
         * Band centres in Hz. The frequency range is reported in milliHertz as half to one and a
         * half times the centre: 60 gives 30000..90000, whose midpoint is 60000.
         */
        private static final int[] CENTRES_HZ = {60, 230, 910, 3600, 14000};

        /**
         * Setting the current preset writes each of its levels as a PARAM_BAND_LEVEL parameter
         * through the base shadow, then stores the preset itself, so later band reads return the
         * preset's levels. The key is 8 bytes (parameter, band) and the value a 2-byte short. The
         * preset index in the value must be 0 or 1; other parameters pass straight through.
         */
        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt() == Equalizer.PARAM_CURRENT_PRESET) {
                short[] levels = LEVELS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort()];
                for (int band = 0; band < levels.length; band++) {
                    super.native_setParameter(8, buffer(8).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(),
                            2, buffer(2).putShort(levels[band]).array());
                }
            }
            return super.native_setParameter(psize, param, vsize, value);
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            int param = k.getInt();
            int arg = k.remaining() >= 4 ? k.getInt() : 0;
            ByteBuffer value;
            switch (param) {
                case Equalizer.PARAM_LEVEL_RANGE: value = buffer(4).putShort((short) -1500).putShort((short) 1500); break;
                // A band not yet set reads 0.
                case Equalizer.PARAM_BAND_LEVEL: value = buffer(2).putShort((short) 0); break;
                case Equalizer.PARAM_BAND_FREQ_RANGE: value = buffer(8).putInt(CENTRES_HZ[arg] * 500).putInt(CENTRES_HZ[arg] * 1500); break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS: value = buffer(2).putShort((short) PRESETS.length); break;
                // Preset names are returned as NUL-terminated ISO-8859-1 bytes.
                case Equalizer.PARAM_GET_PRESET_NAME: value = ByteBuffer.wrap((PRESETS[arg] + "\0").getBytes(StandardCharsets.ISO_8859_1)); break;
                default: return super.getDefaultParameter(key);
            }
            // The puts leave the position at the end, so the buffer is rewound for the caller to
            // read from the start.
            value.rewind();
            return Optional.of(value);
        }
    }

    /** A device's bass boost that supports strength; Robolectric's answers that it does not. */
    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        /**
         * Only the strength-supported query is answered, with the int 1 as true; every other key
         * falls back to Robolectric's answers.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            if (key.duplicate().order(ByteOrder.nativeOrder()).getInt() != BassBoost.PARAM_STRENGTH_SUPPORTED) {
                return super.getDefaultParameter(key);
            }
            return Optional.of(buffer(4).putInt(1).rewind());
        }
    }
}
