/*
 * Returns a file entry's data cast to UniversalDataResponse. Its single instance is passed,
 * together with the group table file's LiveData, to u0_2.a in TableRepository.loadGroupTable.
 */
package app.config;

import app.files.FilesProvider;

import com.belderex.core.models.coredata.UniversalDataResponse;

import ik.Intrinsics;
import ik.Lambda;
import kotlin.jvm.functions.Function1;

final class GroupTableMapper extends Lambda implements Function1 {
    public static final GroupTableMapper instance = new GroupTableMapper();

    GroupTableMapper() {
        super(1);
    }

    public final UniversalDataResponse toResponse(FilesProvider.FileEntry entry) {
        Intrinsics.j(entry, "it");
        return (UniversalDataResponse) entry.getData();
    }

    /**
     * invoke is the untyped entry point; it casts its argument to FileEntry, so an argument of any
     * other type throws.
     */
    @Override
    public Object invoke(Object o) {
        return toResponse((FilesProvider.FileEntry) o);
    }
}
