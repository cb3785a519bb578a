/*
 * Binds the design_navigation_menu_item layout by inflating its views straight into a parent the
 * caller must supply, then binding against that parent. As a result getRoot returns the caller's
 * parent rather than a view of this layout. bind requires the action-area ViewStub and the
 * CheckedTextView to be present beneath the view it is given, and throws otherwise.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class DesignNavigationMenuItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewStub designMenuItemActionAreaStub;

  @NonNull
  public final CheckedTextView designMenuItemText;

  private DesignNavigationMenuItemBinding(@NonNull View rootView,
      @NonNull ViewStub designMenuItemActionAreaStub, @NonNull CheckedTextView designMenuItemText) {
    this.rootView = rootView;
    this.designMenuItemActionAreaStub = designMenuItemActionAreaStub;
    this.designMenuItemText = designMenuItemText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignNavigationMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull does not stop a null at run time. This check rejects a null parent before any
    // inflation, with the parameter name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to it. That is
    // why there is no attach flag here and why the parent, not the inflated view, is passed to
    // bind.
    inflater.inflate(R.layout.design_navigation_menu_item, parent);
    return bind(parent);
  }

  @NonNull
  public static DesignNavigationMenuItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The stub is looked up before the text view, so if both are absent the error names the stub's
    // ID.
    missingId: {
      id = R.id.design_menu_item_action_area_stub;
      ViewStub designMenuItemActionAreaStub = ViewBindings.findChildViewById(rootView, id);
      if (designMenuItemActionAreaStub == null) {
        break missingId;
      }

      id = R.id.design_menu_item_text;
      CheckedTextView designMenuItemText = ViewBindings.findChildViewById(rootView, id);
      if (designMenuItemText == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any parent type passed through inflate
      // or bind is accepted.
      return new DesignNavigationMenuItemBinding(rootView, designMenuItemActionAreaStub,
          designMenuItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
