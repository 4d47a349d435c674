/*
 * Singleton wrapper over the Play services Blockstore API. getBlockstoreClient asks
 * Blockstore.getClient for a client tied to the given context and returns it, and
 * BlockstoreClientProvider calls it to supply the client.
 */
package com.belderex.core;

import android.content.Context;

import com.google.android.gms.auth.blockstore.Blockstore;
import com.google.android.gms.auth.blockstore.BlockstoreClient;

import ik.Intrinsics;

public final class BlockstoreProvider {
   public static final BlockstoreProvider instance = new BlockstoreProvider();

   private BlockstoreProvider() {
   }

   public final BlockstoreClient getBlockstoreClient(Context context) {
      Intrinsics.j(context, "context");
      BlockstoreClient client = Blockstore.getClient(context);
      Intrinsics.i(client, "getClient(...)");
      return client;
   }
}
