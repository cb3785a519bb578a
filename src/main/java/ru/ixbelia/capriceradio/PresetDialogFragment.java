/*
 * Shows a list dialog of equalizer preset names handed in through the fragment's arguments. When
 * the user taps an item, the item's text is saved through Preferences.setPresetName. A
 * FILTER_UPDATE_EQUALIZER_UI broadcast then goes out carrying the tapped index, so listeners get a
 * position in the same list.
 */
package ru.ixbelia.capriceradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class PresetDialogFragment extends DialogFragment {

    public static final String PRESETS =
            "presetsequalizer";

    /**
     * The list travels in the arguments Bundle so it is still there when the system recreates the
     * fragment; create the fragment through this method, because onCreateDialog reads the list
     * unchecked.
     */
    public static PresetDialogFragment newInstance(ArrayList<String> presets) {
        Bundle args = new Bundle();
        args.putStringArrayList(PRESETS, presets);

        PresetDialogFragment fragment = new PresetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        final ArrayList<String> presets = getArguments()
                .getStringArrayList(PRESETS);

        // setItems takes an array, so the list is copied into a CharSequence[] in the same order,
        // which keeps indices aligned with the broadcast extra.
        final CharSequence[] items = new CharSequence[presets.size()];
        for (int i = 0; i < presets.size(); i++) {
            items[i] = presets.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(),
                R.style.MyDialogTheme);
        return builder
                .setTitle(R.string.equalizer_preset)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the saved name and the broadcast index come from the same position
                        // in items.
                        Preferences.setPresetName(getActivity(), (String) items[which]);
                        // notify the equalizer UI
                        Intent intent = new Intent(Preferences.FILTER_UPDATE_EQUALIZER_UI);
                        // The extra is the position in the presets list, not the name, so a
                        // receiver must hold the same list to map it back.
                        intent.putExtra("ru.ixbelia.capriceradio.preset", which);
                        getActivity().sendBroadcast(intent);
                    }
                })
                .create();
    }
}
