// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.ads.metadata;

import android.content.Context;

/** Mediation details for the ad service; nothing is kept or sent. */
public class MediationMetaData {

    public MediationMetaData(Context context) {
    }

    public void setOrdinal(int ordinal) {
    }

    public void commit() {
    }
}
