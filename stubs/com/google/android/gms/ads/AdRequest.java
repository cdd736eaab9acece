/*
 * Stand-in for the ad SDK's AdRequest, which no registry here serves: an empty request that the
 * stand-in AdView takes.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
