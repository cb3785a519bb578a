/*
 * Lets the user pick the sound quality from a list dialog. A tap on the first or second item saves
 * 0 or 1 through Preferences, and every tap sends a broadcast so screens showing settings can
 * refresh.
 */
package ru.ixbelia.capriceradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class SoundQualityDialogFragment extends DialogFragment {

    private Context mContext;

    public static SoundQualityDialogFragment newInstance(){
        return new SoundQualityDialogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for building the dialog and for the click handler, which runs after onCreateDialog.
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
        builder.setTitle(R.string.settings_sound_quality_title)
                .setItems(R.array.array_sound_quality, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item index is stored as the quality value; any index above 1 saves
                        // nothing but still sends the broadcast.
                        if (which == 0)
                            Preferences.setSoundQuality(mContext, 0);
                        else if (which == 1)
                            Preferences.setSoundQuality(mContext, 1);
                        // сообщаем об изменении настроек
                        Intent intent = new Intent("ru.ixbelia.capriceradio.UPDATE_SETTING_UI");
                        mContext.sendBroadcast(intent);
                    }
                });
        return builder.create();
    }
}
