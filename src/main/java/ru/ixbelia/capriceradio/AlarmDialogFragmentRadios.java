/*
 * Station picker for the alarm. It lists the favourite stations and puts the passed-in station
 * first when it is not a favourite. When the user chooses one, its id is saved into the stored
 * alarm and an UPDATE_ALARM_UI broadcast is sent so AlarmActivity redraws.
 */
package ru.ixbelia.capriceradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

public class AlarmDialogFragmentRadios extends DialogFragment {

    private static final String RADIO_ID = "radio_id";

    public static AlarmDialogFragmentRadios newInstance(int radio_id) {
        Bundle args = new Bundle();
        args.putInt(RADIO_ID, radio_id);
        AlarmDialogFragmentRadios fragment = new AlarmDialogFragmentRadios();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The passed-in station id is looked up in RadioLab, and its station id is compared with
        // each favourite's id.
        int radioID = getArguments().getInt(RADIO_ID);

        RadioLab radioLab = RadioLab.get(getActivity());
        final List<Radio> radios = radioLab.getFavoriteRadios();

        boolean flag = false;
        for (Radio r : radios) {
            if (r.getId() == radioLab.getRadio(radioID).getId()) {
                flag = true;
            }
        }
        if (!flag) {
            radios.add(0, radioLab.getRadio(radioID));
        }

        // Names are built in list order, so the clicked index which points to the same position in
        // radios.
        CharSequence[] radiosNames = new CharSequence[radios.size()];
        for (int i = 0; i < radios.size(); i++) {
            radiosNames[i] = radios.get(i).getName();
        }

        return new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setTitle(R.string.station)
                .setItems(radiosNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Alarm alarm = AlarmLab.get(getActivity()).getAlarm();
                        alarm.setRadioID(radios.get(which).getId());
                        AlarmLab.get(getActivity()).updateAlarm(alarm);
                        // This broadcast is sent without a package. AlarmActivity's receiver
                        // redraws its views when it arrives.
                        Intent i = new Intent("ru.ixbelia.capriceradio.UPDATE_ALARM_UI");
                        getActivity().sendBroadcast(i);
                    }
                })
                .create();
    }
}
