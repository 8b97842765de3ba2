package com.melnera.Solo;

import com.meldator.core.BoomCodesListener;
import com.meldator.core.Feature;

import java.util.Map;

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
        this.features.verifyLicense();
    }
}
