// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: hears that initialisation ended.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
