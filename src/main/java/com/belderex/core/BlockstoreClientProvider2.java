package com.belderex.core;

import android.content.Context;

import com.google.android.gms.auth.blockstore.BlockstoreClient;

import de.b_2;

public final class BlockstoreClientProvider2 implements df.a_2 {
    /**
     * Holds no state; the context goes unchanged to the shared BlockstoreClientProvider instance.
     */
    public static BlockstoreClient provideBlockstoreClient(Context context) {
        return b_2.c(BlockstoreClientProvider.INSTANCE.getClient2(context));
    }
}
