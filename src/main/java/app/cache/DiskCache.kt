/*
 * Wraps a DiskLruCache so callers use any string key, hashed before lookup, and see each entry as
 * a metadata file and a data file. get returns a snapshot wrapper and edit returns an editor
 * wrapper. A snapshot can open an editor, and an editor commits into a new snapshot, so callers
 * can switch between the two without going back through the cache.
 */
package app.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

internal class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : Cache {

    private val diskLruCache = DiskLruCache(fileSystem, directory, dispatcher, maxSize, 1, 2)

    override fun get(key: String): Cache.CacheSnapshot? = diskLruCache[key.hash()]?.let(::SnapshotWrapper)

    override fun edit(key: String): Cache.CacheEditor? = diskLruCache.edit(key.hash())?.let(::EditorWrapper)

    /**
     * Each key becomes the lowercase hex MD5 of its UTF-8 bytes: 32 characters, whatever the key's
     * length.
     */
    private fun String.hash() = encodeUtf8().md5().hex()

    private class SnapshotWrapper(
        private val snapshot: DiskLruCache.DiskLruCacheSnapshot
    ) : Cache.CacheSnapshot {

        override val metadata: Path
            get() = snapshot.file(ENTRY_METADATA)

        override val data: Path
            get() = snapshot.file(ENTRY_DATA)

        override fun close() = snapshot.close()

        override fun newEditor(): EditorWrapper? = snapshot.newEditor()?.let(::EditorWrapper)
    }

    private class EditorWrapper(
        private val editor: DiskLruCache.DiskLruCacheEditor
    ) : Cache.CacheEditor {

        override val metadata: Path
            get() = editor.file(ENTRY_METADATA)

        override val data: Path
            get() = editor.file(ENTRY_DATA)

        override fun abort() = editor.abort()

        override fun newSnapshot(): SnapshotWrapper? = editor.commitAndGet()?.let(::SnapshotWrapper)
    }

    companion object {
        /**
         * Slot indexes shared by both wrappers: slot 0 is the metadata file and slot 1 is the data
         * file.
         */
        private const val ENTRY_METADATA = 0
        private const val ENTRY_DATA = 1
    }
}
