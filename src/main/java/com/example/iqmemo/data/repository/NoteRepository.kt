/*
 * Wraps the DAO so that each write to memos and their optional task metadata is followed by side
 * effects. A successful mutation redraws every placed memo widget, and most mutations also rewrite
 * the automatic backup from the current normal records. Reads are exposed as flows for observed
 * lists and as suspend lookups for single rows. Boolean or count results from the DAO decide
 * whether the side effects run. Restores insert through the record insert path, and URI imports
 * skip records whose fingerprint already exists.
 */
package com.example.iqmemo.data.repository

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.net.Uri
import android.util.Log
import com.example.iqmemo.data.backup.BackupManager
import com.example.iqmemo.data.backup.BackupRecord
import com.example.iqmemo.data.database.NoteDao
import com.example.iqmemo.data.database.NoteDatabase
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.NoteWithTask
import com.example.iqmemo.data.database.TaskMetadataEntity
import com.example.iqmemo.widget.MemoWidget
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Single source of truth for memo data.
 * Mutations notify the widget and, for normal records, trigger an automatic backup.
 */
class NoteRepository(private val application: Application) {

    companion object {
        private const val TAG = "NoteRepository"
    }

    private val noteDao: NoteDao = NoteDatabase.getInstance(application).noteDao()

    /**
     * These flows are built once at construction and emit whenever the DAO flows emit; allNotes
     * includes drafts, while allRecords pairs each note with its task row, if it has one.
     */
    val allNotes: Flow<List<NoteEntity>> = noteDao.getAllNotesAndDrafts()
    val allRecords: Flow<List<NoteWithTask>> = noteDao.getAllNotesAndTasks()

    private fun notifyWidget() {
        val manager = AppWidgetManager.getInstance(application)
        // Finds every placed MemoWidget instance; with none placed, the loop below does nothing.
        val ids = manager.getAppWidgetIds(ComponentName(application, MemoWidget::class.java))
        ids.forEach { id -> MemoWidget.updateWidget(application, manager, id) }
    }

    /**
     * Best-effort automatic backup. Backup failures must never block core CRUD paths.
     */
    private suspend fun triggerBackup() {
        try {
            // first() takes one snapshot instead of collecting the flow, so the backup reflects
            // the state right after the write that triggered it.
            val records = noteDao.getAllNormalNotesAndTasks().first()
            BackupManager.saveBackup(application, records)
        } catch (e: Exception) {
            Log.w(TAG, "Backup failed: ${e.javaClass.simpleName}")
        }
    }

    // ── Basic CRUD ─────────────────────────────────────────────────────────

    suspend fun insert(note: NoteEntity): Long = noteDao.insert(note).also {
        notifyWidget()
        // Non-normal records such as drafts still refresh the widget but leave the backup
        // untouched.
        if (note.status == "normal") triggerBackup()
    }

    suspend fun update(note: NoteEntity) {
        noteDao.update(note)
        notifyWidget()
        if (note.status == "normal") triggerBackup()
    }

    suspend fun insertRecord(note: NoteEntity, task: TaskMetadataEntity?): Long = noteDao.insertRecord(note, task).also {
        notifyWidget()
        if (note.status == "normal") triggerBackup()
    }

    suspend fun updateRecord(note: NoteEntity, task: TaskMetadataEntity?) {
        noteDao.updateRecord(note, task)
        notifyWidget()
        if (note.status == "normal") triggerBackup()
    }

    suspend fun delete(note: NoteEntity) {
        deleteById(note.id)
    }

    suspend fun deleteById(id: Long): Boolean {
        val rows = noteDao.deleteById(id)
        // If nothing was deleted, success is still reported when the id no longer exists. For
        // example, a second delete of id 5 returns true without notifying; false means the row is
        // still present.
        return if (rows > 0) {
            notifyWidget()
            triggerBackup()
            true
        } else {
            noteDao.getNoteById(id) == null
        }
    }

    suspend fun deleteByIds(ids: List<Long>): Int {
        if (ids.isEmpty()) return 0
        // distinct() collapses repeated ids, so [3, 3, 7] is sent as [3, 7]; side effects run only
        // when at least one row was removed.
        val rows = noteDao.deleteByIds(ids.distinct())
        if (rows > 0) {
            notifyWidget()
            triggerBackup()
        }
        return rows
    }

    suspend fun deleteAll() {
        // Side effects run unconditionally, so the backup is rewritten even if the table was
        // already empty.
        noteDao.deleteAll()
        notifyWidget()
        triggerBackup()
    }

    suspend fun getNoteById(id: Long): NoteEntity? = noteDao.getNoteById(id)
    suspend fun getNoteWithTaskById(id: Long): NoteWithTask? = noteDao.getNoteWithTaskById(id)
    suspend fun getLatestVoiceDraft(): NoteEntity? = noteDao.getLatestVoiceDraft()

    // ── State transitions ──────────────────────────────────────────────────

    suspend fun setTaskCompleted(noteId: Long, completed: Boolean): Boolean {
        // The current time is passed as the change timestamp; a false result skips the side
        // effects.
        return noteDao.setTaskCompleted(noteId, completed, System.currentTimeMillis()).also {
            if (it) {
                notifyWidget()
                triggerBackup()
            }
        }
    }

    suspend fun convertToTask(noteId: Long, dueEpochDay: Long?): Boolean {
        return noteDao.convertToTask(noteId, dueEpochDay, System.currentTimeMillis()).also {
            if (it) {
                notifyWidget()
                triggerBackup()
            }
        }
    }

    suspend fun finalizeDraft(id: Long) {
        noteDao.finalizeDraft(id)
        notifyWidget()
        triggerBackup()
    }

    suspend fun finalizeVoiceRecord(
        id: Long,
        content: String,
        duration: Int,
        task: TaskMetadataEntity?
    ): Boolean {
        return noteDao.finalizeVoiceRecord(id, content, duration, task, System.currentTimeMillis()).also {
            if (it) {
                notifyWidget()
                triggerBackup()
            }
        }
    }

    suspend fun updateContent(id: Long, content: String) {
        noteDao.updateContent(id, content)
        notifyWidget()
        triggerBackup()
    }

    /**
     * Unlike updateContent, this refreshes only the widget and runs no backup.
     */
    suspend fun updateVoiceDraftContent(id: Long, content: String, duration: Int) {
        noteDao.updateVoiceDraftContent(id, content, duration)
        notifyWidget()
    }

    suspend fun normalizeInterruptedDrafts(): Int {
        // Blank drafts are deleted first, then the remaining interrupted drafts are finalized.
        // Only finalizing triggers a backup. For example, 2 deleted and 1 finalized returns 3.
        val deletedBlankDrafts = noteDao.deleteBlankDrafts()
        val finalizedVoiceDrafts = noteDao.finalizeInterruptedDrafts()
        if (deletedBlankDrafts + finalizedVoiceDrafts > 0) notifyWidget()
        if (finalizedVoiceDrafts > 0) triggerBackup()
        return deletedBlankDrafts + finalizedVoiceDrafts
    }

    // ── Full restore flows ─────────────────────────────────────────────────

    /** Restore from the app's own backup and return the inserted count. */
    suspend fun restoreFromBackup(): Int {
        // A null load returns 0. Records are inserted without fingerprint checks, no backup is
        // written afterwards, and the widget refreshes even for an empty list.
        val records = BackupManager.loadBackup(application) ?: return 0
        records.forEach { record -> noteDao.insertRecord(record.note, record.task) }
        notifyWidget()
        return records.size
    }

    /** Restore from a user-selected document and never duplicate identical records. */
    suspend fun restoreFromUri(uri: Uri): Int {
        // -1 separates an unreadable document from a successful import that added 0 records.
        val importedRecords = BackupManager.loadBackupFromUri(application, uri) ?: return -1
        // The set is seeded with fingerprints of existing normal records. add() returns false on a
        // match, which also stops duplicates within the imported file from being inserted twice.
        val existingFingerprints = noteDao.getAllNormalNotesAndTasks().first()
            .map { record -> record.fingerprint() }
            .toMutableSet()
        var inserted = 0
        importedRecords.forEach { record ->
            if (existingFingerprints.add(record.fingerprint())) {
                noteDao.insertRecord(record.note, record.task)
                inserted += 1
            }
        }
        if (inserted > 0) {
            notifyWidget()
            triggerBackup()
        }
        return inserted
    }

    /** Export all normal records to a user-selected document. */
    suspend fun exportToUri(uri: Uri): Int {
        val records = noteDao.getAllNormalNotesAndTasks().first()
        BackupManager.saveBackupToUri(application, records, uri)
        // Returns the number of records handed to the writer.
        return records.size
    }

    suspend fun isLocalEmpty(): Boolean = noteDao.getAllNotes().first().isEmpty()

    /**
     * The row id is left out, so the same memo stored under a different id still matches; list
     * equality compares these fields in order.
     */
    private fun NoteEntity.fingerprint(): List<Any?> = listOf(
        content,
        createdAt,
        updatedAt,
        source,
        status,
        voiceDuration
    )

    /**
     * Both record shapes yield the same list layout, so an imported BackupRecord compares directly
     * with a stored NoteWithTask.
     */
    private fun NoteWithTask.fingerprint(): List<Any?> = note.fingerprint() + task.fingerprint()

    private fun BackupRecord.fingerprint(): List<Any?> = note.fingerprint() + task.fingerprint()

    /**
     * The leading presence flag keeps a note without a task distinct from one whose task fields
     * are all null.
     */
    private fun TaskMetadataEntity?.fingerprint(): List<Any?> = listOf(
        this != null,
        this?.isCompleted,
        this?.dueEpochDay,
        this?.dueMinuteOfDay,
        this?.completedAt,
        this?.reminderAt
    )
}
