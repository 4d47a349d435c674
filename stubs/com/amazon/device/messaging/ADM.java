// Stand-in for Amazon Device Messaging (com.amazon.device.messaging), which no registry serves here. It answers as on a
// device without Amazon's messaging service: not supported, no registration.
package com.amazon.device.messaging;

import android.content.Context;
import android.util.Log;

public class ADM {
    public ADM(Context context) {
    }

    public boolean isSupported() {
        return false;
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
        Log.w("ADM", "Amazon Device Messaging is not available on this device");
    }
}
