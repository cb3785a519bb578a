/*
 * Static helpers for connectivity and station switching. isOnline asks the ConnectivityManager
 * about the active network. nextRadio and previousRadio pick the list the user browses from the
 * saved flag, move the saved station id one step with wrap-around, and broadcast RADIO_CHANGES. If
 * the current station is not in that list, they search the full list instead and reset the flag to
 * 0.
 */
package ru.ixbelia.capriceradio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class PlayerTools {

    /**
     * Returns false when there is no ConnectivityManager or no active network; a connection still
     * being set up counts as online.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Переключение на следующую радиостанцию
    public static void nextRadio(Context context) {
        int flagListRadio = Preferences.getFlagListRadio(context);
        int iPlayRadio = Preferences.getStationPlay(context);
        List<Radio> radios;
        // 1 - favorite list, 2 - genre list, anything else - all stations
        switch (flagListRadio) {
            case 1:
                radios = RadioLab.get(context).getFavoriteRadios();
                break;
            case 2:
                radios = RadioLab.get(context).getRadiosOfStyle(Preferences.getIdGenreForRadioList(context));
                break;
            default:
                radios = RadioLab.get(context).getRadios();
                break;
        }
        // With ids [5, 8, 12], current 8 moves to 12 and current 12 wraps to 5; the first match
        // saves, broadcasts and returns.
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).getId() == iPlayRadio) {
                if (i < radios.size() - 1) {
                    iPlayRadio = radios.get(i + 1).getId();
                    Preferences.setStationPlay(context, iPlayRadio);
                } else {
                    iPlayRadio = radios.get(0).getId();
                    Preferences.setStationPlay(context, iPlayRadio);
                }
                context.sendBroadcast(new Intent("ru.ixbelia.capriceradio.RADIO_CHANGES"));
                return;
            }
        }
        // Reached only when the current id is not in the chosen list, for example a station no
        // longer in favourites. The full list is searched and the flag reset to all stations; if
        // the id is nowhere, nothing is saved but the broadcast still goes out.
        radios = RadioLab.get(context).getRadios();
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).getId() == iPlayRadio) {
                Preferences.setFlagListRadio(context, 0);
                if (i < radios.size() - 1) {
                    Preferences.setStationPlay(context, radios.get(i + 1).getId());
                } else {
                    Preferences.setStationPlay(context, radios.get(0).getId());
                }
            }
        }
        context.sendBroadcast(new Intent("ru.ixbelia.capriceradio.RADIO_CHANGES"));
    }

    // Переключение на предыдущую радиостанцию
    public static void previousRadio(Context context) {
        int flagListRadio = Preferences.getFlagListRadio(context);
        int iPlayRadio = Preferences.getStationPlay(context);
        List<Radio> radios;
        // 1 - favorite list, 2 - genre list, anything else - all stations
        switch (flagListRadio) {
            case 1:
                radios = RadioLab.get(context).getFavoriteRadios();
                break;
            case 2:
                radios = RadioLab.get(context).getRadiosOfStyle(Preferences.getIdGenreForRadioList(context));
                break;
            default:
                radios = RadioLab.get(context).getRadios();
        }
        // Mirror of nextRadio: with ids [5, 8, 12], current 8 moves to 5 and current 5 wraps to
        // 12.
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).getId() == iPlayRadio) {
                if (i == 0) {
                    iPlayRadio = radios.get(radios.size() - 1).getId();
                    Preferences.setStationPlay(context, iPlayRadio);
                } else {
                    iPlayRadio = radios.get(i - 1).getId();
                    Preferences.setStationPlay(context, iPlayRadio);
                }
                context.sendBroadcast(new Intent("ru.ixbelia.capriceradio.RADIO_CHANGES"));
                return;
            }
        }
        // Same fallback as in nextRadio: search the full list, reset the flag to 0 and step back
        // from the match.
        radios = RadioLab.get(context).getRadios();
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).getId() == iPlayRadio) {
                Preferences.setFlagListRadio(context, 0);
                if (i == 0) {
                    Preferences.setStationPlay(context, radios.get(radios.size() - 1).getId());
                } else {
                    Preferences.setStationPlay(context, radios.get(i - 1).getId());
                }
            }
        }
        context.sendBroadcast(new Intent("ru.ixbelia.capriceradio.RADIO_CHANGES"));
    }

}
