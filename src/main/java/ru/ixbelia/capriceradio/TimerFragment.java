package ru.ixbelia.capriceradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * Sleep-timer dialog. The chosen item is passed to PlayerService after binding to it.
 */
public class TimerFragment extends DialogFragment {

    static final String DIALOG_TIMER = "DialogTimer";
    private static final String TAG = "+++TimerFragment";
    private Context mContext;
    private boolean isPlayerServiceBound = false;
    private String timerValue;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String[] timerArray = getResources().getStringArray(R.array.array_timer);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
        builder.setTitle(R.string.timer_title)
                .setItems(R.array.array_timer, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Stored because binding is asynchronous, and onServiceConnected reads
                        // this value later.
                        timerValue = timerArray[which];

                        // подключаемся к сервису
                        Intent intent = new Intent(mContext, PlayerService.class);
                        // Each tap binds again. BIND_AUTO_CREATE creates the service if it is not
                        // already running.
                        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                });
        return builder.create();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Сервис подключен. Нам возвращается объект IBinder. Приводим его к MyBinder,
            // получаем через него объект PlayerService,
            // теперь вызовом его методов можно управлять Плеером
            PlayerService.MyBinder binder = (PlayerService.MyBinder) service;
            PlayerService myService = binder.getService();
            // Сервис связан
            isPlayerServiceBound = true;
            // An item with a space must begin with an integer. That number starts the timer and
            // playback starts too. An item without a space stops the timer.
            String[] splitTimerValue = timerValue.split(" ");
            if (splitTimerValue.length > 1){
                myService.startTimer(Integer.parseInt(splitTimerValue[0])); // значение из массива
                // запустить воспроизведение через широковещательное сообщение
                Intent intent = new Intent("ru.ixbelia.capriceradio.PLAY_RADIO");
                mContext.sendBroadcast(intent);
            } else {
                myService.stopTimer();
            }
            // The dialog closes on the tap, so onStop may come before this and find nothing to
            // unbind; the binding is needed only for the timer call.
            mContext.unbindService(this);
            isPlayerServiceBound = false;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isPlayerServiceBound = false;
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Если связь с сервисом установлена, разрываем ее
        if (isPlayerServiceBound) {
            // onServiceDisconnected runs only when the connection is lost unexpectedly, so the
            // flag is cleared here after unbinding.
            Objects.requireNonNull(mContext).unbindService(mServiceConnection);
            isPlayerServiceBound = false;
        }
    }
}
