/*
 * Turns the fragment_song_history layout into a holder for a LinearLayout root with a ListView, an
 * empty-state TextView, back and share ImageViews, a radio-name TextView and a SwipeRefreshLayout.
 * The list and empty views use the platform's android.R.id identifiers; the others use the app's
 * own IDs. The inflate overloads create the tree and delegate to bind, which throws on the first
 * required child it cannot find.
 */
package ru.ixbelia.capriceradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ixbelia.capriceradio.R;

public final class FragmentSongHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final ImageView songHistoryButtonBack;

  @NonNull
  public final ImageView songHistoryButtonShare;

  @NonNull
  public final TextView songHistoryRadioName;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentSongHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull ListView list, @NonNull ImageView songHistoryButtonBack,
      @NonNull ImageView songHistoryButtonShare, @NonNull TextView songHistoryRadioName,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.songHistoryButtonBack = songHistoryButtonBack;
    this.songHistoryButtonShare = songHistoryButtonShare;
    this.songHistoryRadioName = songHistoryRadioName;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to insert the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching while a non-null parent still sets layout
    // parameters. The flag below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_song_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // These two IDs come from the platform resources, so a layout must declare them with the
      // android namespace. When one is missing, getResourceName yields a name such as
      // android:id/empty rather than one in the app's package.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.song_history_button_back;
      ImageView songHistoryButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (songHistoryButtonBack == null) {
        break missingId;
      }

      id = R.id.song_history_button_share;
      ImageView songHistoryButtonShare = ViewBindings.findChildViewById(rootView, id);
      if (songHistoryButtonShare == null) {
        break missingId;
      }

      id = R.id.song_history_radio_name;
      TextView songHistoryRadioName = ViewBindings.findChildViewById(rootView, id);
      if (songHistoryRadioName == null) {
        break missingId;
      }

      // The SwipeRefreshLayout is checked last, so it is named in the error only when the five
      // earlier lookups all succeeded.
      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind throws ClassCastException for a view of another
      // type, after all lookups have passed.
      return new FragmentSongHistoryBinding((LinearLayout) rootView, empty, list,
          songHistoryButtonBack, songHistoryButtonShare, songHistoryRadioName, swiperefresh);
    }
    // id holds the failed lookup's ID, whether a platform or an app ID, and getResourceName
    // resolves both kinds for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
