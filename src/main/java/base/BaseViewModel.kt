package base

import android.content.Context
import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models. Some pass their Application here; the subclasses keep what they
 * need of it themselves.
 */
open class BaseViewModel(@Suppress("UNUSED_PARAMETER") context: Context? = null) : ViewModel()
