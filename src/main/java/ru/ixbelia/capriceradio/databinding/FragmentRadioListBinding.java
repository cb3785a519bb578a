/*
 * Turns the fragment_radio_list layout into a holder with a TextView for the empty state and a
 * RecyclerView, both under a LinearLayout root. Either inflate overload creates the tree and
 * passes it to bind. bind resolves both children by ID and throws with the name of the first one
 * missing, so a returned holder always has both views.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class FragmentRadioListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView radioListRecyclerView;

  private FragmentRadioListBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView radioListRecyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.radioListRecyclerView = radioListRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent: the root is created without parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRadioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the optional parent provide layout parameters. The
    // manual addView below runs only on request and fails if the parent is null.
    View root = inflater.inflate(R.layout.fragment_radio_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRadioListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // emptyView is checked before the RecyclerView, so a layout lacking both reports empty_view.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.radio_list_recycler_view;
      RecyclerView radioListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (radioListRecyclerView == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind receives a view of another
      // type.
      return new FragmentRadioListBinding((LinearLayout) rootView, emptyView,
          radioListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
