/*
 * Checks that a schema version 2 database holding only a notes table upgrades, keeping its rows
 * and filling the newer columns with defaults. It also checks that task records can be stored
 * afterwards. The test closes the open database and writes the old file directly with
 * SQLiteDatabase. It then reads back only through the repository.
 */
package com.example.iqmemo

import android.database.sqlite.SQLiteDatabase
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.TaskMetadataEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test

class MigrationTest : AppTest() {

    @Test
    fun version2DatabaseIsUpgradedWithItsNotes() {
        // Start-up already opened the current database: replace it by a version 2 file.
        closeDatabase()
        app.deleteDatabase("iqmemo_db")
        val path = app.getDatabasePath("iqmemo_db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(path, null).use { db ->
            db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, content TEXT NOT NULL, " +
                "createdAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL)")
            db.execSQL("INSERT INTO notes VALUES (5, 'new', 10, 20), (7, 'old', 1, 2)")
            // Setting the version writes SQLite's user_version, which Room reads to choose the
            // migrations to run.
            db.version = 2
        }

        // Both old rows come back, 5 then 7, with source manual, status normal and voiceDuration
        // 0.
        assertEquals(listOf(NoteEntity(5, "new", 10, 20, "manual", "normal", 0), NoteEntity(7, "old", 1, 2, "manual", "normal", 0)),
            blocking { repository.allNotes.first() })
        val id = blocking { repository.insertRecord(NoteEntity(content = "task"), TaskMetadataEntity(0, dueEpochDay = 1)) }
        assertEquals(1L, blocking { repository.getNoteWithTaskById(id) }!!.task!!.dueEpochDay)
    }
}
