package com.melnera.Solo;

import com.meldator.MeldaTorClient;
import com.meldator.core.BoomCodesListener;
import com.meldator.core.Feature;

import java.util.Map;

/**
 * Every unlock passes -1, so one matching feature is enough and the scan stops.
 */
final class FeaturesSyncListener implements BoomCodesListener {
    final Features features;

    FeaturesSyncListener(Features features) {
        this.features = features;
    }

    @Override
    public final void onFeatureUnlocked(Feature feature) {
        this.features.unlock(-1);
    }

    @Override
    public final void onFeaturesSynced(Map map) {
        // a synced feature that the Boom Codes SDK holds as earned unlocks, as a redeemed one does
        for (Object id : map.keySet()) {
            if (MeldaTorClient.getInstance().isFeatureUnlocked((String) id)) {
                this.features.unlock(-1);
                break;
            }
        }
        // The license is checked after every sync, whether or not anything unlocked.
        this.features.verifyLicense();
    }
}
