/*
 * Drives NoteEditActivity under Robolectric and checks what it writes to the repository. Each test
 * stores a record through the repository, opens the editor on its id, then acts on views and
 * picker dialogs. It reads the stored record back through saved, which calls awaitAppWork before
 * querying so the query runs after the editor's queued saves. Clicks and picker confirmations are
 * followed by idling the main looper, so handlers they post run before the next assertion.
 */
package com.example.iqmemo

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import androidx.room.Room
import com.example.iqmemo.data.database.NoteDatabase
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.NoteWithTask
import com.example.iqmemo.data.database.TaskMetadataEntity
import com.example.iqmemo.ui.note.NoteEditActivity
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class EditorTest : AppTest() {

    /**
     * Returns the id that insertRecord yields; open, saved and task all look the record up by that
     * id.
     */
    private fun store(content: String, task: TaskMetadataEntity? = null) =
        blocking { repository.insertRecord(NoteEntity(content = content), task) }

    /** The editor on a stored note, once the note is shown. */
    private fun open(id: Long) =
        Robolectric.buildActivity(NoteEditActivity::class.java, NoteEditActivity.createIntent(app, id)).setup().also {
            // setup() can return before the stored text reaches the field, so this polls until the
            // content is non-empty. A note stored with empty content would never satisfy this
            // wait.
            waitFor("note loaded") { it.get().requireViewById<EditText>(R.id.etContent).text.isNotEmpty() }
        }

    private fun Activity.click(id: Int) {
        requireViewById<View>(id).performClick()
        // Idling runs the main-thread work the click posted, so view state and any save it starts
        // exist before the caller checks.
        shadowOf(getMainLooper()).idle()
    }

    /** Sets the picker dialog just shown and confirms it. */
    private inline fun <reified D : AlertDialog> confirmPicker(set: D.() -> Unit) {
        (ShadowDialog.getLatestDialog() as D).run { set(); getButton(BUTTON_POSITIVE).performClick() }
        shadowOf(getMainLooper()).idle()
    }

    /** The stored record once the editor's queued saves are done. */
    private fun saved(id: Long): NoteWithTask? {
        // Without this wait the query could see the record as it was before the last action.
        awaitAppWork()
        return blocking { repository.getNoteWithTaskById(id) }
    }

    /**
     * requireNotNull throws IllegalArgumentException when the record or its task is missing, so
     * each assertion below gets a non-null task.
     */
    private fun task(id: Long) = requireNotNull(saved(id)?.task)

    @Test
    fun editingStoredNoteSavesTextTypeDatesTimeAndCompletion() {
        val id = store("买菜")
        val editor = open(id).get()
        val today = LocalDate.now()

        editor.requireViewById<EditText>(R.id.etContent).setText("买菜和水果")
        editor.click(R.id.btnRecordTypeTask)
        assertEquals("买菜和水果", saved(id)?.note?.content)
        // Switching to the task type before any date is chosen stores a task whose fields other
        // than noteId all keep the entity defaults.
        assertEquals(TaskMetadataEntity(noteId = id), task(id))

        editor.click(R.id.btnTaskToday)
        assertEquals(today.toEpochDay(), task(id).dueEpochDay)
        editor.click(R.id.btnTaskTomorrow)
        assertEquals(today.plusDays(1).toEpochDay(), task(id).dueEpochDay)

        val custom = today.plusDays(10)
        editor.click(R.id.btnTaskDate)
        // DatePicker months count from 0, so a custom date in March is passed as month 2.
        confirmPicker<DatePickerDialog> { updateDate(custom.year, custom.monthValue - 1, custom.dayOfMonth) }
        assertEquals(custom.toEpochDay(), task(id).dueEpochDay)

        editor.click(R.id.btnTaskTime)
        confirmPicker<TimePickerDialog> { updateTime(9, 30) }
        // The time is stored as minutes since midnight: 9:30 gives 9 * 60 + 30 = 570.
        assertEquals(9 * 60 + 30, task(id).dueMinuteOfDay)

        editor.click(R.id.cbTaskCompleted)
        task(id).let { assertTrue(it.isCompleted); assertNotNull(it.completedAt) }

        // Undated drops the time as well.
        editor.click(R.id.btnTaskUndated)
        task(id).let { assertNull(it.dueEpochDay); assertNull(it.dueMinuteOfDay) }
    }

    @Test
    fun taskOptionsFollowTheTypeToggleAndNoteTypeDropsTheTask() {
        // The due date makes the stored record a task, so the task options start out visible.
        // noteId is given as 0 because the note's id exists only after insertion.
        val id = store("交电费", TaskMetadataEntity(noteId = 0, dueEpochDay = LocalDate.now().toEpochDay()))
        val editor = open(id).get()
        val options = editor.requireViewById<View>(R.id.layoutTaskOptions)
        assertEquals(View.VISIBLE, options.visibility)

        editor.click(R.id.btnRecordTypeNote)
        assertEquals(View.GONE, options.visibility)
        // Choosing the note type removes the stored task, not just the options on screen.
        assertNull(saved(id)?.task)

        editor.click(R.id.btnRecordTypeTask)
        assertEquals(View.VISIBLE, options.visibility)
    }

    @Test
    fun confirmedDeleteRemovesNoteAndClosesWithoutSavingItBack() {
        val editor = open(store("旧笔记"))
        editor.get().click(R.id.btnDelete)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        waitFor("editor closed") { editor.get().isFinishing }

        // Finishing happened on the confirm click; driving pause, stop and destroy afterwards runs
        // the editor's leaving path. The empty list then shows that leaving did not write the
        // deleted note back.
        editor.pause().stop().destroy()
        awaitAppWork()
        assertEquals(emptyList<NoteEntity>(), blocking { repository.allNotes.first() })
    }

    @Test
    fun clearedNoteSurvivesAutoSaveAndIsDeletedOnLeaving() {
        val id = store("临时")
        val editor = open(id)
        editor.get().requireViewById<EditText>(R.id.etContent).setText("  ")
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6)) // one auto-save tick
        // Text made only of spaces does not replace the stored content during the auto-save.
        assertEquals("临时", saved(id)?.note?.content)

        editor.pause()
        // Pausing with blank text deletes the note, so the lookup gives null.
        assertNull(saved(id))
    }

    @Test
    fun recreatedEditorKeepsSavingTheNoteItInserted() {
        // An intent without an id opens the editor on a new note.
        val editor = Robolectric.buildActivity(NoteEditActivity::class.java, NoteEditActivity.createIntent(app)).setup()
        editor.get().requireViewById<EditText>(R.id.etContent).setText("新笔记")
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6)) // the first auto save inserts it
        awaitAppWork()

        // recreate() builds a new activity instance, and pausing it saves again. The one-item list
        // shows that the new instance updated the inserted note instead of inserting a second one.
        editor.recreate().pause()
        awaitAppWork()
        assertEquals(listOf("新笔记"), blocking { repository.allNotes.first() }.map { it.content })
    }

    @Test
    fun leavingBeforeTheNoteHasLoadedKeepsIt() {
        val id = store("旧笔记")
        // The editor's database runs nothing until released, so the editor is left still blank.
        val released = CountDownLatch(1)
        // A cached pool gives each held query its own thread, so all of them wait on the latch
        // together instead of queuing behind one another.
        val pool = Executors.newCachedThreadPool()
        // Setting the static field swaps in a database whose every query first waits on the latch.
        // It uses the same file name, iqmemo_db, so the note stored above is still there.
        databaseField.set(null, Room.databaseBuilder(app, NoteDatabase::class.java, "iqmemo_db")
            .setQueryExecutor { pool.execute { released.await(); it.run() } }.build())

        val editor = Robolectric.buildActivity(NoteEditActivity::class.java, NoteEditActivity.createIntent(app, id)).setup()
        editor.pause()
        // The latch is released only after pause, so pause ran while the field was still blank.
        // The unchanged text shows that pause neither deleted the note nor saved blank text over
        // it.
        released.countDown()
        assertEquals("旧笔记", saved(id)?.note?.content)
    }
}
