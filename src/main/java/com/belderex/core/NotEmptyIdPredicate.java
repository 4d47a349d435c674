/*
 * Filters the pieces of a split favourites string, keeping only those that can be looked up as
 * ids.
 */
package com.belderex.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NotEmptyIdPredicate extends Lambda implements Function1 {
    public static final NotEmptyIdPredicate instance = new NotEmptyIdPredicate();

    NotEmptyIdPredicate() {
        super(1);
    }

    public final Boolean isValidId(String id) {
        Intrinsics.checkNotNullParameter(id, "it");
        // Rejects only the empty string and the literal "empty". Other text, including padded or
        // non-numeric pieces, passes and reaches parseInt in the lookup.
        return !Intrinsics.areEqual(id, "") && !Intrinsics.areEqual(id, "empty");

    }

    @Override
    public Object invoke(Object id) {
        return isValidId((String) id);
    }
}
