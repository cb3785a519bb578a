/*
 * Shows a list dialog of problem types for a station and opens the user's email app with a
 * prepared report. The station id comes in through the fragment arguments; onCreateDialog looks
 * the station up in RadioLab only for a positive id and keeps the result in mRadio. When a problem
 * is tapped, its title becomes the subject and a body is built from the station name and, for some
 * problems, the current track metadata held in LocalPlayback. sendEmail hands the message to any
 * app that handles mailto: and shows a toast when none is installed.
 */
package ru.ixbelia.capriceradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ru.ixbelia.capriceradio.playback.LocalPlayback;

public class ProblemReportFragment extends DialogFragment {


    /**
     * Bundle key for the station id passed to newInstance.
     */
    private static final String ARGUMENT =
            "ProblemReportFragmentArgument";
    public static final String DIALOG_PROBLEM =
            "ProblemReportFragmentDialog";
    /**
     * Recipients placed in the EXTRA_EMAIL extra of every report.
     */
    public static final String[] EMAIL_ADDRESSES = {
            "feedback@mail.example",
            "contact@station.example"
    };

    /**
     * Station the report is about; null when the id is not positive or the arguments are missing.
     */
    private Radio mRadio;

    public static ProblemReportFragment newInstance(int radioId) {
        ProblemReportFragment fragment = new ProblemReportFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT, radioId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Reset on each dialog creation so a recreated dialog does not keep a stale station.
        mRadio = null;
        // radio is only looked up for a positive id
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so a missing id also skips the lookup.
            int radioID = getArguments().getInt(ARGUMENT);
            if (radioID > 0) {
                mRadio = RadioLab.get(getActivity())
                        .getRadio(radioID);
            }
        }

        // Problem titles, used as e-mail subjects
        final String []problemsArray = getResources()
                .getStringArray(R.array.array_problems);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(),
                R.style.MyDialogTheme
        );
        // The dialog items and problemsArray come from the same array resource, so which indexes
        // both the same way.
        return builder.setTitle(R.string.title_choose_problem)
                .setItems(R.array.array_problems,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String text;
                // With no station found, the body names none instead of failing.
                String stationName = mRadio != null ? mRadio.getName() : "";
                // Index 0 reports the station only; index 1 adds the current track and an empty
                // supposed-genre line for the user to fill in; index 2 adds the current track; any
                // other index sends an empty body with the subject still set.
                switch (which) {
                    case 0:
                        text = getString(R.string.station)
                                + ": " + stationName;
                        break;

                    case 1:
                        // For index 1 the body reads, with localized labels, "Station: name", then
                        // "Song: metadata", then "Supposed genre: " left blank; a null metaData is
                        // concatenated as the text "null".
                        text = getString(R.string.station)
                                + ": " + stationName
                                + "\n" + getString(R.string.song)
                                + ": " + LocalPlayback.metaData
                                + "\n" + getString(R.string.supposed_genre)
                                + ": ";
                        break;

                    case 2:
                        text = getString(R.string.station)
                                + ": " + stationName
                                + "\n" + getString(R.string.song)
                                + ": " + LocalPlayback.metaData;
                        break;

                    default:
                        text = "";
                }
                // problemsArray[which] becomes the subject, so each problem title reaches the
                // email app unchanged.
                sendEmail(problemsArray[which], text);
            }
        }).create();

    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; recipients, subject
     * and body travel as extras.
     */
    private void sendEmail(String subject, String messageBody) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, EMAIL_ADDRESSES);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                    R.string.message_no_email_app,
                    Toast.LENGTH_SHORT)
            .show();
        }
    }
}
