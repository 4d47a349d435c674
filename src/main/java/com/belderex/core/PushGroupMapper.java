/*
 * Turns the push-group infos in the core data into CompetitionGroup objects, each holding the
 * competitions whose ids the group lists. It then moves the group whose shortcut matches the
 * device's country to the front. The load state and error of the input Resource are kept, and the
 * data is null when core data or its push-group infos are missing.
 */
package com.belderex.core;

import app.settings.Resource;
import app.settings.SettingsHelper;

import com.belderex.core.models.coredata.Competition;
import com.belderex.core.models.coredata.CoreData;
import com.belderex.core.models.coredata.PushGroupInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PushGroupMapper extends Lambda implements Function1 {
    public static final PushGroupMapper instance = new PushGroupMapper();

    PushGroupMapper() {
        super(1);
    }

    public final Resource sortPushGroups(Resource resource) {
        Intrinsics.checkNotNullParameter(resource, "resource");
        if (resource.getData() != null) {
            final List groupComps = ((CoreData) resource.getData()).getPushGroupInfos();
            List groups;


            if (groupComps != null) {
                final List compData = groupComps;
                // The group count is used as the capacity hint, falling back to 10 when the size
                // is not known.
                ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(compData, 10));
                for (final Iterator iterator = compData.iterator(); iterator.hasNext(); ) {
                    PushGroupInfo pgi = (PushGroupInfo) iterator.next();

                    // The competition list is read again for each group. A null list gives that
                    // group an empty list instead of failing.
                    final List competitions = ((CoreData) resource.getData()).getCompetitions();

                    List filtered;
                    if (competitions != null) {
                        {
                            final Iterator iterator2 = competitions.iterator();
                            filtered = new ArrayList();
                            while (iterator2.hasNext()) {
                                Competition comp = (Competition) iterator2.next();
                                // Matches by competition id, and the result follows core-data
                                // order. For example, a group listing ids 7 and 3 over
                                // competitions 3, 5, 7 gets 3 then 7.
                                if (pgi.getPushGroupCompetitions().contains(comp.getId())) {
                                    filtered.add(comp);
                                }
                            }
                        }

                    } else {
                        filtered = null;
                    }

                    if (filtered == null) {
                        filtered = CollectionsKt.emptyList();
                    }

                    destination.add(new CompetitionGroup(
                            pgi.getName(),
                            filtered,
                            pgi.getDefaultFor(),
                            pgi.getId(),
                            pgi.getFlagCode(),
                            pgi.getShortcut()));
                }
                // The list is made mutable so the local group can be moved below.
                groups = CollectionsKt.toMutableList(destination);
            } else {
                groups = null;
            }

            if (groups != null) {
                // Move the group of the device's country to the front
                CompetitionGroup match = null;
                Iterator it = groups.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object element = it.next();
                        CompetitionGroup purgedCg = (CompetitionGroup) element;
                        String gbShortcut= LocaleUtils.toGbCountry(purgedCg.getShortcut());
                        SettingsHelper settingsHelper = SettingsHelper.instance;
                        Locale locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                        // Shortcuts are compared after the EN to GB replacement. For example, with
                        // country code GB, shortcuts DE, EN, FR become EN, DE, FR.
                        if (Intrinsics.areEqual(gbShortcut, settingsHelper.getCountryCode(locale))) {
                            match = (CompetitionGroup) element;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Only the first matching group moves. Any other groups keep their original order.
                if (match != null) {
                    groups.remove(match);
                    groups.add(0, match);
                }
            }

            return new Resource(resource.getLoadState(), groups, resource.getError(), false, 8, null);
        }
        return new Resource(resource.getLoadState(), null, resource.getError(), false, 8, null);
    }

    @Override
    public Object invoke(Object o) {
        return sortPushGroups((Resource) o);
    }
}
