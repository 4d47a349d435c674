/*
 * Returns a file entry's data cast to UniversalDataResponse. Its single shared instance is passed,
 * together with the competition table file's LiveData, to u0_2.a in
 * TableRepository.loadCompetitionTable.
 */
package app.config;

import app.files.FilesProvider;

import com.belderex.core.models.coredata.UniversalDataResponse;

import ik.Intrinsics;
import ik.Lambda;
import kotlin.jvm.functions.Function1;

final class CompetitionTableMapper extends Lambda implements Function1 {
    public static final CompetitionTableMapper instance = new CompetitionTableMapper();

    CompetitionTableMapper() {
        super(1);
    }

    /**
     * The cast throws ClassCastException when the entry's data is not a UniversalDataResponse.
     */
    public final UniversalDataResponse toResponse(FilesProvider.FileEntry entry) {
        Intrinsics.j(entry, "it");
        return (UniversalDataResponse) entry.getData();
    }

    @Override
    public Object invoke(Object o) {
        return toResponse((FilesProvider.FileEntry) o);
    }
}
