/*
 * Room data access for the notes table and its optional one-row-per-note task_metadata companion.
 * Read queries filter notes by the status text ('normal' or 'draft'). The NoteWithTask reads LEFT
 * JOIN the task row, so a note without a task still appears with its task_ columns null. Writes
 * that touch both tables run as @Transaction default methods that stamp the note's id onto the
 * task copy before saving it, keeping the task tied to its note. Methods that change only a task
 * also bump the note's updatedAt, so lists sorted by updatedAt move that note to the top.
 */
package com.example.iqmemo.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface NoteDao {

    companion object {
        // Projection for NoteWithTask; task columns carry the "task_" prefix.
        private const val NOTE_WITH_TASK_COLUMNS = """
            notes.id AS id,
            notes.content AS content,
            notes.createdAt AS createdAt,
            notes.updatedAt AS updatedAt,
            notes.source AS source,
            notes.status AS status,
            notes.voiceDuration AS voiceDuration,
            task_metadata.noteId AS task_noteId,
            task_metadata.isCompleted AS task_isCompleted,
            task_metadata.dueEpochDay AS task_dueEpochDay,
            task_metadata.dueMinuteOfDay AS task_dueMinuteOfDay,
            task_metadata.completedAt AS task_completedAt,
            task_metadata.reminderAt AS task_reminderAt
        """
    }

    @Query(
        "SELECT $NOTE_WITH_TASK_COLUMNS FROM notes " +
            "LEFT JOIN task_metadata ON notes.id = task_metadata.noteId " +
            "WHERE notes.status = 'normal' ORDER BY notes.updatedAt DESC"
    )
    /**
     * As a Flow, Room re-runs the query and emits a fresh list whenever notes or task_metadata
     * change, newest updatedAt first.
     */
    fun getAllNotesAndTasks(): Flow<List<NoteWithTask>>

    @Query("SELECT * FROM notes WHERE status = 'normal' ORDER BY updatedAt DESC")
    fun getAllNotes(): Flow<List<NoteEntity>>

    @Query("SELECT * FROM notes WHERE status = 'draft' ORDER BY updatedAt DESC")
    fun getAllDrafts(): Flow<List<NoteEntity>>

    @Query("SELECT * FROM notes ORDER BY updatedAt DESC")
    fun getAllNotesAndDrafts(): Flow<List<NoteEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM notes WHERE id = :id LIMIT 1")
    suspend fun getNoteById(id: Long): NoteEntity?

    @Query(
        "SELECT $NOTE_WITH_TASK_COLUMNS FROM notes " +
            "LEFT JOIN task_metadata ON notes.id = task_metadata.noteId " +
            "WHERE notes.id = :id LIMIT 1"
    )
    /**
     * Null means the note is missing; a present note with no task row comes back with null task_
     * columns.
     */
    suspend fun getNoteWithTaskById(id: Long): NoteWithTask?

    @Query("SELECT * FROM notes WHERE source = 'voice' AND status = 'draft' ORDER BY updatedAt DESC LIMIT 1")
    suspend fun getLatestVoiceDraft(): NoteEntity?

    @Query("SELECT * FROM task_metadata WHERE noteId = :noteId LIMIT 1")
    suspend fun getTaskByNoteId(noteId: Long): TaskMetadataEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(note: NoteEntity): Long

    /**
     * REPLACE on the noteId key overwrites the whole existing task row, so any field not set on
     * the passed entity takes the value the entity carries rather than keeping the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTask(task: TaskMetadataEntity)

    @Transaction
    suspend fun insertRecord(note: NoteEntity, task: TaskMetadataEntity?): Long {
        // The returned row id is copied into the task, so a task built before the note had an id
        // (for example noteId 0 while the new note gets 17) is saved under 17.
        val noteId = insert(note)
        task?.let { upsertTask(it.copy(noteId = noteId)) }
        return noteId
    }

    @Transaction
    suspend fun updateRecord(note: NoteEntity, task: TaskMetadataEntity?) {
        update(note)
        // A null task removes any task row, so updating a task back into a plain note drops its
        // due date and completion.
        if (task == null) {
            deleteTask(note.id)
        } else {
            upsertTask(task.copy(noteId = note.id))
        }
    }

    @Update
    suspend fun update(note: NoteEntity)

    /**
     * The default timestamp is evaluated at each call, not once.
     */
    @Query("UPDATE notes SET content = :content, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateContent(id: Long, content: String, updatedAt: Long = System.currentTimeMillis())

    @Query("UPDATE notes SET content = :content, voiceDuration = :duration, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateVoiceDraftContent(
        id: Long,
        content: String,
        duration: Int,
        updatedAt: Long = System.currentTimeMillis()
    )

    @Query("UPDATE notes SET status = 'normal', updatedAt = :updatedAt WHERE id = :id")
    suspend fun finalizeDraft(id: Long, updatedAt: Long = System.currentTimeMillis())

    /**
     * Returns the number of rows changed, which is 0 when the id does not exist.
     */
    @Query("UPDATE notes SET status = 'normal', content = :content, voiceDuration = :duration, updatedAt = :updatedAt WHERE id = :id")
    suspend fun finalizeVoiceDraftContent(id: Long, content: String, duration: Int, updatedAt: Long): Int

    @Transaction
    suspend fun finalizeVoiceRecord(noteId: Long, content: String, duration: Int, task: TaskMetadataEntity?, updatedAt: Long): Boolean {
        val updatedRows = finalizeVoiceDraftContent(
            id = noteId,
            content = content,
            duration = duration,
            updatedAt = updatedAt
        )
        // Stopping here leaves task_metadata untouched when the draft row is gone.
        if (updatedRows == 0) {
            return false
        }
        if (task == null) {
            deleteTask(noteId)
        } else {
            upsertTask(task.copy(noteId = noteId))
        }
        return true
    }

    @Delete
    suspend fun delete(note: NoteEntity)

    @Query("DELETE FROM notes WHERE id = :id")
    suspend fun deleteById(id: Long): Int

    @Query("DELETE FROM notes")
    suspend fun deleteAll()

    @Query("DELETE FROM task_metadata WHERE noteId = :noteId")
    suspend fun deleteTask(noteId: Long): Int

    /**
     * LEFT JOIN keeps notes without a task row, so backups and exports hold every normal record.
     */
    @Query(
        "SELECT $NOTE_WITH_TASK_COLUMNS FROM notes " +
            "LEFT JOIN task_metadata ON notes.id = task_metadata.noteId " +
            "WHERE notes.status = 'normal' ORDER BY notes.updatedAt DESC"
    )
    fun getAllNormalNotesAndTasks(): Flow<List<NoteWithTask>>

    @Query("DELETE FROM notes WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>): Int

    /**
     * Matches only voice drafts whose content is exactly this fixed placeholder text; any edit to
     * the text keeps the draft.
     */
    @Query("DELETE FROM notes WHERE status = 'draft' AND source = 'voice' AND content = '[处理中断] 录音生成的草稿。'")
    suspend fun deleteBlankDrafts(): Int

    @Query("UPDATE notes SET updatedAt = :updatedAt WHERE id = :noteId")
    suspend fun touchNote(noteId: Long, updatedAt: Long)

    @Query(
        "UPDATE task_metadata SET isCompleted = :completed, completedAt = :completedAt " +
            "WHERE noteId = :noteId"
    )
    suspend fun updateTaskCompletion(noteId: Long, completed: Boolean, completedAt: Long?): Int

    /**
     * Promotes every voice draft at once, regardless of its content, and returns how many were
     * changed.
     */
    @Query("UPDATE notes SET status = 'normal', updatedAt = :updatedAt WHERE source = 'voice' AND status = 'draft'")
    suspend fun finalizeInterruptedDrafts(updatedAt: Long = System.currentTimeMillis()): Int

    @Transaction
    suspend fun convertToTask(noteId: Long, dueEpochDay: Long?, updatedAt: Long): Boolean {
        // Returns false before any write when the note does not exist.
        getNoteById(noteId) ?: return false
        // Only noteId and dueEpochDay are set here, so an existing task row is replaced and its
        // other fields revert to the entity's constructor defaults.
        upsertTask(TaskMetadataEntity(noteId = noteId, dueEpochDay = dueEpochDay))
        touchNote(noteId, updatedAt)
        return true
    }

    @Transaction
    suspend fun setTaskCompleted(noteId: Long, completed: Boolean, updatedAt: Long): Boolean {
        // completedAt records the completion time only when completing: completed=true with
        // updatedAt=1000 stores 1000, while completed=false clears it to null.
        val updatedRows = updateTaskCompletion(
            noteId = noteId,
            completed = completed,
            completedAt = if (completed) updatedAt else null
        )
        // Zero rows means the note has no task row, so the note is left untouched and false is
        // returned.
        if (updatedRows > 0) {
            touchNote(noteId, updatedAt)
        }
        return updatedRows > 0
    }
}
