/*
 * Room database over notes and task_metadata at schema version 4, reachable through one lazily
 * built process-wide instance. getInstance uses double-checked locking on the companion so
 * concurrent first callers build the database once. Opening an older file runs the registered
 * steps in sequence: 2→3 rebuilds notes with source, status and voiceDuration columns, and 3→4
 * adds the task table.
 */
package com.example.iqmemo.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [NoteEntity::class, TaskMetadataEntity::class],
    version = 4,
    exportSchema = false
)
abstract class NoteDatabase : RoomDatabase() {

    abstract fun noteDao(): NoteDao

    companion object {

        @Volatile
        private var INSTANCE: NoteDatabase? = null

        private const val DATABASE_NAME = "iqmemo_db"

        /**
         * Rebuilds notes through a new table and a copy; every existing row becomes a manual,
         * normal note with voiceDuration 0.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE notes_new (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        content TEXT NOT NULL DEFAULT '',
                        createdAt INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL,
                        source TEXT NOT NULL DEFAULT 'manual',
                        status TEXT NOT NULL DEFAULT 'normal',
                        voiceDuration INTEGER NOT NULL DEFAULT 0
                    )
                    """.trimIndent()
                )

                db.execSQL(
                    """
                    INSERT INTO notes_new (id, content, createdAt, updatedAt, source, status, voiceDuration)
                    SELECT id, content, createdAt, updatedAt, 'manual', 'normal', 0 FROM notes
                    """.trimIndent()
                )

                // The drop must precede the rename, since notes_new cannot take the name while the
                // old table exists.
                db.execSQL("DROP TABLE notes")
                db.execSQL("ALTER TABLE notes_new RENAME TO notes")
            }
        }

        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // noteId is the primary key, so a note has at most one task, and ON DELETE CASCADE
                // removes the task when its note is deleted.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS task_metadata (
                        noteId INTEGER NOT NULL,
                        isCompleted INTEGER NOT NULL,
                        dueEpochDay INTEGER,
                        dueMinuteOfDay INTEGER,
                        completedAt INTEGER,
                        reminderAt INTEGER,
                        PRIMARY KEY(noteId),
                        FOREIGN KEY(noteId) REFERENCES notes(id) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent()
                )
                // Indexes lookups by due day and by completion state.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_task_metadata_dueEpochDay ON task_metadata(dueEpochDay)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_task_metadata_isCompleted ON task_metadata(isCompleted)")
            }
        }

        fun getInstance(context: Context): NoteDatabase {
            // The second INSTANCE check inside the lock keeps a thread that waited on the lock
            // from building a second database; applicationContext keeps the singleton from holding
            // a shorter-lived context.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    NoteDatabase::class.java,
                    DATABASE_NAME
                )
                    .addMigrations(MIGRATION_2_3, MIGRATION_3_4)
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
