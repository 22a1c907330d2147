// Stand-in for Google Mobile Ads (an ad service): receives the revenue of an ad.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
