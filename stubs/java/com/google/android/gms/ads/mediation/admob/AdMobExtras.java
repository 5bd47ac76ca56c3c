package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

/**
 * Stand-in for the ad network's targeting extras: wraps the bundle of key/values.
 */
public class AdMobExtras {

    private final Bundle extras;

    public AdMobExtras(Bundle extras) {
        this.extras = extras;
    }
}
