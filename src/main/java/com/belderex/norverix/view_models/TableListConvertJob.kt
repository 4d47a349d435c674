/*
 * Moves the table list build onto the Default dispatcher and suspends the caller until the items
 * are posted.
 */
package com.belderex.norverix.view_models

import android.app.Application
import com.belderex.core.models.coredata.ResponseData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TableListConvertJob(
    private val application: Application,
    private val data: List<ResponseData>,
    private val model: TableViewModel
) {

    /**
     * withContext returns only after the build job finishes.
     */
    suspend fun run() = withContext(Dispatchers.Default) {
        TableListBuildJob(application, data, model).run()
    }
}
