// Stand-in for the ad listener of Google's ads SDK, which no registry here serves; no ad is ever
// shown, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
