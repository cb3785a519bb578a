/*
 * Binds the seven views of the activity_search layout to final fields, with a LinearLayout as the
 * root that getRoot returns. The two inflate methods inflate the layout and hand its root to bind,
 * and bind can also be called on a tree that already exists. Every view is required: bind stops at
 * the first id it cannot find and throws a NullPointerException carrying that id's resource name,
 * so no field of a returned binding is null.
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
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

/**
 * Fields are final and set only by the private constructor, so each inflated tree needs its own
 * binding instance.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutInEmptySearch;

  @NonNull
  public final LinearLayout noInternetInSearch;

  @NonNull
  public final RecyclerView recyclerviewInSearch;

  @NonNull
  public final ImageView searchButtonBack;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView textInEmptySearch;

  @NonNull
  public final LinearLayout topOfSearch;

  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutInEmptySearch, @NonNull LinearLayout noInternetInSearch,
      @NonNull RecyclerView recyclerviewInSearch, @NonNull ImageView searchButtonBack,
      @NonNull SearchView searchView, @NonNull TextView textInEmptySearch,
      @NonNull LinearLayout topOfSearch) {
    this.rootView = rootView;
    this.layoutInEmptySearch = layoutInEmptySearch;
    this.noInternetInSearch = noInternetInSearch;
    this.recyclerviewInSearch = recyclerviewInSearch;
    this.searchButtonBack = searchButtonBack;
    this.searchView = searchView;
    this.textInEmptySearch = textInEmptySearch;
    this.topOfSearch = topOfSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // The labeled block lets every failed check break out to one shared error path. Assigning id
    // before each lookup tells that path which view was not found.
    missingId: {
      id = R.id.layout_in_empty_search;
      LinearLayout layoutInEmptySearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutInEmptySearch == null) {
        break missingId;
      }

      id = R.id.no_internet_in_search;
      LinearLayout noInternetInSearch = ViewBindings.findChildViewById(rootView, id);
      if (noInternetInSearch == null) {
        break missingId;
      }

      id = R.id.recyclerview_in_search;
      RecyclerView recyclerviewInSearch = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewInSearch == null) {
        break missingId;
      }

      id = R.id.search_button_back;
      ImageView searchButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (searchButtonBack == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.text_in_empty_search;
      TextView textInEmptySearch = ViewBindings.findChildViewById(rootView, id);
      if (textInEmptySearch == null) {
        break missingId;
      }

      id = R.id.top_of_search;
      LinearLayout topOfSearch = ViewBindings.findChildViewById(rootView, id);
      if (topOfSearch == null) {
        break missingId;
      }

      // All seven lookups succeeded; the cast throws ClassCastException if the bound root is not a
      // LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, layoutInEmptySearch,
          noInternetInSearch, recyclerviewInSearch, searchButtonBack, searchView, textInEmptySearch,
          topOfSearch);
    }
    // For example, a layout that has the first four views but lacks search_view breaks with id
    // equal to R.id.search_view, and the message ends with id/search_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
