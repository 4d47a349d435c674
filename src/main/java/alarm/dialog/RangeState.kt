/*
 * Keeps minimum and maximum values, each with a previous value, as LiveData defaulting to 0 and
 * 100.
 */
package alarm.dialog

import androidx.lifecycle.MutableLiveData

class RangeState {

    private val minValue = MutableLiveData(0)
    private val minPrevious = MutableLiveData(0)
    private val maxValue = MutableLiveData(100)
    private val maxPrevious = MutableLiveData(100)

}
