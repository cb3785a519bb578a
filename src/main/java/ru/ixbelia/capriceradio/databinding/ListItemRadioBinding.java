/*
 * Turns the list_item_radio layout into a holder for a LinearLayout row with three ImageViews (a
 * play button, a favourite marker and a picture) and a title TextView. Either inflate overload
 * produces the row and calls bind. bind can also wrap a row that was inflated earlier, for example
 * when reusing a view. It checks all four children in a fixed order and throws on the first one
 * absent.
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

public final class ListItemRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageButtonPlayList;

  @NonNull
  public final ImageView imageItemRadioIsFavorite;

  @NonNull
  public final ImageView imageItemRadioList;

  @NonNull
  public final TextView titleItemRadioList;

  private ListItemRadioBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageButtonPlayList, @NonNull ImageView imageItemRadioIsFavorite,
      @NonNull ImageView imageItemRadioList, @NonNull TextView titleItemRadioList) {
    this.rootView = rootView;
    this.imageButtonPlayList = imageButtonPlayList;
    this.imageItemRadioIsFavorite = imageItemRadioIsFavorite;
    this.imageItemRadioList = imageItemRadioList;
    this.titleItemRadioList = titleItemRadioList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row with no parent, so it lacks parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the row the parent's layout parameters without adding
    // it. The flag below adds it only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRadioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The play button is looked up first and the title last. If, say, only the title is missing,
    // all three image lookups succeed and the message names title_item_radio_list.
    missingId: {
      id = R.id.image_button_play_list;
      ImageView imageButtonPlayList = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPlayList == null) {
        break missingId;
      }

      id = R.id.image_item_radio_is_favorite;
      ImageView imageItemRadioIsFavorite = ViewBindings.findChildViewById(rootView, id);
      if (imageItemRadioIsFavorite == null) {
        break missingId;
      }

      id = R.id.image_item_radio_list;
      ImageView imageItemRadioList = ViewBindings.findChildViewById(rootView, id);
      if (imageItemRadioList == null) {
        break missingId;
      }

      id = R.id.title_item_radio_list;
      TextView titleItemRadioList = ViewBindings.findChildViewById(rootView, id);
      if (titleItemRadioList == null) {
        break missingId;
      }

      // The cast requires bind's argument to be a LinearLayout; other view types throw
      // ClassCastException here.
      return new ListItemRadioBinding((LinearLayout) rootView, imageButtonPlayList,
          imageItemRadioIsFavorite, imageItemRadioList, titleItemRadioList);
    }
    // id is the ID of the lookup that failed, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
