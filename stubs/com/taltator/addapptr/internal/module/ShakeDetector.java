// Stand-in for the AATKit SDK's shake detector of the debug screen: the debug shake is off in this build
// (AATKitConfiguration.setUseDebugShake keeps nothing), so it reports no shake.
package com.taltator.addapptr.internal.module;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(float maximumRange, OnShakeListener listener) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
