/*
 * Binds the views of a radio widget layout: a LinearLayout root with icon, previous, pause and
 * next image views, plus title and text views. Either inflate overload inflates widget_radio and
 * hands its root to bind. bind resolves all six children by id before constructing the binding, so
 * each public field is non-null once an instance exists. getRoot returns the same root that bind
 * received.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class WidgetRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView widgetIcon;

  @NonNull
  public final ImageView widgetNext;

  @NonNull
  public final ImageView widgetPause;

  @NonNull
  public final ImageView widgetPrevious;

  @NonNull
  public final TextView widgetText;

  @NonNull
  public final TextView widgetTitle;

  private WidgetRadioBinding(@NonNull LinearLayout rootView, @NonNull ImageView widgetIcon,
      @NonNull ImageView widgetNext, @NonNull ImageView widgetPause,
      @NonNull ImageView widgetPrevious, @NonNull TextView widgetText,
      @NonNull TextView widgetTitle) {
    this.rootView = rootView;
    this.widgetIcon = widgetIcon;
    this.widgetNext = widgetNext;
    this.widgetPause = widgetPause;
    this.widgetPrevious = widgetPrevious;
    this.widgetText = widgetText;
    this.widgetTitle = widgetTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView means a true flag attaches the
    // root exactly once; with false, the caller must add it.
    View root = inflater.inflate(R.layout.widget_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRadioBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in field order: icon, next, pause, previous, text, title. id is overwritten
    // before each lookup, so after a break it names the first missing view. For example, it names
    // widget_pause when icon and next exist but pause does not.
    missingId: {
      id = R.id.widget_icon;
      ImageView widgetIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetIcon == null) {
        break missingId;
      }

      id = R.id.widget_next;
      ImageView widgetNext = ViewBindings.findChildViewById(rootView, id);
      if (widgetNext == null) {
        break missingId;
      }

      id = R.id.widget_pause;
      ImageView widgetPause = ViewBindings.findChildViewById(rootView, id);
      if (widgetPause == null) {
        break missingId;
      }

      id = R.id.widget_previous;
      ImageView widgetPrevious = ViewBindings.findChildViewById(rootView, id);
      if (widgetPrevious == null) {
        break missingId;
      }

      id = R.id.widget_text;
      TextView widgetText = ViewBindings.findChildViewById(rootView, id);
      if (widgetText == null) {
        break missingId;
      }

      id = R.id.widget_title;
      TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new WidgetRadioBinding((LinearLayout) rootView, widgetIcon, widgetNext, widgetPause,
          widgetPrevious, widgetText, widgetTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
