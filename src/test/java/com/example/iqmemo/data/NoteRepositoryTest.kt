/*
 * Checks NoteRepository against the app's Room database. A note saved with its task comes back
 * unchanged apart from the id, and deleting the note removes the task row. Batch deletes count
 * distinct rows. State changes on a missing note, or on a plain note, return false without
 * writing. The insert helper saves a content-only note with an optional task and returns the new
 * id.
 */
package com.example.iqmemo.data

import com.example.iqmemo.AppTest
import com.example.iqmemo.data.database.NoteDatabase
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.TaskMetadataEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NoteRepositoryTest : AppTest() {

    private val dao get() = NoteDatabase.getInstance(app).noteDao()

    private fun insert(content: String, task: TaskMetadataEntity? = null) =
        blocking { repository.insertRecord(NoteEntity(content = content), task) }

    @Test
    fun recordKeepsEveryFieldAndDeletingANoteRemovesItsTask() {
        // Every field is set to a distinct non-default value, so a column that is not stored would
        // show up in the comparison.
        val note = NoteEntity(0, "内容", 11, 22, "voice", "normal", 33)
        val task = TaskMetadataEntity(0, true, 44, 55, 66, 77)
        val id = blocking { repository.insertRecord(note, task) }

        val saved = blocking { repository.getNoteWithTaskById(id) }!!
        assertEquals(note.copy(id = id), saved.note)
        // The task's noteId is rewritten to the id the note received.
        assertEquals(task.copy(noteId = id), saved.task)

        assertTrue(blocking { repository.deleteById(id) })
        // Reading through the dao confirms that the task row itself is gone, not only the note.
        assertNull(blocking { dao.getTaskByNoteId(id) })
        // A note that is already gone counts as deleted.
        assertTrue(blocking { repository.deleteById(id) })
    }

    @Test
    fun deleteByIdsCountsDistinctRowsAndIgnoresAnEmptyList() {
        val first = insert("一")
        val second = insert("二")
        assertEquals(0, blocking { repository.deleteByIds(emptyList()) })
        // first is listed twice and 999 does not exist, so the count is 2: the rows actually
        // removed.
        assertEquals(2, blocking { repository.deleteByIds(listOf(first, second, first, 999)) })
        assertTrue(blocking { repository.isLocalEmpty() })
    }

    @Test
    fun stateChangesOnAMissingNoteWriteNothing() {
        assertFalse(blocking { repository.convertToTask(404, 10) })
        assertFalse(blocking { repository.finalizeVoiceRecord(404, "x", 1, TaskMetadataEntity(404)) })
        assertFalse(blocking { repository.setTaskCompleted(404, true) })
        // finalizeVoiceRecord on a missing note also leaves no task row behind for that id.
        assertNull(blocking { dao.getTaskByNoteId(404) })
        // A plain note has no task to complete.
        assertFalse(blocking { repository.setTaskCompleted(insert("便签"), true) })
    }

    @Test
    fun reopeningATaskClearsItsCompletionTime() {
        val id = insert("待办", TaskMetadataEntity(0, dueEpochDay = 3))
        assertTrue(blocking { repository.setTaskCompleted(id, true) })
        // Completing a task stamps completedAt.
        assertNotNull(blocking { dao.getTaskByNoteId(id) }!!.completedAt)
        assertTrue(blocking { repository.setTaskCompleted(id, false) })
        val task = blocking { dao.getTaskByNoteId(id) }!!
        assertFalse(task.isCompleted)
        // Reopening the task clears completedAt, while the due day stays at 3.
        assertNull(task.completedAt)
        assertEquals(3L, task.dueEpochDay)
    }
}
