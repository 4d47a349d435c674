package app.params

import com.belderex.core.models.coredata.CoreDataParams

/**
 * The core-data parameters a settings request is made with; an equal request is not reloaded.
 */
data class CoreDataRequest(val coreDataParams: CoreDataParams)
