/*
 * Builds table list items from response data through ItemListBuilder and TableListItemBuilder,
 * then posts them to the model's list live data.
 */
package com.belderex.norverix.view_models

import android.app.Application
import com.belderex.core.models.coredata.ResponseData
import ui.universallist.ItemListBuilder

/**
 * Called under worker thread
 */
class TableListBuildJob(
    private val application: Application,
    private val data: List<ResponseData>,
    private val model: TableViewModel
) {

    suspend fun run() {
        val resources = application.resources
        val context = application.applicationContext
        val list = ItemListBuilder.buildItems(data, context, itemBuilder = TableListItemBuilder(resources))
        // This uses postValue rather than a direct set because run executes on a worker thread.
        model.getTableListItemsLive().postValue(list)
    }
}
