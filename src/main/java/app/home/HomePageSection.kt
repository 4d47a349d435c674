package app.home

import androidx.lifecycle.MutableLiveData
import java.util.Locale

abstract class HomePageSection(
    val index: Int,
    val subScreenName: String,
    private val updateAction: () -> Unit
)
{
    /** Override this method to implement custom refresh **/
    open fun refresh()
    {
        updateAction()
    }

    /** override to implement custom handling on pause **/
    open fun onPause()
    {
    }

    /** override to implement custom handling on resume **/
    open fun onResume()
    {
    }

    /** Call this to notify the page that new data is available */
    fun requestUpdate()
    {
        // postValue applies on the main thread later, so isLoading can still read false right
        // after this call.
        if (loading.value != true)
        {
            loading.postValue(true)
        } else
        {
            updateAction()
        }
    }

    val isLoading: Boolean
        get() = loading.value == true

    fun setActive(active: Boolean)
    {
        this.active = active
    }

    /**
     * Starts false, so the first requestUpdate posts true instead of calling updateAction.
     */
    val loading = MutableLiveData<Boolean>().apply { value = false }
    val locale: Locale = Locale.getDefault()
    var title: String = ""

    private var active: Boolean = false
}
