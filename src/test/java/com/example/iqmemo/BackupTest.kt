package com.example.iqmemo

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.TaskMetadataEntity
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test

class BackupTest : AppTest() {

    private val files = MediaStore.Files.getContentUri("external")
    private val name get() = "IQMemo_backup_" +
        app.getSharedPreferences("iqmemo_backup", Context.MODE_PRIVATE).getString("generation", null)

    /** The stand-in's rows under Documents/IQMemo: display name to row id. */
    private fun backupRows(): Map<String, Long> = app.contentResolver.query(files,
        arrayOf(MediaColumns._ID, MediaColumns.DISPLAY_NAME), "${MediaColumns.RELATIVE_PATH}=?", arrayOf("Documents/IQMemo/"), null
    )!!.use { c -> buildMap { while (c.moveToNext()) put(c.getString(1), c.getLong(0)) } }

    private fun recordsIn(row: Long): List<String> {
        val json = app.contentResolver.openInputStream(ContentUris.withAppendedId(files, row))!!.use { String(it.readBytes()) }
        return JSONArray(json).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .map { "${it.getString("content")}|${it.getLong("updatedAt")}|${it.optJSONObject("task")?.getLong("dueEpochDay")}" }
    }

    private fun databaseRecords() = blocking { repository.allRecords.first() }
        .map { "${it.note.content}|${it.note.updatedAt}|${it.task?.dueEpochDay}" }

    @Test
    fun changesThroughRepositoryKeepCurrentAndPreviousBackup() {
        val a = blocking { repository.insertRecord(NoteEntity(content = "a", createdAt = 1, updatedAt = 1), TaskMetadataEntity(0, dueEpochDay = 20000)) }
        // A pending file that an interrupted save left behind.
        app.contentResolver.insert(files, ContentValues().apply {
            put(MediaColumns.DISPLAY_NAME, "$name.pending.json")
            put(MediaColumns.RELATIVE_PATH, "Documents/IQMemo/")
        })
        blocking {
            val b = repository.insert(NoteEntity(content = "b", createdAt = 2, updatedAt = 2))
            repository.insert(NoteEntity(content = "draft", status = "draft"))
            repository.update(NoteEntity(id = b, content = "b2", createdAt = 2, updatedAt = 3))
        }
        val beforeDelete = databaseRecords()
        blocking { repository.deleteById(a) }

        val rows = backupRows()
        assertEquals(setOf("$name.json", "$name.previous.json"), rows.keys)
        assertEquals(listOf("b2|3|null"), databaseRecords())
        assertEquals(databaseRecords(), recordsIn(rows.getValue("$name.json")))
        assertEquals(beforeDelete, recordsIn(rows.getValue("$name.previous.json")))
    }

    @Test
    fun unchangedRecordsAreNotWrittenAgain() {
        val a = NoteEntity(content = "a", createdAt = 1, updatedAt = 1)
        val id = blocking { repository.insert(a) }
        val rows = backupRows()
        blocking { repository.update(a.copy(id = id)) }
        assertEquals(setOf("$name.json"), rows.keys)
        assertEquals(rows, backupRows())
    }
}
