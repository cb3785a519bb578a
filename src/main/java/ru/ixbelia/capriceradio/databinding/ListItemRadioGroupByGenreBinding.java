/*
 * Turns the list_item_radio_group_by_genre layout into a holder for a LinearLayout row with an
 * ImageView and a title TextView. The inflate overloads build the row and pass it to bind. bind
 * requires both children beneath the given view and throws, naming the missing ID, if either is
 * absent, so a returned holder is complete.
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

public final class ListItemRadioGroupByGenreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonItemRadioGroupBy;

  @NonNull
  public final TextView titleItemRadioGroupBy;

  private ListItemRadioGroupByGenreBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView buttonItemRadioGroupBy, @NonNull TextView titleItemRadioGroupBy) {
    this.rootView = rootView;
    this.buttonItemRadioGroupBy = buttonItemRadioGroupBy;
    this.titleItemRadioGroupBy = titleItemRadioGroupBy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRadioGroupByGenreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row has no parent layout parameters and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRadioGroupByGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so that adding the row is controlled by the flag below, which needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.list_item_radio_group_by_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRadioGroupByGenreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ImageView is checked before the title, so a row missing both reports
    // button_item_radio_group_by.
    missingId: {
      id = R.id.button_item_radio_group_by;
      ImageView buttonItemRadioGroupBy = ViewBindings.findChildViewById(rootView, id);
      if (buttonItemRadioGroupBy == null) {
        break missingId;
      }

      id = R.id.title_item_radio_group_by;
      TextView titleItemRadioGroupBy = ViewBindings.findChildViewById(rootView, id);
      if (titleItemRadioGroupBy == null) {
        break missingId;
      }

      // bind throws ClassCastException if the given view is not a LinearLayout.
      return new ListItemRadioGroupByGenreBinding((LinearLayout) rootView, buttonItemRadioGroupBy,
          titleItemRadioGroupBy);
    }
    // getResourceName resolves the failed ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
