// Stand-in for the AATKit SDK's banner request error.
package com.taltator.addapptr;

public class BannerRequestError {
    private final String message;

    public BannerRequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
