/*
 * Wraps an inflated navigation header layout whose root is a LinearLayout and gives typed access
 * to that root only. Callers either use the inflate overloads, which end in bind, or pass an
 * already inflated view straight to bind.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.ixbelia.capriceradio.R;

public final class NavviewheaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NavviewheaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavviewheaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavviewheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout parameters; attaching is
    // left to the explicit addView below, when requested.
    View root = inflater.inflate(R.layout.navviewheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavviewheaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NavviewheaderBinding((LinearLayout) rootView);
  }
}
