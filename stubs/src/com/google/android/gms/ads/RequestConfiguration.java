// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.google.android.gms.ads;

import java.util.List;

/** A request configuration, built with {@link Builder}; it holds nothing anyone reads. */
public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {
        /**
         * Dropped here, kept by the SDK.
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
