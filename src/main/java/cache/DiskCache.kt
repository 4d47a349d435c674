/*
 * Stores cache entries on disk through a Journal that keeps two files per entry: index 0 for
 * metadata and index 1 for data. Caller keys are hashed before every journal lookup, and the
 * journal's editors and snapshots are wrapped so each can be turned into the other.
 */
package cache

import cn.f0_2
import oo.ByteString
import oo.FileSystem
import oo.Path

internal class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: f0_2,
) : Cache {

    companion object {
        private const val VERSION = 1
        /**
         * Must match the two file indices used by the editor and snapshot wrappers below, 0 for
         * metadata and 1 for data.
         */
        private const val ENTRY_COUNT = 2
    }

    private val journal = Journal(
        fileSystem = fileSystem,
        directory = directory,
        dispatcher = dispatcher,
        valueCount = ENTRY_COUNT,
        maxSize = maxSize,
        appVersion = VERSION,
    )

    /**
     * Both edit and snapshot pass keys through here, so the same key always reaches the same
     * journal entry.
     */
    private fun hashKey(key: String): String {
        return ByteString.d.d(key).J().v()
    }

    override fun edit(key: String): CacheEditor? {
        // Returns null whenever the journal returns no editor for the hashed key.
        return journal.edit(hashKey(key))?.let(::DiskCacheEditor)
    }

    override fun snapshot(key: String): CacheSnapshot? {
        return journal.snapshot(hashKey(key))?.let(::DiskCacheSnapshot)
    }

    private class DiskCacheEditor(
        private val journalEditor: JournalEditor,
    ) : CacheEditor {
        override fun abort() {
            journalEditor.abort()
        }

        /**
         * Returns null when the journal editor yields no snapshot.
         */
        override fun newSnapshot(): DiskCacheSnapshot? {
            return journalEditor.snapshot()?.let(::DiskCacheSnapshot)
        }

        override val data: Path
            get() = journalEditor.newFile(1)

        override val metadata: Path
            get() = journalEditor.newFile(0)
    }

    private class DiskCacheSnapshot(
        private val journalSnapshot: JournalSnapshot,
    ) : CacheSnapshot {
        override fun close() {
            journalSnapshot.close()
        }

        /**
         * Returns null when the journal gives no editor for this snapshot's entry.
         */
        override fun edit(): DiskCacheEditor? {
            return journalSnapshot.edit()?.let(::DiskCacheEditor)
        }

        override val data: Path
            get() = journalSnapshot.getFile(1)

        override val metadata: Path
            get() = journalSnapshot.getFile(0)
    }
}
