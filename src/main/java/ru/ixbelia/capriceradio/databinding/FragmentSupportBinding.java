/*
 * Turns the fragment_support layout into a holder whose root is a FrameLayout. Inside it are a
 * back ImageView, an error TextView, a nested LinearLayout, a ProgressBar and a RecyclerView. The
 * inflate overloads build the tree and hand it to bind. bind looks up each of the five children in
 * turn and throws, naming the first absent ID, so a returned holder has every field set.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class FragmentSupportBinding implements ViewBinding {
  /**
   * The root is typed as FrameLayout, unlike the LinearLayout roots of the other holders, so
   * getRoot returns a FrameLayout and bind casts to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView supportButtonBack;

  @NonNull
  public final TextView supportErrorTextview;

  /**
   * A nested LinearLayout found by ID beneath the root, not the root itself.
   */
  @NonNull
  public final LinearLayout supportForeverLayout;

  @NonNull
  public final ProgressBar supportProgressBar;

  @NonNull
  public final RecyclerView supportRecyclerView;

  private FragmentSupportBinding(@NonNull FrameLayout rootView, @NonNull ImageView supportButtonBack,
      @NonNull TextView supportErrorTextview, @NonNull LinearLayout supportForeverLayout,
      @NonNull ProgressBar supportProgressBar, @NonNull RecyclerView supportRecyclerView) {
    this.rootView = rootView;
    this.supportButtonBack = supportButtonBack;
    this.supportErrorTextview = supportErrorTextview;
    this.supportForeverLayout = supportForeverLayout;
    this.supportProgressBar = supportProgressBar;
    this.supportRecyclerView = supportRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no parent layout parameters and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters at this point. Attachment happens in the
    // branch below and requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSupportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups run in declared order; the first failure breaks out with id still set. For
    // example, with the back button and error text found but the LinearLayout absent, the message
    // names support_forever_layout and the progress bar and list are not searched.
    missingId: {
      id = R.id.support_button_back;
      ImageView supportButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (supportButtonBack == null) {
        break missingId;
      }

      id = R.id.support_error_textview;
      TextView supportErrorTextview = ViewBindings.findChildViewById(rootView, id);
      if (supportErrorTextview == null) {
        break missingId;
      }

      id = R.id.support_forever_layout;
      LinearLayout supportForeverLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportForeverLayout == null) {
        break missingId;
      }

      id = R.id.support_progress_bar;
      ProgressBar supportProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (supportProgressBar == null) {
        break missingId;
      }

      id = R.id.support_recycler_view;
      RecyclerView supportRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (supportRecyclerView == null) {
        break missingId;
      }

      // bind expects a FrameLayout; a LinearLayout or other view here throws ClassCastException.
      return new FragmentSupportBinding((FrameLayout) rootView, supportButtonBack,
          supportErrorTextview, supportForeverLayout, supportProgressBar, supportRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
