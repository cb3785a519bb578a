/*
 * Shows a list dialog for choosing between the built-in equalizer (item 0) and an external one
 * (item 1) and stores the choice in Preferences. Choosing external first checks that some activity
 * handles the platform audio effect control panel action; if one does, the built-in equalizer is
 * disabled and type 1 is stored, and if none does, a toast is shown and the stored type is left as
 * it was. After any choice, an UPDATE_SETTING_UI broadcast is sent.
 */
package ru.ixbelia.capriceradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class EqualizerDialogFragment extends DialogFragment {

    public static final String ARGUMENT = "DialogTimerArgument";
    public static final String DIALOG_TIMER = "DialogTimer";

    /**
     * Set in onAttach; onCreateDialog uses it for the builder and in click handling, and the
     * fragment lifecycle runs onAttach first.
     */
    private Context mContext;

    public static EqualizerDialogFragment newInstance(){
        return new EqualizerDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
        builder.setTitle(R.string.settings_preferred_eq_title)
                .setItems(R.array.array_preferred_eq, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in array_preferred_eq.
                        if (which == 0) {
                            Preferences.setEqualizerType(mContext, 0);
                        } else if (which == 1) {
                            String EXTERN_EQ_PANEL = "android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL";
                            Intent targetCheck = new Intent(EXTERN_EQ_PANEL);
                            // resolveActivity returns null when no installed activity handles the
                            // action.
                            if (mContext.getPackageManager().resolveActivity(targetCheck, 0) != null) {
                                Preferences.setEqualizerEnable(mContext, false);
                                Preferences.setEqualizerType(mContext, 1);
                            } else {
                                Toast.makeText(mContext, R.string.equalizer_external_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Sent for every choice, including a failed external one.
                        Intent intent = new Intent("ru.ixbelia.capriceradio.UPDATE_SETTING_UI");
                        mContext.sendBroadcast(intent);
                    }
                });
        return builder.create();
    };
}
