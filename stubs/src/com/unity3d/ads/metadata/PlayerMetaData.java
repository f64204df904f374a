// Stand-in for the ad SDK, which the package registries here do not serve: serves no ads.
package com.unity3d.ads.metadata;

import android.content.Context;

/** Player details for the ad service; nothing is kept or sent. */
public class PlayerMetaData {

    public PlayerMetaData(Context context) {
    }

    public void setServerId(String serverId) {
    }

    public void commit() {
    }
}
