package com.belderex.Interfaces;

import android.os.Bundle;

import java.util.List;

/**
 * Gets what JsonDecoderHelper decoded from a response, or its failure, on the decoding thread.
 */
public interface DecodingCompletionHandler {

    void onCompletion(List<Object> data, boolean isFromCache, Bundle metaData);

    void onError();
}
