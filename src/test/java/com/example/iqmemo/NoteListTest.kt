/*
 * Tests MainActivity's note list against the real database: quick conversion to a task, the
 * completion checkbox, the four filters with their orderings, and multi-selection with delete.
 * ListScreenTest provides seed, which stores records with rising updatedAt, plus view helpers.
 * expect polls a condition and then asserts it, so a timeout reports the actual value. Rows are
 * reached by forcing a measure and layout of the RecyclerView so their view holders exist.
 */
package com.example.iqmemo

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.TaskMetadataEntity
import com.example.iqmemo.ui.adapter.NoteListAdapter
import com.example.iqmemo.ui.note.NoteEditActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** MainActivity's list screen over the real database. */
abstract class ListScreenTest : AppTest() {
    /**
     * Read once, so all dates within a test agree.
     */
    val today: LocalDate = LocalDate.now()
    lateinit var activity: MainActivity
    /**
     * Starts 100 seconds in the past and rises by 1 per seed, so each later seed has a newer
     * updatedAt.
     */
    private var clock = System.currentTimeMillis() - 100_000

    /** Stores a record; later seeds are updated later, so the list shows them first. */
    fun seed(content: String, due: LocalDate? = null, task: Boolean = due != null, done: Boolean = false,
             minute: Int? = null, completedAt: Long? = null): Long = blocking {
        repository.insertRecord(
            NoteEntity(content = content, updatedAt = clock++),
            if (task) TaskMetadataEntity(0, done, due?.toEpochDay(), minute, completedAt) else null
        )
    }

    fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { activity = it }
    fun <T : View> view(id: Int): T = activity.requireViewById(id)
    fun click(id: Int) { view<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    fun text(id: Int) = view<TextView>(id).text.toString()
    fun string(id: Int, vararg args: Any) = activity.getString(id, *args)

    /** Waits until [actual] gives [expected], else fails showing what it gives. */
    fun <T> expect(expected: T, actual: () -> T) {
        // The failed wait is swallowed so the assertion below fails instead, showing expected and
        // actual values.
        runCatching { waitFor("$expected") { actual() == expected } }
        assertEquals(expected, actual())
    }

    /** The view of item [i] of [rv] after a layout pass. */
    fun item(rv: RecyclerView, i: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        // Exact 1000 by 3000 pixel specs give the rows room to be laid out; the !! below fails if
        // row i still has no view holder.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 3000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    val notes get() = view<RecyclerView>(R.id.recyclerView).adapter as NoteListAdapter
    fun expectShown(vararg contents: String) = expect(contents.toList()) { notes.currentList.map { it.note.content } }
    fun row(i: Int) = item(view(R.id.recyclerView), i)
    /**
     * The !! fails when the note is gone; the task itself may be null.
     */
    fun task(id: Long) = blocking { repository.getNoteWithTaskById(id) }!!.task
}

class NoteListTest : ListScreenTest() {

    private fun View.shows(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE
    private fun assertSelected(n: Int) = assertEquals(string(R.string.selection_count, n), text(R.id.tvSelectionCount))

    @Test
    fun quickTaskButtonConvertsNoteToTaskDueOnChosenDay() {
        val id = seed("note")
        start()
        expectShown("note")
        row(0).requireViewById<View>(R.id.btnQuickTask).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.requireViewById<View>(R.id.btnQuickTomorrow).performClick()
        sheet.requireViewById<View>(R.id.btnQuickConfirm).performClick()
        // Confirming closes the sheet.
        assertFalse(sheet.isShowing)
        expect(today.plusDays(1).toEpochDay()) { task(id)?.dueEpochDay }
        expect(true) { notes.currentList[0].task != null }
        // After conversion the row shows the completion checkbox in place of the quick-task
        // button.
        assertFalse(row(0).shows(R.id.btnQuickTask))
        assertTrue(row(0).shows(R.id.cbTaskComplete))
    }

    @Test
    fun taskCheckboxCompletesAndReopensTask() {
        val id = seed("task", due = today)
        start()
        expectShown("task")
        row(0).requireViewById<CheckBox>(R.id.cbTaskComplete).performClick()
        // Completing sets both isCompleted and completedAt; reopening below clears both.
        waitFor("completed") { task(id)!!.let { it.isCompleted && it.completedAt != null } }
        expect(true) { notes.currentList[0].task!!.isCompleted }
        // Looked up again because the row may be rebound once the list updates.
        val box = row(0).requireViewById<CheckBox>(R.id.cbTaskComplete)
        assertTrue(box.isChecked)
        box.performClick()
        waitFor("reopened") { task(id)!!.let { !it.isCompleted && it.completedAt == null } }
    }

    @Test
    fun filtersShowTheirEmptyTextsAndRecords() {
        start()
        // With nothing stored, each filter shows its own empty text.
        for ((button, empty) in listOf(
            R.id.btnFilterDate to R.string.empty_selected_date,
            R.id.btnFilterAll to R.string.empty_notes,
            R.id.btnFilterUndated to R.string.empty_undated_tasks,
            R.id.btnFilterCompleted to R.string.empty_completed_tasks
        )) {
            click(button)
            assertEquals(string(empty), text(R.id.tvEmpty))
            assertEquals(View.VISIBLE, view<View>(R.id.layoutEmpty).visibility)
        }
        seed("later", due = today.plusDays(1))
        seed("done", task = true, done = true)
        seed("undated", task = true)
        seed("today", due = today)
        seed("note")
        // The loop left the completed filter selected, so only done shows.
        expectShown("done")
        assertEquals(View.GONE, view<View>(R.id.layoutEmpty).visibility)
        click(R.id.btnFilterUndated)
        expectShown("undated")
        click(R.id.btnFilterDate)
        expectShown("today")
        click(R.id.btnFilterAll)
        // The all filter lists newest updatedAt first, which is the seeding order reversed.
        expectShown("note", "today", "undated", "done", "later")
    }

    /** Seeded so that the stored order (newest first) differs from the filters' orders. */
    @Test
    fun dateFilterSortsOpenByTimeThenCompletedAndCompletedFilterNewestCompletionFirst() {
        seed("a", due = today)
        seed("b", due = today)
        seed("c 8:00", due = today, minute = 480)
        seed("d 9:00", due = today, minute = 540)
        seed("e done second", due = today, done = true, completedAt = 2000)
        seed("f 1:00 done first", due = today, minute = 60, done = true, completedAt = 1000)
        start()
        click(R.id.btnFilterDate)
        // Open tasks without a time come first, newest first (b, a), then timed ones by minute:
        // 480 before 540. The completed tasks e and f follow.
        expectShown("b", "a", "c 8:00", "d 9:00", "e done second", "f 1:00 done first")
        click(R.id.btnFilterCompleted)
        // Newest completion first: completedAt 2000 before 1000.
        expectShown("e done second", "f 1:00 done first")
    }

    @Test
    fun longPressSelectsThenSelectAllDeleteAndTapOpensEditor() {
        seed("a")
        seed("b")
        val c = seed("c")
        start()
        expectShown("c", "b", "a")
        // Long-pressing row 2, which is a, starts selection with one row ticked.
        row(2).performLongClick()
        assertEquals(View.VISIBLE, view<View>(R.id.layoutSelectionBar).visibility)
        assertSelected(1)
        click(R.id.btnSelectAll)
        assertSelected(3)
        // In selection mode a tap toggles the row: unticking c leaves 2.
        row(0).performClick()
        assertSelected(2)
        click(R.id.btnDeleteSelected)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the confirm, the ticked b and a are deleted and c remains.
        expectShown("c")
        expect(View.GONE) { view<View>(R.id.layoutSelectionBar).visibility }
        // With selection ended, a tap opens the editor with the row's id under note_id.
        row(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NoteEditActivity::class.java.name, intent.component!!.className)
        assertEquals(c, intent.getLongExtra("note_id", -1))
    }

    @Test
    fun selectionHidesRowActionsKeepsTicksAndSelectAllTakesOnlyShownRows() {
        seed("note")
        seed("task", task = true)
        start()
        expectShown("task", "note")
        row(1).performLongClick()
        row(1).performLongClick() // a second long press does not untick
        assertSelected(1)
        // Selection hides the task checkbox on row 0, the quick-task button on row 1 and the
        // calendar.
        assertFalse(row(0).shows(R.id.cbTaskComplete))
        assertFalse(row(1).shows(R.id.btnQuickTask))
        assertTrue(row(1).requireViewById<CheckBox>(R.id.cbSelect).isChecked)
        assertEquals(View.GONE, view<View>(R.id.calendarContainer).visibility)
        // The undated filter shows the task alone: select all drops the hidden note.
        click(R.id.btnFilterUndated)
        expectShown("task")
        // Select all counts only the task, the one row the filter shows.
        click(R.id.btnSelectAll)
        assertSelected(1)
        // With the last row unticked, delete asks nothing.
        row(0).performClick()
        assertSelected(0)
        click(R.id.btnDeleteSelected)
        // No dialog has been shown in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog())
        click(R.id.btnCancelSelection)
        assertEquals(View.GONE, view<View>(R.id.layoutSelectionBar).visibility)
        // Cancelling selection brings the task checkbox back.
        assertTrue(row(0).shows(R.id.cbTaskComplete))
    }
}
