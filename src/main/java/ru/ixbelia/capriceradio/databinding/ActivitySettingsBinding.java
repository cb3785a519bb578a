/*
 * Binds the seventeen views of the activity_settings layout to final fields under a LinearLayout
 * root: four LinearLayout containers, six SwitchCompat toggles, two SeekBars, four TextViews and
 * an ImageView. inflate inflates the layout and passes its root to bind. bind looks each id up in
 * the order of the fields and either builds the binding or throws a NullPointerException naming
 * the first id it cannot find. No view here is optional, so every field of a returned binding is
 * non-null and points to a view found under the root that getRoot returns.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

/**
 * Holds references only: nothing here reads or sets the state of the switches or seek bars, so
 * whatever they show is up to the caller.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPreferredEqualizer;

  @NonNull
  public final LinearLayout layoutPrivacyPolicy;

  @NonNull
  public final LinearLayout layoutReconnectionTime;

  @NonNull
  public final LinearLayout layoutSoundQuality;

  @NonNull
  public final SwitchCompat settingsAutoplayEnabled;

  /**
   * The binding does not link settingsBufferSeekBar and settingsBufferSizeSecText, so updating the
   * text when the bar moves is left to the caller.
   */
  @NonNull
  public final SeekBar settingsBufferSeekBar;

  @NonNull
  public final TextView settingsBufferSizeSecText;

  @NonNull
  public final ImageView settingsButtonBack;

  @NonNull
  public final SwitchCompat settingsGroupFavorites;

  @NonNull
  public final SwitchCompat settingsHeadphonesPlugIn;

  @NonNull
  public final SwitchCompat settingsHeadphonesUnplug;

  /**
   * Likewise, settingsReconnectMinText and settingsReconnectSeekBar are bound independently, with
   * no link between them.
   */
  @NonNull
  public final TextView settingsReconnectMinText;

  @NonNull
  public final SeekBar settingsReconnectSeekBar;

  @NonNull
  public final SwitchCompat settingsReconnectingSwitch;

  @NonNull
  public final SwitchCompat settingsSwipeAutoplayEnabled;

  @NonNull
  public final TextView textPreferredEqualizer;

  @NonNull
  public final TextView textSoundQuality;

  /**
   * Private so that instances come only from bind, after all seventeen view arguments have been
   * checked for null; the constructor stores them without further checks.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPreferredEqualizer, @NonNull LinearLayout layoutPrivacyPolicy,
      @NonNull LinearLayout layoutReconnectionTime, @NonNull LinearLayout layoutSoundQuality,
      @NonNull SwitchCompat settingsAutoplayEnabled, @NonNull SeekBar settingsBufferSeekBar,
      @NonNull TextView settingsBufferSizeSecText, @NonNull ImageView settingsButtonBack,
      @NonNull SwitchCompat settingsGroupFavorites,
      @NonNull SwitchCompat settingsHeadphonesPlugIn,
      @NonNull SwitchCompat settingsHeadphonesUnplug,
      @NonNull TextView settingsReconnectMinText, @NonNull SeekBar settingsReconnectSeekBar,
      @NonNull SwitchCompat settingsReconnectingSwitch,
      @NonNull SwitchCompat settingsSwipeAutoplayEnabled,
      @NonNull TextView textPreferredEqualizer, @NonNull TextView textSoundQuality) {
    this.rootView = rootView;
    this.layoutPreferredEqualizer = layoutPreferredEqualizer;
    this.layoutPrivacyPolicy = layoutPrivacyPolicy;
    this.layoutReconnectionTime = layoutReconnectionTime;
    this.layoutSoundQuality = layoutSoundQuality;
    this.settingsAutoplayEnabled = settingsAutoplayEnabled;
    this.settingsBufferSeekBar = settingsBufferSeekBar;
    this.settingsBufferSizeSecText = settingsBufferSizeSecText;
    this.settingsButtonBack = settingsButtonBack;
    this.settingsGroupFavorites = settingsGroupFavorites;
    this.settingsHeadphonesPlugIn = settingsHeadphonesPlugIn;
    this.settingsHeadphonesUnplug = settingsHeadphonesUnplug;
    this.settingsReconnectMinText = settingsReconnectMinText;
    this.settingsReconnectSeekBar = settingsReconnectSeekBar;
    this.settingsReconnectingSwitch = settingsReconnectingSwitch;
    this.settingsSwipeAutoplayEnabled = settingsSwipeAutoplayEnabled;
    this.textPreferredEqualizer = textPreferredEqualizer;
    this.textSoundQuality = textSoundQuality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, producing a detached tree that the caller
    // places itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root rather than parent, which
    // is what bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Passing true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each check sets id, searches, and breaks out on null. Because the success path returns
    // inside the block, the statements after it run only when a view was not found.
    missingId: {
      id = R.id.layout_preferred_equalizer;
      LinearLayout layoutPreferredEqualizer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreferredEqualizer == null) {
        break missingId;
      }

      id = R.id.layout_privacy_policy;
      LinearLayout layoutPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.layout_reconnection_time;
      LinearLayout layoutReconnectionTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutReconnectionTime == null) {
        break missingId;
      }

      id = R.id.layout_sound_quality;
      LinearLayout layoutSoundQuality = ViewBindings.findChildViewById(rootView, id);
      if (layoutSoundQuality == null) {
        break missingId;
      }

      // The six SwitchCompat lookups are checked the same way as the containers; none is optional,
      // so a layout lacking any of them cannot be bound.
      id = R.id.settings_autoplay_enabled;
      SwitchCompat settingsAutoplayEnabled = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoplayEnabled == null) {
        break missingId;
      }

      id = R.id.settings_buffer_seek_bar;
      SeekBar settingsBufferSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsBufferSeekBar == null) {
        break missingId;
      }

      id = R.id.settings_buffer_size_sec_text;
      TextView settingsBufferSizeSecText = ViewBindings.findChildViewById(rootView, id);
      if (settingsBufferSizeSecText == null) {
        break missingId;
      }

      id = R.id.settings_button_back;
      ImageView settingsButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonBack == null) {
        break missingId;
      }

      id = R.id.settings_group_favorites;
      SwitchCompat settingsGroupFavorites = ViewBindings.findChildViewById(rootView, id);
      if (settingsGroupFavorites == null) {
        break missingId;
      }

      id = R.id.settings_headphones_plug_in;
      SwitchCompat settingsHeadphonesPlugIn = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeadphonesPlugIn == null) {
        break missingId;
      }

      id = R.id.settings_headphones_unplug;
      SwitchCompat settingsHeadphonesUnplug = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeadphonesUnplug == null) {
        break missingId;
      }

      id = R.id.settings_reconnect_min_text;
      TextView settingsReconnectMinText = ViewBindings.findChildViewById(rootView, id);
      if (settingsReconnectMinText == null) {
        break missingId;
      }

      id = R.id.settings_reconnect_seek_bar;
      SeekBar settingsReconnectSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsReconnectSeekBar == null) {
        break missingId;
      }

      id = R.id.settings_reconnecting_switch;
      SwitchCompat settingsReconnectingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsReconnectingSwitch == null) {
        break missingId;
      }

      id = R.id.settings_swipe_autoplay_enabled;
      SwitchCompat settingsSwipeAutoplayEnabled = ViewBindings.findChildViewById(rootView, id);
      if (settingsSwipeAutoplayEnabled == null) {
        break missingId;
      }

      id = R.id.text_preferred_equalizer;
      TextView textPreferredEqualizer = ViewBindings.findChildViewById(rootView, id);
      if (textPreferredEqualizer == null) {
        break missingId;
      }

      // Last required lookup: a missing text_sound_quality is reported only after all sixteen
      // views before it have been found.
      id = R.id.text_sound_quality;
      TextView textSoundQuality = ViewBindings.findChildViewById(rootView, id);
      if (textSoundQuality == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a LinearLayout.
      return new ActivitySettingsBinding((LinearLayout) rootView, layoutPreferredEqualizer,
          layoutPrivacyPolicy, layoutReconnectionTime, layoutSoundQuality, settingsAutoplayEnabled,
          settingsBufferSeekBar, settingsBufferSizeSecText, settingsButtonBack,
          settingsGroupFavorites, settingsHeadphonesPlugIn, settingsHeadphonesUnplug,
          settingsReconnectMinText, settingsReconnectSeekBar, settingsReconnectingSwitch,
          settingsSwipeAutoplayEnabled, textPreferredEqualizer, textSoundQuality);
    }
    // Example: if settings_buffer_seek_bar and settings_reconnect_seek_bar are both absent, the
    // break happens at the first, so the message names settings_buffer_seek_bar and the later id
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
