package app.adapter

import com.belderex.core.models.coredata.CoreData

/**
 * Hands ConfigRepository's loaded CoreData on to its state. The remote payload is already adapted
 * while it is parsed (app.remote.CoreDataDeserializer adds the remote-config cup there), and the
 * cache holds what was adapted; a load that yields no CoreData is an error.
 */
class CoreDataAdapter {
    fun adapt(coreData: CoreData?): CoreData =
        coreData ?: throw IllegalStateException("no core data")
}
