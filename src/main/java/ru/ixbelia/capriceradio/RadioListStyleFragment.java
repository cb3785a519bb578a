/*
 * Shows the radios of one style, whose id is read from Preferences, in a vertical RecyclerView.
 * While the fragment lives, it hides the activity's main area (coordinator, or tab_and_pager if
 * there is no coordinator) and shows the styles header and frame; onDestroy reverses this.
 * updateUI rebuilds the list on view creation, on every resume, and on UPDATE_UI or NEW_ADAPTER
 * broadcasts, which are received only between onResume and onPause. The scroll position is saved
 * from the layout manager before each new adapter is set and applied again afterwards, so a
 * refresh keeps the list where it was.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * отображение списка радиостанций в стиле
 * radio list (styles)
 */
public class RadioListStyleFragment extends Fragment {

    private static final String TAG = "+++RadioSTYLE_Fragment";
    private Context mContext;
    /**
     * Layout manager scroll state. It is written in onPause and again at the start of each
     * updateUI, then applied after the new adapter is set.
     */
    private Parcelable recyclerViewState;

    private RecyclerView mStyleRecyclerView;

    /**
     * Returns a new fragment with an empty arguments bundle and does not touch the fragment it is
     * called on.
     */
    public RadioListStyleFragment newInstance() {

        Bundle args = new Bundle();
        RadioListStyleFragment fragment = new RadioListStyleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for RadioLab, Preferences, the layout manager and receiver registration; onAttach
        // runs before onCreateView, so it is set by the time those use it.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        //скрываем в активности всё до списка
        if (getActivity().findViewById(R.id.coordinator) != null ){
            // Coordinator is checked first, so tab_and_pager is hidden only when the activity has
            // no coordinator view.
            getActivity().findViewById(R.id.coordinator).setVisibility(View.GONE);
        } else if (getActivity().findViewById(R.id.tab_and_pager) != null ){
            getActivity().findViewById(R.id.tab_and_pager).setVisibility(View.GONE);
        }
        // These two views are looked up with no null check, so the hosting activity's layout must
        // contain them.
        getActivity().findViewById(R.id.top_of_styles).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.frame_in_list).setVisibility(View.VISIBLE);

        View view = inflater.inflate(R.layout.fragment_radio_list, container, false);
        mStyleRecyclerView = view.findViewById(R.id.radio_list_recycler_view);
        // The title set below is the style name from RadioLab, looked up by the same preference id
        // that updateUI uses to pick the radios.
        mStyleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        ((TextView) getActivity().
                findViewById(R.id.styles_title)).setText(RadioLab.get(mContext).
                getStyleFromTable(Preferences.getStyleIdForRadioListStyleFragment(mContext)).getStyleName());//insert name of style
        // Back in the styles header calls the activity's onBackPressed, so it acts the same as the
        // system back key.
        getActivity().
                findViewById(R.id.styles_button_back).setOnClickListener(new View.OnClickListener(){//кнопка назад
            @Override
            public void onClick(View v){
                getActivity().onBackPressed();
            }
        });

        // Fills the list as soon as the view exists; onResume then runs updateUI again.
        updateUI();
        return view;
    }

    @Override
    public void onDestroy() {
        // Restores the activity views in the same order onCreateView hid them, with coordinator
        // taking precedence over tab_and_pager; this runs on destroy, not on view destruction.
        super.onDestroy();

        //возвращаем видимость элементов активности
        if (getActivity().findViewById(R.id.coordinator) != null ){
            getActivity().findViewById(R.id.coordinator).setVisibility(View.VISIBLE);
        } else if (getActivity().findViewById(R.id.tab_and_pager) != null ){
            getActivity().findViewById(R.id.tab_and_pager).setVisibility(View.VISIBLE);
        }
        getActivity().findViewById(R.id.top_of_styles).setVisibility(View.GONE);
        getActivity().findViewById(R.id.frame_in_list).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        //регистрируем приёмник широковещательных сообщений обновления адаптера
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the call takes an export flag. One receiver is registered under two
            // filters, and the single unregisterReceiver in onPause removes both.
            mContext.registerReceiver(mMessageReceiver,
                    new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"),
                    Context.RECEIVER_EXPORTED);
            mContext.registerReceiver(mMessageReceiver,
                    new IntentFilter("ru.ixbelia.capriceradio.NEW_ADAPTER"),
                    Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mMessageReceiver,
                    new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"));
            mContext.registerReceiver(mMessageReceiver,
                    new IntentFilter("ru.ixbelia.capriceradio.NEW_ADAPTER"));
        }
        // Broadcasts sent while paused were missed, so the list is rebuilt on every return.
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll state before the receiver is dropped.
        recyclerViewState = mStyleRecyclerView.getLayoutManager().onSaveInstanceState();
        // Pairs with the registration in onResume; both filters go away together.
        mContext.unregisterReceiver(mMessageReceiver);
    }

    //приёмник широковещательных сообщений обновления адаптера списка
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions trigger the same full rebuild; any other action is ignored.
            if ("ru.ixbelia.capriceradio.UPDATE_UI".equals(action) ||
                    "ru.ixbelia.capriceradio.NEW_ADAPTER".equals(action)) {
                updateUI();
            }
        }
    };

    private void updateUI() {
        // The style id is read again on each call, so a changed preference switches the list on
        // the next refresh.
        int styleId = Preferences.getStyleIdForRadioListStyleFragment(mContext);
        List<Radio> radios = RadioLab.get(mContext).getRadiosOfStyle(styleId);

        // Captured before setAdapter so the list can be put back at the same place once the new
        // adapter replaces the old one.
        recyclerViewState = mStyleRecyclerView.getLayoutManager().onSaveInstanceState();

        // A new adapter is built on each refresh instead of updating the old one; the 2 and the
        // style id are passed on as they stand.
        RadioListAdapter adapter = new RadioListAdapter(
                mContext,
                radios,
                2,
                styleId);
        mStyleRecyclerView.setAdapter(adapter);

        // Null before the layout manager has produced any state, in which case nothing is
        // restored.
        if (recyclerViewState != null) {
            mStyleRecyclerView.getLayoutManager().
                    onRestoreInstanceState(recyclerViewState);
        }
    }
}
