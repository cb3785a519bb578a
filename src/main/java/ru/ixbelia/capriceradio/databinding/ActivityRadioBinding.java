/*
 * Holds the views of the activity_radio layout as sixteen typed fields. These are a ViewPager, two
 * FrameLayouts, three LinearLayouts, five ImageViews, a CheckBox and four TextViews. inflate
 * creates the layout and hands its root to bind, and bind may also be given a root inflated
 * elsewhere. bind looks up every child in a fixed order and returns an instance only when all
 * sixteen are found. Otherwise it throws and names the first missing id.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import ru.ixbelia.capriceradio.R;

public final class ActivityRadioBinding implements ViewBinding {
  /**
   * The top-level LinearLayout that bind received. getRoot returns it so the whole hierarchy can
   * be attached or shown as one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager activityRadioPagerViewPager;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final LinearLayout additionalLineInRadio;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final TextView buttonHq;

  @NonNull
  public final ImageView buttonMenuPopup;

  @NonNull
  public final ImageView buttonNext;

  @NonNull
  public final ImageView buttonPlaystop;

  @NonNull
  public final ImageView buttonPrevious;

  @NonNull
  public final CheckBox checkboxFavoriteRadio;

  @NonNull
  public final FrameLayout frameInRadio;

  @NonNull
  public final LinearLayout mainButtons;

  @NonNull
  public final TextView textAdditionalLineInRadio;

  @NonNull
  public final TextView timerTime;

  @NonNull
  public final LinearLayout titleInRadio;

  @NonNull
  public final TextView titleRadio;

  /**
   * Parameters follow the field order, and bind passes the sixteen views in exactly this order. If
   * two arguments of the same type were swapped, they would be bound to the wrong fields with no
   * error.
   */
  private ActivityRadioBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager activityRadioPagerViewPager, @NonNull FrameLayout adViewContainer,
      @NonNull LinearLayout additionalLineInRadio, @NonNull ImageView buttonBack,
      @NonNull TextView buttonHq, @NonNull ImageView buttonMenuPopup, @NonNull ImageView buttonNext,
      @NonNull ImageView buttonPlaystop, @NonNull ImageView buttonPrevious,
      @NonNull CheckBox checkboxFavoriteRadio, @NonNull FrameLayout frameInRadio,
      @NonNull LinearLayout mainButtons, @NonNull TextView textAdditionalLineInRadio,
      @NonNull TextView timerTime, @NonNull LinearLayout titleInRadio,
      @NonNull TextView titleRadio) {
    this.rootView = rootView;
    this.activityRadioPagerViewPager = activityRadioPagerViewPager;
    this.adViewContainer = adViewContainer;
    this.additionalLineInRadio = additionalLineInRadio;
    this.buttonBack = buttonBack;
    this.buttonHq = buttonHq;
    this.buttonMenuPopup = buttonMenuPopup;
    this.buttonNext = buttonNext;
    this.buttonPlaystop = buttonPlaystop;
    this.buttonPrevious = buttonPrevious;
    this.checkboxFavoriteRadio = checkboxFavoriteRadio;
    this.frameInRadio = frameInRadio;
    this.mainButtons = mainButtons;
    this.textAdditionalLineInRadio = textAdditionalLineInRadio;
    this.timerTime = timerTime;
    this.titleInRadio = titleInRadio;
    this.titleRadio = titleRadio;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached with no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that LayoutInflater returns the layout root, which bind
    // casts, rather than the parent. Attaching is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each check assigns id before its lookup, so breaking out of this labeled block on a null
    // result leaves id naming the view that was not found. The return is then skipped.
    missingId: {
      // Lookups run in alphabetical order of the ids. When several views are missing, this order
      // decides which one is reported.
      id = R.id.activity_radio_pager_view_pager;
      ViewPager activityRadioPagerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (activityRadioPagerViewPager == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.additional_line_in_radio;
      LinearLayout additionalLineInRadio = ViewBindings.findChildViewById(rootView, id);
      if (additionalLineInRadio == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_hq;
      TextView buttonHq = ViewBindings.findChildViewById(rootView, id);
      if (buttonHq == null) {
        break missingId;
      }

      id = R.id.button_menu_popup;
      ImageView buttonMenuPopup = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenuPopup == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageView buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_playstop;
      ImageView buttonPlaystop = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlaystop == null) {
        break missingId;
      }

      id = R.id.button_previous;
      ImageView buttonPrevious = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrevious == null) {
        break missingId;
      }

      id = R.id.checkbox_favorite_radio;
      CheckBox checkboxFavoriteRadio = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFavoriteRadio == null) {
        break missingId;
      }

      id = R.id.frame_in_radio;
      FrameLayout frameInRadio = ViewBindings.findChildViewById(rootView, id);
      if (frameInRadio == null) {
        break missingId;
      }

      id = R.id.main_buttons;
      LinearLayout mainButtons = ViewBindings.findChildViewById(rootView, id);
      if (mainButtons == null) {
        break missingId;
      }

      id = R.id.text_additional_line_in_radio;
      TextView textAdditionalLineInRadio = ViewBindings.findChildViewById(rootView, id);
      if (textAdditionalLineInRadio == null) {
        break missingId;
      }

      id = R.id.timer_time;
      TextView timerTime = ViewBindings.findChildViewById(rootView, id);
      if (timerTime == null) {
        break missingId;
      }

      id = R.id.title_in_radio;
      LinearLayout titleInRadio = ViewBindings.findChildViewById(rootView, id);
      if (titleInRadio == null) {
        break missingId;
      }

      id = R.id.title_radio;
      TextView titleRadio = ViewBindings.findChildViewById(rootView, id);
      if (titleRadio == null) {
        break missingId;
      }

      // The layout's top-level view must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new ActivityRadioBinding((LinearLayout) rootView, activityRadioPagerViewPager,
          adViewContainer, additionalLineInRadio, buttonBack, buttonHq, buttonMenuPopup, buttonNext,
          buttonPlaystop, buttonPrevious, checkboxFavoriteRadio, frameInRadio, mainButtons,
          textAdditionalLineInRadio, timerTime, titleInRadio, titleRadio);
    }
    // Example: if both timer_time and title_radio are absent, the checks stop at timer_time. Only
    // that id is named, in its "package:id/timer_time" form, and title_radio is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
