/*
 * Returns a Blockstore client for a context, keeping the static Blockstore.getClient call in one
 * place.
 */
package com.belderex.core

import android.content.Context
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.android.gms.auth.blockstore.BlockstoreClient

object BlockstoreClientProvider {
    fun getClient2(context: Context): BlockstoreClient {
        return Blockstore.getClient(context)
    }
}
