/*
 * Checks BackupPayloadCodec's encode/decode round trip and how decode handles bad or older JSON.
 * decode returns null for null or malformed input. Otherwise it returns the records with note ids
 * and task note ids set to 0.
 */
package com.example.iqmemo.data

import com.example.iqmemo.data.backup.BackupPayloadCodec
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.NoteWithTask
import com.example.iqmemo.data.database.TaskMetadataEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** org.json is Android's, so this runs under Robolectric too. */
@RunWith(RobolectricTestRunner::class)
class BackupPayloadCodecTest {

    @Test
    fun roundTripKeepsEveryFieldButTheIdAndDropsNonNormalRecords() {
        // The positional arguments set every NoteEntity field to a non-default value, so a field
        // lost in the round trip would make the equality fail.
        val note = NoteEntity(7, "买牛奶\n两瓶", 100, 200, "voice", "normal", 12)
        val task = TaskMetadataEntity(7, true, 20000, 545, 300, 400)
        val plain = NoteEntity(8, "便签", 1, 2)
        // This record has status draft and is dropped, so three records encoded give two decoded.
        val draft = NoteEntity(9, "草稿", 1, 2, status = "draft")
        val decoded = BackupPayloadCodec.decode(
            String(BackupPayloadCodec.encode(listOf(NoteWithTask(note, task), NoteWithTask(plain, null), NoteWithTask(draft, null))))
        )!!

        assertEquals(2, decoded.size)
        // Only the id changes, to 0; every other note field comes back equal.
        assertEquals(note.copy(id = 0), decoded[0].note)
        assertEquals(task.copy(noteId = 0), decoded[0].task)
        assertEquals(plain.copy(id = 0), decoded[1].note)
        assertNull(decoded[1].task)
    }

    @Test
    fun nullOrMalformedInputGivesNull() {
        assertNull(BackupPayloadCodec.decode(null))
        // An object instead of an array, a truncated array and an array holding a number each give
        // null, not a partial list.
        assertNull(BackupPayloadCodec.decode("{\"content\":\"x\"}"))
        assertNull(BackupPayloadCodec.decode("[{\"content\":"))
        assertNull(BackupPayloadCodec.decode("[1]"))
    }

    @Test
    fun legacyFlagsAndMinuteRules() {
        val records = BackupPayloadCodec.decode(
            """[
              {"content":"a","isTodo":true,"isCompleted":true},
              {"content":"b","isTodo":false,"isCompleted":true},
              {"content":"c","task":{"dueMinuteOfDay":600}},
              {"content":"d","task":{"dueEpochDay":5,"dueMinuteOfDay":1440}},
              {"content":"e","task":{"dueEpochDay":5,"dueMinuteOfDay":1439}},
              {"content":"f","task":{"dueEpochDay":5,"dueMinuteOfDay":-1}}
            ]"""
        )!!
        // Legacy isTodo true with isCompleted true gives a completed task with a null completedAt.
        // isTodo false gives no task even when isCompleted is set.
        assertEquals(TaskMetadataEntity(0, isCompleted = true, completedAt = null), records[0].task)
        assertNull(records[1].task)
        // A minute without a day is dropped, so c gets an undated task.
        assertEquals(TaskMetadataEntity(0), records[2].task)
        // Minutes must lie in 0..1439. A minute of 1440 or -1 is dropped while the day is kept,
        // and 1439 is kept.
        assertEquals(TaskMetadataEntity(0, dueEpochDay = 5), records[3].task)
        assertEquals(TaskMetadataEntity(0, dueEpochDay = 5, dueMinuteOfDay = 1439), records[4].task)
        assertEquals(TaskMetadataEntity(0, dueEpochDay = 5), records[5].task)
    }
}
