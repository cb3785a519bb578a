/*
 * Holds the views of the activity_equalizer layout as typed fields: a SeekBar, a SwitchCompat, an
 * ImageView, a LinearLayout and five TextViews. Both inflate overloads lead to bind, which can
 * also be used on a root inflated elsewhere. bind finds all nine children in a fixed order before
 * building the object and throws on the first one missing. As a result, a returned instance has no
 * null view field.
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

public final class ActivityEqualizerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar bassBoost;

  @NonNull
  public final ImageView equalizerButtonBack;

  @NonNull
  public final SwitchCompat equalizerEnabled;

  @NonNull
  public final TextView equalizerPreset;

  @NonNull
  public final TextView equalizerReset;

  /**
   * Only this container is bound; views inside it that have no field of their own must be reached
   * through it.
   */
  @NonNull
  public final LinearLayout equalizerSeekbarsLayout;

  @NonNull
  public final TextView equalizerTextCenter;

  @NonNull
  public final TextView equalizerTextMax;

  @NonNull
  public final TextView equalizerTextMin;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityEqualizerBinding(@NonNull LinearLayout rootView, @NonNull SeekBar bassBoost,
      @NonNull ImageView equalizerButtonBack, @NonNull SwitchCompat equalizerEnabled,
      @NonNull TextView equalizerPreset, @NonNull TextView equalizerReset,
      @NonNull LinearLayout equalizerSeekbarsLayout, @NonNull TextView equalizerTextCenter,
      @NonNull TextView equalizerTextMax, @NonNull TextView equalizerTextMin) {
    this.rootView = rootView;
    this.bassBoost = bassBoost;
    this.equalizerButtonBack = equalizerButtonBack;
    this.equalizerEnabled = equalizerEnabled;
    this.equalizerPreset = equalizerPreset;
    this.equalizerReset = equalizerReset;
    this.equalizerSeekbarsLayout = equalizerSeekbarsLayout;
    this.equalizerTextCenter = equalizerTextCenter;
    this.equalizerTextMax = equalizerTextMax;
    this.equalizerTextMin = equalizerTextMin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached to a container nor given a container's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEqualizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater returns the parent instead of the layout root when attachToRoot is true, so
    // it stays false. Attaching happens below only when attachToParent is set, and that case needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_equalizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEqualizerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, id is set to the id being looked up. A null result breaks out of this
    // labeled block past the return, and the code after it then knows which view was absent. Later
    // checks are skipped.
    missingId: {
      id = R.id.bass_boost;
      SeekBar bassBoost = ViewBindings.findChildViewById(rootView, id);
      if (bassBoost == null) {
        break missingId;
      }

      id = R.id.equalizer_button_back;
      ImageView equalizerButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (equalizerButtonBack == null) {
        break missingId;
      }

      id = R.id.equalizer_enabled;
      SwitchCompat equalizerEnabled = ViewBindings.findChildViewById(rootView, id);
      if (equalizerEnabled == null) {
        break missingId;
      }

      id = R.id.equalizer_preset;
      TextView equalizerPreset = ViewBindings.findChildViewById(rootView, id);
      if (equalizerPreset == null) {
        break missingId;
      }

      id = R.id.equalizer_reset;
      TextView equalizerReset = ViewBindings.findChildViewById(rootView, id);
      if (equalizerReset == null) {
        break missingId;
      }

      id = R.id.equalizer_seekbars_layout;
      LinearLayout equalizerSeekbarsLayout = ViewBindings.findChildViewById(rootView, id);
      if (equalizerSeekbarsLayout == null) {
        break missingId;
      }

      id = R.id.equalizer_text_center;
      TextView equalizerTextCenter = ViewBindings.findChildViewById(rootView, id);
      if (equalizerTextCenter == null) {
        break missingId;
      }

      id = R.id.equalizer_text_max;
      TextView equalizerTextMax = ViewBindings.findChildViewById(rootView, id);
      if (equalizerTextMax == null) {
        break missingId;
      }

      id = R.id.equalizer_text_min;
      TextView equalizerTextMin = ViewBindings.findChildViewById(rootView, id);
      if (equalizerTextMin == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a LinearLayout, or it throws
      // ClassCastException.
      return new ActivityEqualizerBinding((LinearLayout) rootView, bassBoost, equalizerButtonBack,
          equalizerEnabled, equalizerPreset, equalizerReset, equalizerSeekbarsLayout,
          equalizerTextCenter, equalizerTextMax, equalizerTextMin);
    }
    // Example: if equalizer_reset and equalizer_text_min are both missing, the checks stop at
    // equalizer_reset. Only that id is turned into its "package:id/equalizer_reset" name and
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
