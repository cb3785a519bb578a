/*
 * Binds a compact radio widget layout whose RelativeLayout root holds just an icon and a pause
 * image view. Both inflate overloads lead to bind, which finds both children by id. It constructs
 * the binding only if both exist and otherwise throws with the missing view's resource name.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class WidgetRadioSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView widgetIcon;

  @NonNull
  public final ImageView widgetPause;

  private WidgetRadioSmallBinding(@NonNull RelativeLayout rootView, @NonNull ImageView widgetIcon,
      @NonNull ImageView widgetPause) {
    this.rootView = rootView;
    this.widgetIcon = widgetIcon;
    this.widgetPause = widgetPause;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRadioSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRadioSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView call below, so a true attachToParent adds the root to
    // parent once.
    View root = inflater.inflate(R.layout.widget_radio_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRadioSmallBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Icon is checked before pause, so if both are missing the message names widget_icon.
    missingId: {
      id = R.id.widget_icon;
      ImageView widgetIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetIcon == null) {
        break missingId;
      }

      id = R.id.widget_pause;
      ImageView widgetPause = ViewBindings.findChildViewById(rootView, id);
      if (widgetPause == null) {
        break missingId;
      }

      // Unlike the larger widget bindings, this cast needs the root to be a RelativeLayout.
      return new WidgetRadioSmallBinding((RelativeLayout) rootView, widgetIcon, widgetPause);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
