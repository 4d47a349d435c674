/*
 * Resolves one stored favourite id to a Competition by scanning the competitions in the core data
 * held by the pair's first Resource. It serves as the mapping step when saved favourite ids are
 * turned back into competitions.
 */
package com.belderex.core;

import app.settings.Resource;

import com.belderex.core.models.coredata.Competition;
import com.belderex.core.models.coredata.CoreData;

import java.util.Iterator;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CompetitionIdLookup extends Lambda implements Function1 {
    final Pair pair;

    CompetitionIdLookup(Pair pair) {
        super(1);

        this.pair = pair;

    }

    /**
     * Returns null for an empty id, for missing core data or a missing competition list, or when
     * no competition has that id. When several competitions share the id, the first one wins.
     */
    public final Competition findCompetitionById(String id) {
        Intrinsics.checkNotNullParameter(id, "it");

        Competition match = null;

        if ((id.length() != 0) && ((CoreData) ((Resource) pair.getFirst()).getData()) != null &&
                ((CoreData) ((Resource) pair.getFirst()).getData()).getCompetitions() != null) {
            final Iterator iterator = ((CoreData) ((Resource) pair.getFirst()).getData()).getCompetitions().iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                Competition c = (Competition) element;
                // parseInt throws NumberFormatException for any id that is not a plain integer,
                // such as " 3". The id is parsed again for every competition compared.
                if (c.getId() == Integer.parseInt(id)) {
                    match = (Competition) element;
                    break;
                }
            }
            return match;
        }
         return null;
    }

    @Override
    public Object invoke(Object o) {
        return findCompetitionById((String) o);
    }
}
