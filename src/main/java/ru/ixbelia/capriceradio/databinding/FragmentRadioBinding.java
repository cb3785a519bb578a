/*
 * Turns the fragment_radio layout into a holder with an ImageView and two TextViews, for singer
 * and song, under a LinearLayout root. Inflation goes through one of the two inflate overloads and
 * then bind. bind searches beneath the given root for each required child and throws, naming the
 * first absent ID, when any is missing.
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

public final class FragmentRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageOfRadio;

  @NonNull
  public final TextView metadataSinger;

  @NonNull
  public final TextView metadataSong;

  private FragmentRadioBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageOfRadio,
      @NonNull TextView metadataSinger, @NonNull TextView metadataSong) {
    this.rootView = rootView;
    this.imageOfRadio = imageOfRadio;
    this.metadataSinger = metadataSinger;
    this.metadataSong = metadataSong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root keeps default layout parameters and is left detached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters here. It is attached below only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of lookups (image, singer, song) decides which ID the error reports when several
    // are absent. If all three are missing, the message names image_of_radio.
    missingId: {
      id = R.id.image_of_radio;
      ImageView imageOfRadio = ViewBindings.findChildViewById(rootView, id);
      if (imageOfRadio == null) {
        break missingId;
      }

      id = R.id.metadata_singer;
      TextView metadataSinger = ViewBindings.findChildViewById(rootView, id);
      if (metadataSinger == null) {
        break missingId;
      }

      id = R.id.metadata_song;
      TextView metadataSong = ViewBindings.findChildViewById(rootView, id);
      if (metadataSong == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a LinearLayout; otherwise a
      // ClassCastException is thrown here.
      return new FragmentRadioBinding((LinearLayout) rootView, imageOfRadio, metadataSinger,
          metadataSong);
    }
    // id still holds the ID whose lookup failed, and getResourceName converts it to its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
