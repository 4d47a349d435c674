package com.belderex.Interfaces;

import android.os.Bundle;

import java.util.List;

/**
 * Gets the decoded items of a data request (on the main thread), or its failure.
 */
public interface LoadingCompletionHandler {

    void onCompletion(List<Object> data, boolean fromCache, Bundle metaData);

    void onError();
}
