/*
 * Serializes note and task records into a JSON payload and keeps it as a backup file under
 * Documents/IQMemo through MediaStore, or reads and writes a Uri the caller supplies. A MediaStore
 * save encodes the records and hashes them, skipping the write when nothing changed. Otherwise it
 * writes a hidden pending entry, checks the bytes, then rotates current to previous and pending to
 * current. Every public call holds one Mutex and runs on the IO dispatcher, so saves and loads
 * never interleave. Loading tries current, then previous, then the legacy name, and returns the
 * first result that decodes.
 */
package com.example.iqmemo.data.backup

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.example.iqmemo.data.database.NoteWithTask
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

object BackupManager {
    private const val BACKUP_PREFERENCES = "iqmemo_backup"
    private const val BACKUP_GENERATION_KEY = "generation"
    private const val BACKUP_RELATIVE_PATH = "Documents/IQMemo"
    private const val LEGACY_BACKUP_FILE_NAME = "IQMemo_backup.json"

    /**
     * The three display names share one generation string, so each name differs from the others
     * only by its suffix.
     */
    private data class BackupNames(
        val current: String,
        val previous: String,
        val pending: String
    )

    private val writeMutex = Mutex()
    /**
     * Held only in memory, so the first save after a process start always writes. saveBackupToUri
     * never updates it.
     */
    private var lastSuccessfulHash: String? = null

    suspend fun saveBackup(context: Context, records: List<NoteWithTask>) = writeMutex.withLock {
        withContext(Dispatchers.IO) {
            val payload = BackupPayloadCodec.encode(records)
            val hash = payload.sha256()
            // An unchanged payload leaves the stored files alone. The hash is set only after the
            // write returns, so a failed save is attempted again next time.
            if (hash == lastSuccessfulHash) return@withContext
            context.saveViaMediaStore(payload)
            lastSuccessfulHash = hash
        }
    }

    private fun Context.saveViaMediaStore(data: ByteArray) {
        val resolver = contentResolver
        val names = backupNames()
        // Clears any pending entry left by an interrupted run before a new one is inserted under
        // the same name.
        deleteByName(names.pending)
        var pendingUri: Uri? = null
        var currentReplaced = false
        try {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, names.pending)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/json")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "$BACKUP_RELATIVE_PATH/")
                // While IS_PENDING is 1, the entry stays hidden from other apps until rename
                // clears it.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            pendingUri = resolver.insert(MediaStore.Files.getContentUri("external"), values)
                ?: throw IOException("无法创建临时备份文件")
            // Mode "wt" truncates the entry. The fd sync runs only when the resolver hands back a
            // FileOutputStream.
            resolver.openOutputStream(pendingUri, "wt")?.use {
                it.write(data)
                it.flush()
                (it as? FileOutputStream)?.fd?.sync()
            } ?: throw IOException("无法打开临时备份文件")
            // Verifying before touching current means a bad write never displaces the existing
            // backup.
            verifyBytes(pendingUri, data)

            val oldUri = findByName(names.current)
            if (oldUri != null) {
                // Removing the old previous first keeps at most one previous entry after the
                // rename.
                deleteByName(names.previous)
                rename(oldUri, names.previous, pending = false)
                currentReplaced = true
            }
            rename(pendingUri, names.current, pending = false)
            // Renaming changes the display name but not the row id, so pendingUri now reads the
            // entry called current.
            verifyBytes(pendingUri, data)
        } catch (e: Exception) {
            // Drop the new file and bring the previous backup back if the current one is gone.
            pendingUri?.let { resolver.delete(it, null, null) }
            // Restoration runs only if current was moved aside. If the new current was already
            // renamed, the delete above removes it, and previous takes the name back.
            if (currentReplaced && findByName(names.current) == null) {
                findByName(names.previous)?.let { previousUri ->
                    runCatching { rename(previousUri, names.current, pending = false) }
                }
            }
            throw e
        }
    }


    /**
     * Each fallback is tried only when the one before it decodes to null, for example when current
     * is missing and previous exists.
     */
    suspend fun loadBackup(context: Context): List<BackupRecord>? = writeMutex.withLock {
        withContext(Dispatchers.IO) {
            val names = context.backupNames()
            BackupPayloadCodec.decode(context.readByName(names.current))
                ?: BackupPayloadCodec.decode(context.readByName(names.previous))
                ?: BackupPayloadCodec.decode(context.readByName(LEGACY_BACKUP_FILE_NAME))
        }
    }

    suspend fun loadBackupFromUri(context: Context, uri: Uri): List<BackupRecord>? = writeMutex.withLock {
        withContext(Dispatchers.IO) {
            // An unopenable or unreadable Uri becomes a null string instead of an exception.
            val jsonString = runCatching {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    String(input.readBytes(), Charsets.UTF_8)
                }
            }.getOrNull()
            BackupPayloadCodec.decode(jsonString)
        }
    }

    suspend fun saveBackupToUri(context: Context, records: List<NoteWithTask>, uri: Uri) = writeMutex.withLock {
        withContext(Dispatchers.IO) {
            val payload = BackupPayloadCodec.encode(records)
            // No pending entry or rotation here; the chosen file is truncated and written in
            // place.
            context.contentResolver.openOutputStream(uri, "wt")?.use {
                it.write(payload)
                it.flush()
                (it as? FileOutputStream)?.fd?.sync()
            } ?: throw IOException("无法打开用户选择的备份文件")
            context.verifyBytes(uri, payload)
        }
    }

    /**
     * Both checks throw: a byte mismatch gives IOException, and content that is not a JSON array
     * gives JSONException from org.json.
     */
    private fun Context.verifyBytes(uri: Uri, expected: ByteArray) {
        val actual = contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IOException("无法读取写入后的备份文件")
        if (!actual.contentEquals(expected)) throw IOException("备份写后校验失败")
        JSONArray(String(actual, Charsets.UTF_8))
    }

    /**
     * Returns null when no entry matches the name or the stream cannot be opened.
     */
    private fun Context.readByName(name: String): String? {
        val uri = findByName(name) ?: return null
        return contentResolver.openInputStream(uri)?.use { String(it.readBytes(), Charsets.UTF_8) }
    }

    private fun Context.findByName(name: String): Uri? {
        val resolver = contentResolver
        val collection = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.MediaColumns._ID)
        // RELATIVE_PATH is stored with a trailing slash, so the argument below carries one too.
        val selection = "${MediaStore.MediaColumns.RELATIVE_PATH}=? AND ${MediaStore.MediaColumns.DISPLAY_NAME}=?"
        val args = arrayOf("$BACKUP_RELATIVE_PATH/", name)
        return resolver.query(
            collection,
            projection,
            selection,
            args,
            "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                Uri.withAppendedPath(collection, cursor.getLong(0).toString())
            } else null
        }
    }

    /**
     * Deletes every matching entry, not just the newest.
     */
    private fun Context.deleteByName(name: String) {
        contentResolver.delete(
            MediaStore.Files.getContentUri("external"),
            "${MediaStore.MediaColumns.RELATIVE_PATH}=? AND ${MediaStore.MediaColumns.DISPLAY_NAME}=?",
            arrayOf("$BACKUP_RELATIVE_PATH/", name)
        )
    }

    private fun Context.rename(uri: Uri, name: String, pending: Boolean) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.IS_PENDING, if (pending) 1 else 0)
        }
        // Any count other than exactly one updated row counts as failure, which the save path
        // catches to roll back.
        if (contentResolver.update(uri, values, null, null) != 1) {
            throw IOException("无法完成备份文件替换")
        }
    }

    /**
     * Yields 64 lowercase hex characters, two per digest byte.
     */
    private fun ByteArray.sha256(): String = MessageDigest.getInstance("SHA-256")
        .digest(this).joinToString("") { "%02x".format(it) }

    private fun Context.backupNames(): BackupNames {
        val preferences = getSharedPreferences(BACKUP_PREFERENCES, Context.MODE_PRIVATE)
        // The generation is created once from a millisecond timestamp and then reused. Every later
        // save and load therefore targets the same three names.
        val generation = preferences.getString(BACKUP_GENERATION_KEY, null) ?: run {
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
            // commit persists synchronously, so the stored generation matches the names returned
            // below.
            preferences.edit().putString(BACKUP_GENERATION_KEY, timestamp).commit()
            timestamp
        }
        return BackupNames(
            "IQMemo_backup_${generation}.json",
            "IQMemo_backup_${generation}.previous.json",
            "IQMemo_backup_${generation}.pending.json"
        )
    }
}
