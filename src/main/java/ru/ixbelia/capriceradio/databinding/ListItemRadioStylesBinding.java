/*
 * Turns the list_item_radio_styles layout into a holder for a RelativeLayout root containing one
 * TextView. inflate builds the tree and calls bind. bind finds that single child by ID and throws,
 * naming the ID, if it is absent.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class ListItemRadioStylesBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView styleItemRadio;

  private ListItemRadioStylesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView styleItemRadio) {
    this.rootView = rootView;
    this.styleItemRadio = styleItemRadio;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRadioStylesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is created without parent layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRadioStylesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The branch below adds the root only when asked, and then a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_radio_styles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRadioStylesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only one required view exists, so the error can only ever name style_item_radio.
    missingId: {
      id = R.id.style_item_radio;
      TextView styleItemRadio = ViewBindings.findChildViewById(rootView, id);
      if (styleItemRadio == null) {
        break missingId;
      }

      // A view passed to bind that is not a RelativeLayout throws ClassCastException here.
      return new ListItemRadioStylesBinding((RelativeLayout) rootView, styleItemRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
