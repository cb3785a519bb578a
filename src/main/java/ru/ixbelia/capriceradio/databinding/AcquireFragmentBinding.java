/*
 * Holds the views of the acquire_fragment layout as typed fields, so callers do not repeat id
 * lookups. Both inflate overloads end in bind, and bind can also take a root that was inflated
 * elsewhere. bind looks up four required children in a fixed order. It builds the object only if
 * all four are found; otherwise it throws and names the first id it could not find.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class AcquireFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView errorTextview;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView purchaseButtonBack;

  @NonNull
  public final ProgressBar screenWait;

  private AcquireFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView errorTextview,
      @NonNull RecyclerView list, @NonNull ImageView purchaseButtonBack,
      @NonNull ProgressBar screenWait) {
    this.rootView = rootView;
    this.errorTextview = errorTextview;
    this.list = list;
    this.purchaseButtonBack = purchaseButtonBack;
    this.screenWait = screenWait;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcquireFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcquireFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would otherwise return the parent, while
    // bind needs the layout's own root. Attaching is done by hand below, so passing attachToParent
    // as true requires a non-null parent.
    View root = inflater.inflate(R.layout.acquire_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcquireFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return. id is left holding
    // the id of the view just searched for, so the throw below can name it.
    missingId: {
      id = R.id.error_textview;
      TextView errorTextview = ViewBindings.findChildViewById(rootView, id);
      if (errorTextview == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.purchase_button_back;
      ImageView purchaseButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButtonBack == null) {
        break missingId;
      }

      id = R.id.screen_wait;
      ProgressBar screenWait = ViewBindings.findChildViewById(rootView, id);
      if (screenWait == null) {
        break missingId;
      }

      // The layout's top-level view must be a FrameLayout, or this cast throws ClassCastException.
      return new AcquireFragmentBinding((FrameLayout) rootView, errorTextview, list,
          purchaseButtonBack, screenWait);
    }
    // getResourceName turns the numeric id into its "package:id/name" form. For example, if list
    // is absent, id equals R.id.list and the message ends in "id/list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
