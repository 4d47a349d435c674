/*
 * Keeps four private d0_2 holders, two created with 0 and two with 100.
 */
package app.modal;

import androidx.lifecycle.d0_2;

public final class ProgressState {
    private final d0_2 minValue = new d0_2(0);
    private final d0_2 initialMinValue = new d0_2(0);
    private final d0_2 maxValue = new d0_2(100);
    private final d0_2 initialMaxValue = new d0_2(100);
}
