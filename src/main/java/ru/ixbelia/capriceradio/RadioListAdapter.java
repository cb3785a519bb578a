/*
 * Binds a list of Radio items into RecyclerView rows, highlighting the station saved as currently
 * playing and showing a favourite marker except when the list flag is 1. Each row's holder handles
 * three gestures. The play button pauses or starts playback through the hosting RadioListActivity,
 * a tap opens RadioActivity for the station, and a long press flips the favourite flag, saves it
 * through RadioLab and broadcasts a NEW_ADAPTER intent. The context must be a RadioListActivity,
 * since the play button casts it to one.
 */
package ru.ixbelia.capriceradio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ixbelia.capriceradio.playback.PlaybackManager;

public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.MyViewHolder> {

    private Context mContext;
    private List<Radio> mRadios;
    /**
     * List mode passed on to preferences, RadioActivity and RadioPlayFragment; value 1 also hides
     * favourite-marker handling.
     */
    private int mFlagList;
    /**
     * Style of the list being shown; only values above -1 are saved as the genre for playback.
     */
    private int mStyleID;


    public RadioListAdapter(Context context, List<Radio> radios, int flagList, int styleID) {
        mContext = context;
        mRadios = radios;
        mFlagList = flagList;
        mStyleID = styleID;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_radio, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Radio radio = mRadios.get(position);

        holder.mRadio = radio;
        holder.mImageRadio.setImageResource(radio.getImageResourceId());
        holder.mTitle.setText(radio.getName());

        // Because | binds tighter than &&, this reads as (state != 1 or state == 2) and the row is
        // the saved station; only that row gets the accent colour and pause icon.
        if(PlaybackManager.sPlaybackState != 1 |
                PlaybackManager.sPlaybackState == 2 &&
                radio.getId() == Preferences.getStationPlay(mContext)) {

            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.ColorAccent));

            if(holder.mPlayButton != null) {
                holder.mPlayButton.setImageResource(R.drawable.ic_pause);
            }
        } else {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.TextColorList));
            if(holder.mPlayButton != null) {
                holder.mPlayButton.setImageResource(R.drawable.ic_play_white);
            }
        }

        // With flag 1 the marker's visibility is never touched, so it keeps whatever the layout
        // gives it.
        if(mFlagList != 1) {
            if(radio.isFavoriteRadio()) {
                holder.mImageForFavoriteRadio.setVisibility(View.VISIBLE);
            } else {
                holder.mImageForFavoriteRadio.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mRadios.size();
    }

    /**
     * Holds one row's views and the Radio it currently shows; mRadio is replaced on each bind, so
     * the listeners always act on the row's current station.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private Radio mRadio;
        private TextView mTitle;
        private ImageView mImageRadio;
        private ImageView mPlayButton;
        private ImageView mImageForFavoriteRadio;

        MyViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title_item_radio_list);
            mImageRadio = itemView.findViewById(R.id.image_item_radio_list);
            mImageForFavoriteRadio = itemView.findViewById(R.id.image_item_radio_is_favorite);

            mPlayButton = itemView.findViewById(R.id.image_button_play_list);
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Grouped the same way as in onBindViewHolder: (state == 3 or state == 2) and
                    // this row is the saved station means pause, anything else starts this
                    // station.
                    if(PlaybackManager.sPlaybackState == 3 |
                            PlaybackManager.sPlaybackState == 2 &&
                            mRadio.getId() == Preferences.getStationPlay(mContext)) {
                        ((RadioListActivity)mContext).pauseRadio();
                    } else {
                        if(PlayerTools.isOnline(mContext)) {
                            // The list mode, station id and, when set, style are saved before
                            // playRadio so playback reads them from preferences.
                            Preferences.setFlagListRadio(mContext, mFlagList);
                            Preferences.setStationPlay(mContext, mRadio.getId());
                            if(mStyleID > -1) {
                                Preferences.setIdGenreForListRadio(mContext, mStyleID);
                            }
                            ((RadioListActivity)mContext).playRadio();
                        } else {
                            ((RadioListActivity)mContext).noInternetView();
                        }

                    }
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Static fields on RadioPlayFragment record which list the tap came from, alongside
            // the same values passed in the intent.
            RadioPlayFragment.preFlagListRadio = mFlagList;
            RadioPlayFragment.preIdGenreForRadioList = mStyleID;

            Intent intent = RadioActivity.newIntent(mContext, mRadio.getId(), mFlagList, mStyleID);
            mContext.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            // Toggles the favourite state in memory, with a toast naming the station and the new
            // state.
            if(mRadio.isFavoriteRadio()) {
                Toast.makeText(mContext, "\"" + mRadio.getName()+ "\" " + mContext.getString(R.string.remove_favorite), Toast.LENGTH_SHORT).show();
                mRadio.setFavoriteRadio(false);
            } else {
                Toast.makeText(mContext, "\"" + mRadio.getName()+ "\" " + mContext.getString(R.string.add_favorite), Toast.LENGTH_SHORT).show();
                mRadio.setFavoriteRadio(true);
            }

            // The flag is saved first, then the favourites list is told to rebuild through both a
            // static flag and a broadcast.
            RadioLab.get(mContext).updateFavoriteRadio(mRadio);
            RadioListFavoriteFragment.isNeedCreateNewAdapter = true;

            Intent intent = new Intent("ru.ixbelia.capriceradio.NEW_ADAPTER");
            // Limiting the broadcast to this package keeps it inside the app.
            intent.setPackage("ru.ixbelia.capriceradio");
            mContext.sendBroadcast(intent);

            return true;
        }
    }
}
