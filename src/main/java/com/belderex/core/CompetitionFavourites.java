/*
 * Builds the favourite-competition and push-group LiveData streams from the core data that
 * ConfigRepository supplies. The favourites stream joins that data with a comma-separated id
 * string read from SharedPreferences under a key that keyFor derives from the environment
 * repository. If that key is absent, it falls back to the competitions promoted for the device
 * country. Two push-group streams are also mapped from the same source, and the sorted one is kept
 * active by a permanent observer. toggleFavourite reads the current favourites value, adds or
 * removes one competition, and writes the result through saveFavourites, which persists to the
 * same key the favourites stream reads.
 */
package com.belderex.core;

import android.content.SharedPreferences;

import androidx.lifecycle.Transformations;

import app.analytics.Analytics;

import app.config.ConfigRepository;
import app.config.EnvironmentProfilesRepository;
import app.config.ProfileKeys;

import app.settings.ImageLoaderService;
import app.settings.LiveDataHelper;
import app.settings.Resource;
import app.settings.SettingsHelper;

import com.belderex.core.models.coredata.Competition;
import com.belderex.core.models.coredata.CoreData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

/**
 * Manages competition favourites using CoreData from ConfigRepository.
 */
public final class CompetitionFavourites {

    /**
     * These collaborators are captured for the favourites mapper and the write path. The
     * environment repository takes part in every keyFor call, so reads and writes use the same
     * preference key.
     */
    private final SharedPreferences sharedPreferences;
    private final ImageLoaderService imageLoaderService;
    private final Analytics analytics;
    private final EnvironmentProfilesRepository environmentsRepository;

    /**
     * This is the single source stream. Every derived stream below is mapped from it, so each
     * one's load state and error follow the core data.
     */
    private final androidx.lifecycle.LiveData coreData;

    /**
     * Holds a Resource whose data is a List of Competition. The data is null while core data is
     * absent and the state is not an error.
     */
    private androidx.lifecycle.LiveData favouriteCompetitions;
    private androidx.lifecycle.LiveData pushGroups;
    private androidx.lifecycle.LiveData sortedPushGroups;

    public CompetitionFavourites(ConfigRepository configRepository, SharedPreferences sharedPreferences, ImageLoaderService imageLoaderService, Analytics analytics, EnvironmentProfilesRepository environmentsRepository) {
        Intrinsics.checkNotNullParameter(configRepository, "configRepository");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(imageLoaderService, "imageLoaderService");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        Intrinsics.checkNotNullParameter(environmentsRepository, "environmentsRepository");
        this.sharedPreferences = sharedPreferences;
        this.imageLoaderService = imageLoaderService;
        this.analytics = analytics;
        this.environmentsRepository = environmentsRepository;

        this.coreData = configRepository.getResultLiveData();

        // Maps a Pair of the core-data Resource and the stored id string to a Resource of
        // favourite competitions.
        class FavouritesMapper extends Lambda implements Function1 {
            FavouritesMapper() {
                super(1);
            }

            public final Resource mapFavourites(Pair res) {
                Intrinsics.checkNotNullParameter(res, "res");
                // Only an error without data becomes an error Resource. An error that still
                // carries data falls through and uses that data. If the error itself is null,
                // checkNotNull throws.
                if (((Resource) res.getFirst()).getLoadState() == Resource.Companion.LoadState.ERROR && ((Resource) res.getFirst()).getData() == null) {
                    Throwable error = ((Resource) res.getFirst()).getError();
                    Intrinsics.checkNotNull(error);
                    return Resource.companion.error(error, null);
                } else if (((Resource) res.getFirst()).getData() != null) {
                    // The test is on key presence, not value. Once anything has been saved, even
                    // an empty string, the country defaults are no longer applied.
                    if (!sharedPreferences.contains(EnvironmentProfilesRepository.keyFor(environmentsRepository, "PREF_ITEM_FAVORITE_COMPETITIONS", null, 2, null))) {
                        SettingsHelper settingsHelper = SettingsHelper.instance;
                        // The default country's code goes through normalizeCountry before it is
                        // matched against each competition's onHome list.
                        String country = Locale.getDefault().getCountry();
                        Intrinsics.checkNotNullExpressionValue(country, "getCountry(...)");
                        String normalizedCountry = settingsHelper.normalizeCountry(country);
                        CoreData data = (CoreData) ((Resource) res.getFirst()).getData();
                        ArrayList arrayList = null;
                        List competitions = data != null ? data.getCompetitions() : null;
                        if (competitions != null) {
                            Iterator it = ((Iterable) competitions).iterator();
                            arrayList = new ArrayList();
                            while (it.hasNext()) {
                                Competition competition = (Competition) it.next();
                                if (competition.getOnHome().contains(normalizedCountry)) {
                                    arrayList.add(competition);
                                }
                            }
                        }
                        // Images are preloaded for whichever list is returned, in all three data
                        // branches.
                        if (arrayList != null) {
                            imageLoaderService.preloadImages(arrayList);
                        }
                        // The Resource keeps the core data's load state and error, so a loading
                        // state that still carries cached data already yields favourites.
                        return new Resource(((Resource) res.getFirst()).getLoadState(), arrayList, ((Resource) res.getFirst()).getError(), false, 8, null);
                    } else {
                        Object savedValue = res.getSecond();
                        // Throws if the stored-string side of the pair is null while core data is
                        // present.
                        Intrinsics.checkNotNull(savedValue);
                        // A blank value, such as the empty string saved after removing every
                        // favourite, yields an empty list rather than the defaults.
                        if (StringsKt.isBlank((CharSequence) savedValue)) {
                            imageLoaderService.preloadImages(CollectionsKt.emptyList());
                            return new Resource(((Resource) res.getFirst()).getLoadState(), CollectionsKt.emptyList(), ((Resource) res.getFirst()).getError(), false, 8, null);
                        } else {
                            // For example, "3,,7,empty" splits into "3", "", "7", "empty". The
                            // predicate drops "" and "empty", the lookup resolves 3 and 7, and any
                            // id missing from the core data maps to null and is removed, so the
                            // stored order is kept.
                            Object savedIds = res.getSecond();
                            Intrinsics.checkNotNull(savedIds);
                            // Resolve the stored comma-separated ids to competitions, dropping unknown ones
                            List favourites = SequencesKt.toList(SequencesKt.filterNotNull(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence((Iterable) StringsKt.split$default((CharSequence) savedIds, new String[]{","}, false, 0, 6, null)), NotEmptyIdPredicate.instance), new CompetitionIdLookup(res))));
                            imageLoaderService.preloadImages(favourites);
                            return new Resource(((Resource) res.getFirst()).getLoadState(), favourites, ((Resource) res.getFirst()).getError(), false, 8, null);
                        }
                    }
                }
                // Reached when the data is null and the state is not an error, for example while
                // loading. The result carries a null list.
                return new Resource(((Resource) res.getFirst()).getLoadState(), null, ((Resource) res.getFirst()).getError(), false, 8, null);
            }

            @Override
            public Object invoke(Object p1) {
                return mapFavourites((Pair) p1);
            }
        }

        // The "" passed to readString is only the value used when the key is missing. Whether the
        // defaults apply is decided separately by the contains check inside the mapper.
        this.favouriteCompetitions = Transformations.map(LiveDataHelper.combine(this.coreData, ProfileKeys.readString(sharedPreferences, EnvironmentProfilesRepository.keyFor(environmentsRepository, "PREF_ITEM_FAVORITE_COMPETITIONS", null, 2, null), "")), new FavouritesMapper());


        // Push groups become CompetitionGroup objects, with the group for the device country moved
        // to the front.
        this.pushGroups = Transformations.map(this.coreData, PushGroupMapper.instance);
        // A second view of the same push-group infos, sorted so the local country comes first.
        androidx.lifecycle.LiveData sortedGroups = Transformations.map(this.coreData, PushGroupSorter.instance);

        // A mapped LiveData only computes while it has an active observer. The no-op observer is
        // registered forever and never removed, so sortedGroups keeps updating even with no UI
        // attached.
        sortedGroups.observeForever(new FunctionObserver(NoOpConsumer.instance));
        this.sortedPushGroups = sortedGroups;
    }

    public final androidx.lifecycle.LiveData getCoreData() {
        return this.coreData;
    }

    public final androidx.lifecycle.LiveData getFavouriteCompetitions() {
        return this.favouriteCompetitions;
    }

    /**
     * Returns the PushGroupSorter stream, whose data is a list of PushGroupInfo rather than
     * competitions.
     */
    public final androidx.lifecycle.LiveData getSortedCompetitions() {
        return this.sortedPushGroups;
    }

    /**
     * Serialises the competitions' ids in list order. For example, ids 3 and 7 give "3,7", and an
     * empty list gives "".
     */
    public final void saveFavourites(List favourites) {
        Intrinsics.checkNotNullParameter(favourites, "favourites");
        List competitions = favourites;
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(competitions, 10));
        Iterator it = competitions.iterator();
        while (it.hasNext()) {
            destination.add(Integer.valueOf(((Competition) it.next()).getId()));
        }
        String joined = CollectionsKt.joinToString$default(destination, ",", null, null, 0, null, null, 62, null);
        // Writes only when the key is missing or the stored string differs. Saving an empty list
        // still creates the key, which later stops the country defaults from applying.
        if (!sharedPreferences.contains(EnvironmentProfilesRepository.keyFor(environmentsRepository, "PREF_ITEM_FAVORITE_COMPETITIONS", null, 2, null)) || !Intrinsics.areEqual(joined, sharedPreferences.getString(EnvironmentProfilesRepository.keyFor(environmentsRepository, "PREF_ITEM_FAVORITE_COMPETITIONS", null, 2, null), ""))) {
            sharedPreferences.edit().putString(EnvironmentProfilesRepository.keyFor(environmentsRepository, "PREF_ITEM_FAVORITE_COMPETITIONS", null, 2, null), joined).apply();
        }
    }

    /**
     * Returns ErrorState when there is no current value or its data is null, LoadingState after a
     * removal, and SuccessState after an addition.
     */
    public final ResultState toggleFavourite(Competition competition) {
        Intrinsics.checkNotNullParameter(competition, "competition");
        ResultState errorState = ResultState.ErrorState.instance;
        Resource resource = (Resource) getFavouriteCompetitions().getValue();
        if (resource != null) {
            List favourites = (List) resource.getData();
            label:
            if (favourites != null) {
                final Iterator iterator = favourites.iterator();
                // The body runs once. Both branches break out of the label after the first search.
                while (true) {
                    Object match = null;
                    // Matches by id rather than object equality. A Competition from another source
                    // with the same id still counts as already favourited.
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        if (((Competition) item).getId() == competition.getId()) {
                            match = item;
                            break;
                        }
                    }
                    if (match != null) {
                        // Remove from favourites
                        ArrayList instance = new ArrayList();
                        {
                            // Keeps every element whose id differs, so all entries sharing that id
                            // are removed.
                            Iterator it2 = ((Iterable) favourites).iterator();
                            while (it2.hasNext()) {
                                Object element = it2.next();
                                if (!(((Competition) element).getId() == competition.getId())) {
                                    instance.add(element);
                                }
                            }
                        }
                        saveFavourites(instance);
                        Analytics.trackEvent(analytics, "disabled", "favorites", String.valueOf(competition.getId()), null, null, 24, null);
                        errorState = ResultState.LoadingState.instance;
                        // For negative ids, the competition's name is recorded as a deselected cup
                        // for the current environment name.
                        if (competition.getId() < 0) {
                            SettingsHelper.instance.saveDeselectedCup(sharedPreferences, competition.getName(), environmentsRepository.getEnvironmentName());
                        }
                        break label;
                    } else {
                        // Add to favourites
                        saveFavourites(CollectionsKt.plus((Collection) favourites, competition));
                        // plus appended the competition after the existing favourites, so it is
                        // last in the saved string.
                        Analytics.trackEvent(analytics, "enabled", "favorites", String.valueOf(competition.getId()), null, null, 24, null);
                        errorState = ResultState.SuccessState.instance;
                        // Adding back a negative-id competition clears the deselected-cup record
                        // for the current environment.
                        if (competition.getId() < 0) {
                            SettingsHelper.instance.clearDeselectedCup(sharedPreferences, environmentsRepository.getEnvironmentName());
                        }
                        break label;
                    }
                }
            }
        }
        return errorState;
    }
}
