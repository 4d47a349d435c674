/*
 * Copies the push-group infos from the core data and sorts them with DefaultFirstComparator so the
 * local country's group leads. The result is returned as a read-only list inside a Resource that
 * keeps the input's load state and error.
 */
package com.belderex.core;

import app.settings.Resource;

import com.belderex.core.models.coredata.CoreData;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PushGroupSorter extends Lambda implements Function1 {
    public static final PushGroupSorter instance = new PushGroupSorter();

    PushGroupSorter() {
        super(1);
    }

    public final Resource sortCompetitions(Resource res) {
        Intrinsics.checkNotNullParameter(res, "res");
        List sortedGroups = null;
        if ((CoreData) res.getData() != null) {
            List pushGroupInfos = ((CoreData) res.getData()).getPushGroupInfos();
            if (pushGroupInfos != null) {
                final List groups = CollectionsKt.toMutableList((Collection)pushGroupInfos);
                // Lists of zero or one element skip the sort because the order cannot change.
                if (groups.size() > 1) {
                    CollectionsKt.sortWith(groups, new DefaultFirstComparator());
                }
                // Returns a read-only copy, so callers cannot reorder the sorted result.
                sortedGroups = CollectionsKt.toList((Iterable)groups);
            }
        }
        // Data is null when either the core data or its push-group infos are null.
        return new Resource(res.getLoadState(), sortedGroups, res.getError(), false, 8, null);
    }

    @Override
    public Object invoke(Object o) {
        return sortCompetitions((Resource) o);
    }
}
