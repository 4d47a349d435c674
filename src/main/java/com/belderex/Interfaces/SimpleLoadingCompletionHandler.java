package com.belderex.Interfaces;

/**
 * Gets the raw response of a request, or its failure.
 */
public interface SimpleLoadingCompletionHandler {

    void onCompletion(String response, boolean isFromCache);

    void onError();
}
