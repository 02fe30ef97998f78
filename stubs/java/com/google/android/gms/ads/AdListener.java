// Stand-in for the ads SDK's AdListener (a() closed, b() loaded).
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
