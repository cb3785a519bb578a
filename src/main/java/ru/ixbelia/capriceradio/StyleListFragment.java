/*
 * Lists the music styles from RadioLab in a RecyclerView. updateUI builds the adapter the first
 * time and, on each later resume, redraws only the row last tapped. A tap on a row stores that
 * style's id in Preferences, pops the top back-stack entry and adds a RadioListStyleFragment,
 * which takes no arguments and so learns the style from Preferences.
 */
package ru.ixbelia.capriceradio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StyleListFragment extends Fragment {

    private static final String TAG = "+++RadioALLSTYLE";

    private RecyclerView mRadioRecyclerView;
    private MyAdapter mRadioAdapter;
    /**
     * Adapter position of the last tapped row, written in MyViewHolder.onClick and used by
     * updateUI to redraw that row.
     */
    private int mUpdatePosition;
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_list, container, false);
        mRadioRecyclerView = view.findViewById(R.id.radio_list_recycler_view);
        mRadioRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        updateUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Called from both onCreateView and onResume; the adapter is created only once, so styles are
     * read from RadioLab again but later changes to their number are not shown.
     */
    private void updateUI() {
        RadioLab radioLab = RadioLab.get(mContext);
        List<Style> styles = radioLab.getStyles();
        if (mRadioAdapter == null)
        {
            mRadioAdapter = new MyAdapter(styles);
            mRadioRecyclerView.setAdapter(mRadioAdapter);
        } else{
            mRadioAdapter.notifyItemChanged(mUpdatePosition);
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<Style> mStyles;

        public MyAdapter(List<Style> styles) {
            this.mStyles = styles;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.list_item_radio_styles, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Style style = mStyles.get(position);
            // The holder keeps its Style so onClick can read the id without looking up the
            // position again.
            holder.mStyle = style;
            holder.mTitle.setText(style.getStyleName());

        }

        @Override
        public int getItemCount() {
            return mStyles.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView mTitle;
            private Style mStyle;

            public MyViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.style_item_radio);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Recorded before navigating so the next onResume redraws this row.
                mUpdatePosition = mRadioRecyclerView.getChildAdapterPosition(v);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();
                // The style id goes through Preferences because RadioListStyleFragment.newInstance
                // takes no arguments.
                Preferences.setStyleIdForRadioListStyleFragment(mContext, mStyle.getStyleId());
                RadioListStyleFragment fragment = new RadioListStyleFragment().newInstance();
                // Added to the back stack so back returns from the style's radio list.
                fragmentManager
                        .beginTransaction()
                        .add(R.id.frame_in_list, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }
}
