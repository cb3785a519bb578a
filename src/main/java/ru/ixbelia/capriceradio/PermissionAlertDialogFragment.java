/*
 * Shows a dialog about the exact-alarm permission. Its positive button opens the system page for
 * this app's exact-alarm access, and cancel only closes the dialog.
 */
package ru.ixbelia.capriceradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Explains that the alarm needs the exact-alarm permission (API 31 and up) and opens the system
 * screen where it is granted.
 */
public class PermissionAlertDialogFragment extends DialogFragment {

    private Context mContext;

    public static PermissionAlertDialogFragment newInstance() {
        return new PermissionAlertDialogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is stored on attach because onCreateDialog and the click handler need one,
        // and the dialog is built only after attach.
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
        builder.setTitle(R.string.permission_exact_alarm_title)
                .setMessage(R.string.permission_exact_alarm_message)
                .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen exists only from API 31, where the permission does.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // The "package:" URI opens the settings screen at this app's own entry
                            // rather than at a list of all apps.
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                    Uri.parse("package:" + mContext.getPackageName()));
                            mContext.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        // The fragment shows the dialog built here, so its lifecycle follows the fragment across
        // recreation.
        return builder.create();
    }
}
