/*
 * Static factory method that gets a client from BlockstoreProvider's singleton and passes it
 * through b_2.c before returning it.
 */
package com.belderex.core;

import android.content.Context;

import com.google.android.gms.auth.blockstore.BlockstoreClient;

import ti.b_2;

public abstract class BlockstoreClientProvider implements vj.a_2 {
   public static BlockstoreClient provideBlockstoreClient(Context context) {
      return (BlockstoreClient) b_2.c(BlockstoreProvider.instance.getBlockstoreClient(context));
   }
}
