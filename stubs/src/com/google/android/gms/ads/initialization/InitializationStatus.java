// Stand-in for Google Mobile Ads' InitializationStatus: what an initialisation reports (nothing is read).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
