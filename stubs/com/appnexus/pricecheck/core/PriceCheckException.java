// Stand-in for AppNexus PriceCheck's initialisation error.
package com.appnexus.pricecheck.core;

public class PriceCheckException extends Exception {
    public PriceCheckException(String message) {
        super(message);
    }
}
