/*
 * Binds the four views of the activity_random layout, whose root is a LinearLayout, to final
 * fields. inflate creates the tree and passes its root to bind. bind requires all four ids and
 * throws a NullPointerException naming the first one it cannot find, so a binding it returns never
 * holds a null field.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class ActivityRandomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView randomButtonBack;

  @NonNull
  public final Button randomButtonInterval;

  @NonNull
  public final ImageView randomButtonPlaystop;

  @NonNull
  public final Button randomButtonStations;

  private ActivityRandomBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView randomButtonBack, @NonNull Button randomButtonInterval,
      @NonNull ImageView randomButtonPlaystop, @NonNull Button randomButtonStations) {
    this.rootView = rootView;
    this.randomButtonBack = randomButtonBack;
    this.randomButtonInterval = randomButtonInterval;
    this.randomButtonPlaystop = randomButtonPlaystop;
    this.randomButtonStations = randomButtonStations;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRandomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRandomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value while still using parent for
    // layout parameters; attaching, when requested, follows explicitly, and a true attachToParent
    // with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_random, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRandomBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Lookups run in field order. If both random_button_interval and random_button_stations are
    // missing, the message names random_button_interval, the first one reached.
    missingId: {
      id = R.id.random_button_back;
      ImageView randomButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (randomButtonBack == null) {
        break missingId;
      }

      id = R.id.random_button_interval;
      Button randomButtonInterval = ViewBindings.findChildViewById(rootView, id);
      if (randomButtonInterval == null) {
        break missingId;
      }

      id = R.id.random_button_playstop;
      ImageView randomButtonPlaystop = ViewBindings.findChildViewById(rootView, id);
      if (randomButtonPlaystop == null) {
        break missingId;
      }

      id = R.id.random_button_stations;
      Button randomButtonStations = ViewBindings.findChildViewById(rootView, id);
      if (randomButtonStations == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a LinearLayout.
      return new ActivityRandomBinding((LinearLayout) rootView, randomButtonBack,
          randomButtonInterval, randomButtonPlaystop, randomButtonStations);
    }
    // Only reached through a break, with id set to the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
