/*
 * Dialog that lets the user pick either the shuffle interval or the station pool, depending on the
 * id passed to newInstance. A tap saves the choice in Preferences and broadcasts UPDATE_RANDOM_UI
 * so RandomActivity refreshes its labels.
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

import java.util.List;

public class RandomDialogFragment extends DialogFragment {

    private static final String DIALOG_ID = "icon_id";
    private static final String TITLE = "title";
    private Context mContext;

    /**
     * Id and title go into the fragment arguments, which the framework keeps when it re-creates
     * the dialog, rather than into fields.
     */
    public static RandomDialogFragment newInstance(int dialogId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(DIALOG_ID, dialogId);
        bundle.putString(TITLE, title);

        RandomDialogFragment dialog = new RandomDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the builders, the preference writes and the broadcasts in the click handlers.
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int selectId = getArguments().getInt(DIALOG_ID);
        final String selectTitle = getArguments().getString(TITLE);

        AlertDialog.Builder builder;
        // выбор интервала
        if (selectId == RandomActivity.DIALOG_ID_INTERVAL) {
            // The lookup array and the displayed items come from the same resource, so which
            // indexes straight into it and the chosen string itself is stored.
            final String[] intervalArray = getResources().getStringArray(R.array.array_random_interval);

            builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
            builder.setTitle(selectTitle)
                    .setItems(R.array.array_random_interval, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Preferences.setRandomInterval(mContext, intervalArray[which]);
                            Intent sendIntent = new Intent("ru.ixbelia.capriceradio.UPDATE_RANDOM_UI");
                            mContext.sendBroadcast(sendIntent);
                        }
                    });
        } else { // выбор стиля
            List<Style> styleArrayList = RadioLab.get(mContext).getStyles();
            // Two fixed entries come first: three styles, for example, give five items, favorites
            // and all followed by the styles at positions 2 to 4.
            CharSequence[] stylesArray = new CharSequence[styleArrayList.size() + 2]; // + "Любимые" и "Все"
            stylesArray[0] = getString(R.string.title_favorites);
            stylesArray[1] = getString(R.string.title_all);
            for (int i = 0; i < styleArrayList.size(); i++) {
                stylesArray[i + 2] = styleArrayList.get(i).getStyleName();
            }

            builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
            builder.setTitle(selectTitle)
                    .setItems(stylesArray, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 0 - любимые, 1 - все, дальше стили со сдвигом на 2
                            Preferences.setRandomStationsID(mContext, which);
                            Intent sendIntent = new Intent("ru.ixbelia.capriceradio.UPDATE_RANDOM_UI");
                            // Sent after the preference is written, so the receiver in
                            // RandomActivity reads the new value.
                            mContext.sendBroadcast(sendIntent);
                        }
                    });
        }
        return builder.create();
    }
}
