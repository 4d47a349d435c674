// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves here: it starts the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.d("Fabric", "kit " + kit.getClass().getSimpleName() + " started");
    }
}
