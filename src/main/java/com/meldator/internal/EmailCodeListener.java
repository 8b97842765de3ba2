package com.meldator.internal;

import com.meldator.core.Feature;

/** Results of asking the service to e-mail a Boom Code. */
public interface EmailCodeListener {
    void onCodeSent(Feature feature);

    void onFailure(String message);

    void onError(String message);
}
