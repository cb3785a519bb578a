/*
 * Holds one genre header row in a RecyclerView: a title and an arrow icon. A click anywhere on the
 * row passes the holder's adapter position to the OnGroupClickListener, if one is set. expand and
 * collapse rotate the arrow over 300 ms, and fill-after keeps the end angle, so the arrow stays
 * flipped after expanding and returns after collapsing.
 */
package ru.ixbelia.capriceradio;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.ixbelia.capriceradio.listeners.OnGroupClickListener;
import ru.ixbelia.capriceradio.models.ExpandableGroup;

public class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private OnGroupClickListener listener;
    private ImageView arrow;
    private TextView genreName;

    public static Boolean isGroupClick = false;
    
    public GenreViewHolder(View itemView) {
        super(itemView);
        // The whole row, not only the arrow, is the click target.
        itemView.setOnClickListener(this);
        genreName = itemView.findViewById(R.id.title_item_radio_group_by);
        arrow = itemView.findViewById(R.id.button_item_radio_group_by);
    }

    public void expand(){
        animateExpand();
    }

    public void collapse(){
        animateCollapse();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating.
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public void setGenreTitle(ExpandableGroup group) {
        // Only Genre groups set the title; other group types leave the text as it was.
        if (group instanceof Genre){
            genreName.setText(group.getTitle());
        }
    }

    private void animateExpand(){
        // Rotates from 360 to 180 degrees around the arrow's centre, a half turn that fill-after
        // holds once it ends.
        RotateAnimation rotate = new RotateAnimation(360, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    private void animateCollapse() {
        // Reverse half turn from 180 back to 360 degrees, which returns the arrow to its starting
        // orientation.
        RotateAnimation rotate = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }
}
