/*
 * Screen for setting up shuffle playback. Two buttons open RandomDialogFragment to pick the
 * switching interval and the station pool, and a third starts shuffle through PlayerService and
 * closes the screen. The dialog saves the choice in Preferences and sends UPDATE_RANDOM_UI. The
 * receiver registered in onCreate answers with updateUI, which reads Preferences back into the
 * button labels. Starting binds the service, calls startRandom once it is connected and unbinds
 * straight away.
 */
package ru.ixbelia.capriceradio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class RandomActivity extends AppCompatActivity {

    private Button mRandomButtonInterval, mRandomButtonStations;
    /**
     * Tag under which both dialogs are shown in the fragment manager.
     */
    public static final String DIALOG_RANDOM = "DialogRandom";
    /**
     * Passed to RandomDialogFragment.newInstance; the fragment compares the id with
     * DIALOG_ID_INTERVAL to show the interval list, and any other id shows the station list.
     */
    public static final int DIALOG_ID_INTERVAL = 0;
    public static final int DIALOG_ID_STATION = 1;
    /**
     * Used here for the label when no interval is saved: 10 becomes "10 " followed by the minutes
     * string.
     */
    public static final int DEFAULT_RANDOM_INTERVAL = 10;

    /**
     * Set true in onServiceConnected and cleared right after the unbind there, so onStop unbinds
     * only while a connection is still held.
     */
    private boolean isPlayerServiceBound = false;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            PlayerService playerService = ((PlayerService.MyBinder) iBinder).getService();
            isPlayerServiceBound = true;
            // startRandom runs while the binding is held; BIND_AUTO_CREATE in the play handler
            // creates the service if it is not already running.
            playerService.startRandom();
            // The screen closes on play, so onStop may come before this and find nothing to
            // unbind; the binding is needed only for startRandom.
            unbindService(this);
            isPlayerServiceBound = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            isPlayerServiceBound = false;
        }
    };

    /**
     * Lets the dialog refresh the labels without a reference to this activity; only the
     * UPDATE_RANDOM_UI action is acted on.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ru.ixbelia.capriceradio.UPDATE_RANDOM_UI".equals(action)) {
                updateUI();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // чтобы кнопки громкости работали всегда на медиаплеере
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // обновление кнопок после выбора в диалоге
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver flag is passed; RECEIVER_EXPORTED lets the implicit broadcast
            // that the dialog sends reach this receiver.
            registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_RANDOM_UI"),
                    RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, new IntentFilter("ru.ixbelia.capriceradio.UPDATE_RANDOM_UI"));
        }

        // The layout must be set before the findViewById calls and before updateUI, which use its
        // buttons.
        setContentView(R.layout.activity_random);

        // Кнопка возврата
        findViewById(R.id.random_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RandomActivity.this.onBackPressed();
            }
        });

        // Установка интервала переключения через диалог
        mRandomButtonInterval = findViewById(R.id.random_button_interval);
        mRandomButtonInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fmRandomInterval = getSupportFragmentManager();
                RandomDialogFragment dialog = RandomDialogFragment.newInstance(DIALOG_ID_INTERVAL,
                        RandomActivity.this.getString(R.string.shuffle_interval));
                dialog.show(fmRandomInterval, DIALOG_RANDOM);
            }
        });

        // Установка стилей для перемешивания через диалог
        mRandomButtonStations = findViewById(R.id.random_button_stations);
        mRandomButtonStations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fmRandomInterval = getSupportFragmentManager();
                RandomDialogFragment dialog = RandomDialogFragment.newInstance(DIALOG_ID_STATION,
                        RandomActivity.this.getString(R.string.shuffle_stations));
                dialog.show(fmRandomInterval, DIALOG_RANDOM);
            }
        });

        // Реализация сервиса PlayerService и закрытие экрана
        findViewById(R.id.random_button_playstop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pool id 0 stands for favorites; when there are none, nothing can be shuffled, so
                // a toast is shown, the screen stays open and nothing is bound.
                if (Preferences.getRandomStationsID(RandomActivity.this) == 0 &&
                        RadioLab.get(RandomActivity.this).getFavoriteRadios().isEmpty()) {
                    Toast.makeText(RandomActivity.this, getString(R.string.empty_favorite_list),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // используем PlayerService
                Intent intent = new Intent(RandomActivity.this, PlayerService.class);
                // Binding is asynchronous: mServiceConnection calls startRandom later, after this
                // handler returns.
                bindService(intent, mServiceConnection, BIND_AUTO_CREATE);

                RandomActivity.this.onBackPressed();
            }
        });

        updateUI();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releases a binding still held when the screen stops, so the connection is not kept after
        // the activity leaves the foreground.
        if (isPlayerServiceBound) {
            unbindService(mServiceConnection);
            isPlayerServiceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver is active for the activity's
        // whole lifetime.
        unregisterReceiver(mMessageReceiver);
    }

    private void updateUI() {
        // An empty stored interval gives the default label, such as "10 minutes"; otherwise the
        // saved string is shown as it is.
        String interval = Preferences.getRandomInterval(this);
        if (!interval.equals("")) {
            mRandomButtonInterval.setText(interval);
        } else {
            String minutes = DEFAULT_RANDOM_INTERVAL + " " + this.getString(R.string.minutes);
            mRandomButtonInterval.setText(minutes);
        }

        // Uses the numbering the dialog stores: id 4, for example, shows the style at table index
        // 2; negative ids leave the label as the layout set it.
        int id = Preferences.getRandomStationsID(this);
        if (id == 0) {
            mRandomButtonStations.setText(this.getString(R.string.title_favorites));
        } else if (id == 1) {
            mRandomButtonStations.setText(this.getString(R.string.title_all));
        } else if (id > 1) {
            // в таблице стилей нумерация с нуля
            mRandomButtonStations.setText(RadioLab.get(this).getStyleFromTable(id - 2).getStyleName());
        }
    }
}
