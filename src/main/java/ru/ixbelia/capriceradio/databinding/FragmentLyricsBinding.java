/*
 * Turns the fragment_lyrics layout into a holder of typed views: three TextViews for artist, song
 * title and lyrics, a second lyrics TextView with a centre suffix, and back and share ImageViews
 * under a LinearLayout root. The inflate overloads create the tree and delegate to bind. bind
 * resolves all six children by ID and throws on the first one it cannot find, so every field of a
 * returned holder is non-null.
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

public final class FragmentLyricsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lyricsArtist;

  @NonNull
  public final ImageView lyricsButtonBack;

  @NonNull
  public final ImageView lyricsButtonShare;

  @NonNull
  public final TextView lyricsSongTitle;

  @NonNull
  public final TextView lyricsText;

  @NonNull
  public final TextView lyricsTextCentre;

  private FragmentLyricsBinding(@NonNull LinearLayout rootView, @NonNull TextView lyricsArtist,
      @NonNull ImageView lyricsButtonBack, @NonNull ImageView lyricsButtonShare,
      @NonNull TextView lyricsSongTitle, @NonNull TextView lyricsText,
      @NonNull TextView lyricsTextCentre) {
    this.rootView = rootView;
    this.lyricsArtist = lyricsArtist;
    this.lyricsButtonBack = lyricsButtonBack;
    this.lyricsButtonShare = lyricsButtonShare;
    this.lyricsSongTitle = lyricsSongTitle;
    this.lyricsText = lyricsText;
    this.lyricsTextCentre = lyricsTextCentre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLyricsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout parameters and is returned detached; the
    // caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLyricsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root while still letting a non-null parent
    // supply layout parameters. Attaching is left to the flag below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_lyrics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLyricsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The six lookups run in the order listed, and id keeps the ID last tried. For example, if
    // artist, back and share are found but the song title is missing, the break leaves id at
    // lyrics_song_title and the later lookups are never attempted.
    missingId: {
      id = R.id.lyrics_artist;
      TextView lyricsArtist = ViewBindings.findChildViewById(rootView, id);
      if (lyricsArtist == null) {
        break missingId;
      }

      id = R.id.lyrics_button_back;
      ImageView lyricsButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (lyricsButtonBack == null) {
        break missingId;
      }

      id = R.id.lyrics_button_share;
      ImageView lyricsButtonShare = ViewBindings.findChildViewById(rootView, id);
      if (lyricsButtonShare == null) {
        break missingId;
      }

      id = R.id.lyrics_song_title;
      TextView lyricsSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (lyricsSongTitle == null) {
        break missingId;
      }

      id = R.id.lyrics_text;
      TextView lyricsText = ViewBindings.findChildViewById(rootView, id);
      if (lyricsText == null) {
        break missingId;
      }

      id = R.id.lyrics_text_centre;
      TextView lyricsTextCentre = ViewBindings.findChildViewById(rootView, id);
      if (lyricsTextCentre == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A view of another type passed to bind
      // throws ClassCastException here, only after all six lookups have succeeded.
      return new FragmentLyricsBinding((LinearLayout) rootView, lyricsArtist, lyricsButtonBack,
          lyricsButtonShare, lyricsSongTitle, lyricsText, lyricsTextCentre);
    }
    // If id cannot be resolved to a name, getResourceName throws Resources.NotFoundException
    // instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
