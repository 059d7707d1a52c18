// Stand-in for Google Mobile Ads (not served): loads nothing over the network, reports its callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
