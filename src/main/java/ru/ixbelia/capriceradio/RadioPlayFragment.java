/*
 * Shows one station, chosen by the id in the fragment arguments: its image plus two scrolling
 * lines for song and singer. updateUI fills those lines only when this station matches the
 * playing-station id in Preferences. The text then comes from the shared static playback state in
 * PlaybackManager and the metadata string in LocalPlayback; otherwise both lines are empty. The
 * text is refreshed on view creation, on every resume, and on UPDATE_UI broadcasts received while
 * resumed. A long press on either line copies the whole current metadata string to the clipboard.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ru.ixbelia.capriceradio.playback.LocalPlayback;
import ru.ixbelia.capriceradio.playback.PlaybackManager;

/**
 * Фрагмент просмотра радиостанции и ее наименовании.
 */

public class RadioPlayFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the station id and onCreate reads it back.
     */
    public static final String ARG_RADIO_ID ="ru.ixbelia.capriceradio.radio_id";
    private Context mContext;

    /**
     * Both fields are static, so one value is shared by every instance of the fragment within the
     * process.
     */
    public static int preFlagListRadio;
    public static int preIdGenreForRadioList = -1;

    private TextView mMetadataSong;//текст метаданных
    private TextView mMetadataSinger;//текст метаданных(исполнитель)
    /**
     * Loaded in onCreate; onCreateView and updateUI dereference it, relying on onCreate having run
     * before them.
     */
    private Radio mRadio;//поле объекта класса Radio

    //создание фрагмента для радиостанции с заданным id
    public static RadioPlayFragment newInstance(int radioId) {

        Bundle args = new Bundle();
        // The arguments bundle is kept by the framework when the fragment is recreated, so
        // onCreate can look the station up again from this id.
        args.putInt(ARG_RADIO_ID, radioId);
        RadioPlayFragment fragment = new RadioPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //приём аргумента - id станции
        int radioId = getArguments().getInt(ARG_RADIO_ID);
        //получение доступа к выбраной радиостанции
        mRadio = RadioLab.get(getActivity()).getRadio(radioId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no UPDATE_UI broadcast reaches a paused
        // fragment.
        mContext.unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view already exists here because onCreateView runs before onResume; the text is
        // refreshed before the receiver is registered.
        updateUI();
        //регистрируем приёмник обновления фрагмента
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the call takes an export flag; older versions use the two-argument form
            // below.
            mContext.registerReceiver(mMessageReceiver,
                    new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"),
                    Context.RECEIVER_EXPORTED);
        } else {//for android older 13
            mContext.registerReceiver(mMessageReceiver,
                    new IntentFilter("ru.ixbelia.capriceradio.UPDATE_UI"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_radio, container, false);

        //записываем выданное представление изображения выбранной радиостанции
        ((ImageView)v.findViewById(R.id.image_of_radio)).setImageResource(mRadio.getImageResourceId());

        //записываем выданное представление названия текущей музыкальной композиции (метаданных)
        mMetadataSong = v.findViewById(R.id.metadata_song);
        mMetadataSong.setSelected(true);//для подбежки строки если она длиннее, чем экран
        // Copies only when the metadata is non-empty and this fragment's station is the one stored
        // as playing; the non-short-circuit & evaluates both sides. Returning false when nothing
        // is copied leaves the long click unconsumed.
        mMetadataSong.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean canCopy = false;
                if (LocalPlayback.metaData.length() > 0 &
                        Preferences.getStationPlay(getActivity()) == mRadio.getId()) {
                    canCopy = true;
                }
                if (canCopy) {
                    ClipboardManager clipboardManager =
                            (ClipboardManager) mContext.
                                    getSystemService(Context.CLIPBOARD_SERVICE);
                    // The full metadata string is copied, not the split part shown on this line;
                    // for "Singer - Song" the clipboard gets "Singer - Song".
                    ClipData clip = ClipData.newPlainText("text", LocalPlayback.metaData);
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(
                            getActivity(), R.string.copy_clipboard, Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                return false;
            }
        });
        //записываем выданное представление имени музыканта
        mMetadataSinger = v.findViewById(R.id.metadata_singer);
        mMetadataSinger.setSelected(true);//для подбежки строки если она длиннее, чем экран
        // Same rule and same copied text as the song line, so a long press on either line gives an
        // identical result.
        mMetadataSinger.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean canCopy = false;
                if (LocalPlayback.metaData.length() > 0 &
                        Preferences.getStationPlay(getActivity()) == mRadio.getId()) {
                    canCopy = true;
                }
                if (canCopy) {
                    ClipboardManager clipboardManager =
                            (ClipboardManager) mContext.
                                    getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip =
                            ClipData.newPlainText("text", LocalPlayback.metaData);
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(getActivity(),
                            R.string.copy_clipboard, Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                return false;
            }
        });
        // Fills the lines right away; onResume refreshes them again.
        updateUI();
        return v;
    }

    //приёмник широковещательных сообщений обновления Activity
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only UPDATE_UI is registered and handled; any other action is ignored.
            if ("ru.ixbelia.capriceradio.UPDATE_UI".equals(action)) {
                updateUI();
            }
        }
    };

    private void updateUI() {
        // True only when the stored playing-station id equals this fragment's station id; every
        // other station's page shows empty lines.
        boolean isStationPlay = false;
        if (Preferences.getStationPlay(getActivity())== mRadio.getId()){
            isStationPlay = true;
        }

        // Reconnecting is checked first, so it overrides any playback state; state 2 is then shown
        // as buffering and state 3 as playing.
        if (PlaybackManager.isReconnect & isStationPlay){
            mMetadataSong.setText(getString(R.string.state_reconnecting));
            mMetadataSinger.setText("");
        } else if (PlaybackManager.sPlaybackState == 2 & isStationPlay) {//буферизация
            mMetadataSong.setText(getString(R.string.state_buffering));
            mMetadataSinger.setText("");
        } else if (PlaybackManager.sPlaybackState == 3 & isStationPlay) {//воспроизведение
            //надо разбить строку метаданных на имя певца и название песни
            String[] singerSong = LocalPlayback.metaData.split(" - ", 2);
            // The limit of 2 splits only at the first " - ". For "A - B - Live" the singer is "A"
            // and the song is "B - Live". Metadata without the separator has length 1, and the
            // station name is shown instead.
            if (singerSong.length > 1) {
                mMetadataSong.setText(singerSong[1]);
                mMetadataSinger.setText(singerSong[0]);
            } else {
                mMetadataSong.setText(mRadio.getName());
                mMetadataSinger.setText("");
            }
        } else {//ничего нет, не играет, ошибка или пауза
            // Any other state, or a different station, clears both lines.
            mMetadataSong.setText("");
            mMetadataSinger.setText("");
        }
    }
}
