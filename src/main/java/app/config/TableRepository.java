/*
 * Builds one NetworkBoundResource per table request, either for one group of a competition or for
 * the whole competition, and keeps it under a string key. Each resource reads its JSON file
 * through FilesProvider, asks the shared Throttle whether RemoteService should be called, and
 * writes the response it receives back to the same file as Gson JSON. When a call repeats the same
 * parameters, the stored resource gets a refresh call and is returned instead of building a new
 * one. The key store and the throttle are shared by every resource created here.
 */
package app.config;

import androidx.collection.h_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.u0_2;

import app.files.FilesProvider;
import app.remote.RemoteService;
import app.settings.LiveDataHelper;
import app.settings.NetworkBoundResource;
import app.settings.Throttle;

import com.belderex.core.models.TableParams;
import com.belderex.core.models.coredata.UniversalDataResponse;

import ik.Intrinsics;

import java.util.concurrent.TimeUnit;

import xf.Gson;

public final class TableRepository {

    private final RemoteService remoteService;
    private final FilesProvider filesProvider;
    private final long cacheSeconds;
    /**
     * Holds the resources under the keys built in the load methods; both load methods treat a null
     * result from get as a miss.
     */
    private final h_2 cache;
    private final Throttle throttle;

    /**
     * Repository for the table
     */
    public TableRepository(RemoteService remoteService, FilesProvider filesProvider, long cacheSeconds) {
        Intrinsics.j(remoteService, "remoteService");
        Intrinsics.j(filesProvider, "filesProvider");
        this.remoteService = remoteService;
        this.filesProvider = filesProvider;
        this.cacheSeconds = cacheSeconds;
        this.cache = new h_2(10);
        // A single throttle serves both table kinds, and its window is cacheSeconds seconds.
        this.throttle = new Throttle(cacheSeconds, TimeUnit.SECONDS);
    }

    public final LiveData loadGroupTable(final TableParams params) {
        Intrinsics.j(params, "params");

        // Example: competition 5, group 2 gives key "competition5_2_table" and file
        // "competition_5_2_table_data.json".
        final String key = "competition" + params.getCompetitionId() + "_" + params.getGroupId() + "_table";
        String filename = "competition_" + params.getCompetitionId() + "_" + params.getGroupId() + "_table_data.json";

        // On a hit the existing resource is refreshed and returned, so callers share one object
        // and no second resource is stored for the key.
        NetworkBoundResource cachedResource = (NetworkBoundResource) cache.get(key);
        if (cachedResource != null) {
            NetworkBoundResource.refresh$default(cachedResource, false, 1, null);
            return cachedResource;
        }

        // The name is kept in a final local so that the anonymous resource below can capture it.
        final String finalFilename = filename;
        NetworkBoundResource resource = new NetworkBoundResource() {
            @Override
            protected LiveData loadFromCache() {
                // Reads the group file as UniversalDataResponse, passes that LiveData with
                // GroupTableMapper to u0_2.a, and wraps the result with LiveDataHelper.
                LiveData source = filesProvider.file(finalFilename)
                        .ofType(UniversalDataResponse.class)
                        .build().asLiveData();

                return LiveDataHelper.wrap(u0_2.a(source, GroupTableMapper.instance));
            }

            @Override
            protected xi.n_2 createCall() {
                // Requests the group table from api(0), sending the competition id, the group id
                // and the core-data parameters as a map.
                xi.n_2 s = remoteService
                        .api(0)
                        .getGroupTable(params.getCompetitionId(), params.getGroupId(), params.getCoreDataParams().toMap())
                        .p(tj.a_2.b());

                Intrinsics.i(s, "subscribeOn(...)");
                return s;
            }


            @Override
            public xi.n_2 shouldFetch(Object x) {
                return shouldRefresh((UniversalDataResponse) x);
            }

            @Override
            public xi.b_2 saveCallResult(Object x) {
                return saveResponse((UniversalDataResponse) x);
            }

            // A null cached response always asks for a fetch. Otherwise the throttle decides,
            // using the response's toString() as its argument, so responses with the same string
            // form share one throttle entry.
            protected xi.n_2 shouldRefresh(UniversalDataResponse response) {
                return xi.n_2.h(response == null || throttle.shouldFetch(response.toString()));
            }

            // Serializes with a new Gson and writes to the same file that loadFromCache reads, so
            // later cache reads see the saved response.
            protected xi.b_2 saveResponse(UniversalDataResponse data) {
                Intrinsics.j(data, "data");
                return filesProvider.write(finalFilename, new Gson().toJson(data));
            }
        };

        // Storing the resource under its key makes later calls with the same params take the hit
        // branch above.
        cache.put(key, resource);
        return resource;
    }

    public final LiveData loadCompetitionTable(final TableParams params) {
        Intrinsics.j(params, "params");

        // Example: competition 5 gives key "competition5table" and file
        // "competition_5_table_data.json". Without the group part, these keys never match the
        // group keys, which end in "_table".
        final String key = "competition" + params.getCompetitionId() + "table";
        String filename = "competition_" + params.getCompetitionId() + "_table_data.json";

        NetworkBoundResource cachedResource = (NetworkBoundResource) cache.get(key);
        if (cachedResource != null) {
            NetworkBoundResource.refresh$default(cachedResource, false, 1, null);
            return cachedResource;
        }

        final String finalFilename = filename;
        NetworkBoundResource resource = new NetworkBoundResource() {
            @Override
            protected LiveData loadFromCache() {
                LiveData source = filesProvider.file(finalFilename)
                        .ofType(UniversalDataResponse.class)
                        .build().asLiveData();

                return LiveDataHelper.wrap(u0_2.a(source, CompetitionTableMapper.instance));
            }

            @Override
            protected xi.n_2 createCall() {
                // Unlike the group request, only the competition id and the core-data map are
                // sent.
                return remoteService
                        .api(0)
                        .getCompetitionTable(params.getCompetitionId(), params.getCoreDataParams().toMap())
                        .p(tj.a_2.b());
            }


            @Override
            public xi.n_2 shouldFetch(Object x) {
                return shouldRefresh((UniversalDataResponse) x);
            }

            @Override
            public xi.b_2 saveCallResult(Object x) {
                return saveResponse((UniversalDataResponse) x);
            }

            protected xi.n_2 shouldRefresh(UniversalDataResponse response) {
                return xi.n_2.h(response == null || throttle.shouldFetch(response.toString()));
            }

            protected xi.b_2 saveResponse(UniversalDataResponse data) {
                Intrinsics.j(data, "data");
                return filesProvider.write(finalFilename, new Gson().toJson(data));
            }
        };

        cache.put(key, resource);
        return resource;
    }
}
