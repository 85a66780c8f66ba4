// Stand-in for the Google Mobile Ads request (an outside ad service, not part of this project).
// Nothing is ever sent, so the extras the screens add are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
