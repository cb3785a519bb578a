/*
 * Shows genres as one flat RecyclerView list: a group row per genre, followed by its station rows
 * while that genre is expanded. ExpandableList maps each flat position to a group or child row
 * with its group and child index. ExpandCollapseController, given this adapter as its listener,
 * toggles a group and reports the changed range back through onGroupExpanded and onGroupCollapsed.
 * Station rows are created and bound by per-genre RadioListAdapter instances built when the list
 * is attached. The expanded flags survive recreation through onSaveInstanceState and
 * onRestoreInstanceState.
 */
package ru.ixbelia.capriceradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ixbelia.capriceradio.listeners.ExpandCollapseListener;
import ru.ixbelia.capriceradio.listeners.OnGroupClickListener;
import ru.ixbelia.capriceradio.models.ExpandableList;
import ru.ixbelia.capriceradio.models.ExpandableListPosition;

/**
 * Favourites grouped by genre: a row per genre and, under an expanded genre, its stations. The
 * station rows are RadioListAdapter's rows of the favourites list (flag 1), one adapter per genre.
 */
public class GroupingRadiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ExpandCollapseListener, OnGroupClickListener {

    private static final String EXPANDED_GROUPS = "ru.ixbelia.capriceradio.expanded_genres";

    private final List<Genre> mGenres;
    private final ExpandableList mExpandableList;
    private final ExpandCollapseController mExpandCollapseController;
    /**
     * Holds one adapter per genre, in the same order as mGenres, so a group index selects both the
     * genre and the adapter of its stations.
     */
    private final List<RadioListAdapter> mRadioAdapters = new ArrayList<>();

    public GroupingRadiosAdapter(List<Genre> genres) {
        mGenres = genres;
        mExpandableList = new ExpandableList(genres);
        mExpandCollapseController = new ExpandCollapseController(mExpandableList, this);
    }

    /**
     * The station rows cast the context to RadioListActivity, so it comes from the list itself.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The list is cleared first so that a second attach does not append a second set of
        // adapters, which would shift the group indexes.
        mRadioAdapters.clear();
        for (Genre genre : mGenres) {
            mRadioAdapters.add(new RadioListAdapter(recyclerView.getContext(), genre.getItems(), 1, -1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mExpandableList.getUnflattenedPosition(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ExpandableListPosition.GROUP) {
            GenreViewHolder holder = new GenreViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_radio_group_by_genre, parent, false));
            holder.setOnGroupClickListener(this);
            return holder;
        }
        // Child holders are of one type for every genre, so the first adapter creates them all. A
        // child row can only exist inside some genre, so index 0 is present whenever this line
        // runs.
        return mRadioAdapters.get(0).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPosition = mExpandableList.getUnflattenedPosition(position);
        if (listPosition.type == ExpandableListPosition.GROUP) {
            GenreViewHolder genreViewHolder = (GenreViewHolder) holder;
            genreViewHolder.setGenreTitle(mGenres.get(listPosition.groupPos));
            // The arrow is set from the stored flag, so a recycled genre row shows its own genre's
            // state, not the state of the row it last showed.
            if (mExpandableList.expandedGroupIndexes[listPosition.groupPos])
                genreViewHolder.expand();
            else
                genreViewHolder.collapse();
        } else {
            // childPos is the station's index within its genre, which is the position that genre's
            // adapter expects.
            mRadioAdapters.get(listPosition.groupPos)
                    .onBindViewHolder((RadioListAdapter.MyViewHolder) holder, listPosition.childPos);
        }
    }

    @Override
    public int getItemCount() {
        return mExpandableList.getVisibleItemCount();
    }

    /**
     * Toggles the genre and redraws its row, which turns the arrow.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        boolean wasExpanded = mExpandCollapseController.toggleGroup(flatPos);
        // Only the genre row is redrawn here; the station rows are inserted or removed through the
        // range callbacks below.
        notifyItemChanged(flatPos);
        return wasExpanded;
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void onSaveInstanceState(Bundle outState) {
        // The saved array holds one flag per genre, in genre order.
        outState.putBooleanArray(EXPANDED_GROUPS, mExpandableList.expandedGroupIndexes);
    }

    /**
     * A saved state for another number of genres is ignored.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] expanded = savedInstanceState.getBooleanArray(EXPANDED_GROUPS);
        if (expanded != null && expanded.length == mExpandableList.expandedGroupIndexes.length) {
            mExpandableList.expandedGroupIndexes = expanded;
            // The whole list is redrawn because restored flags can change both the count and the
            // placement of every visible row.
            notifyDataSetChanged();
        }
    }
}
