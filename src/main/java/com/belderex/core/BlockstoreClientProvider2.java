/*
 * Exposes a static Dagger provider that gets a BlockstoreClient from
 * BlockstoreClientProvider.INSTANCE.getClient2 for the given context; checkNotNullFromProvides
 * throws a NullPointerException if that call returns null.
 */
package com.belderex.core;

import android.content.Context;

import com.google.android.gms.auth.blockstore.BlockstoreClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class BlockstoreClientProvider2 implements Factory<BlockstoreClient> {
    public static BlockstoreClient provideBlockstoreClient(Context context) {
        return Preconditions.checkNotNullFromProvides(BlockstoreClientProvider.INSTANCE.getClient2(context));
    }
}
