// Stand-in for the ads library's request (play-services-ads is not served here): it carries
// nothing, since no ad network is reached.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
