/*
 * Covers records created from MainActivity: the New-text button and the calendar's add sheet with
 * its text-task and voice-task choices. Intents that MainActivity starts are taken from its
 * shadow, and the activities are built by hand from them, driven, then paused or destroyed.
 * Results return to MainActivity through receiveResult. shows walks the window's views to find the
 * convert-to-task prompt by its text.
 */
package com.example.iqmemo

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.ui.note.NoteEditActivity
import com.example.iqmemo.ui.recording.RecordingActivity
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSpeechRecognizer

/** New records started from the main screen: the New-text button and the calendar's +. */
class NewEntryTest : AppTest() {

    /**
     * Depth-first: a TextView matches on exact text, a ViewGroup recurses into its children, and
     * any other view never matches.
     */
    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * Starting from the decor view covers the whole window, including the prompt's action label
     * when it is shown.
     */
    private fun MainActivity.offersConversion() = shows(window.decorView, getString(R.string.convert_to_task_action))

    private fun NoteEditActivity.type(text: String) = requireViewById<EditText>(R.id.etContent).setText(text)

    /** New text: types [text] in the editor, leaves it and returns, with no result as on Back. */
    private fun MainActivity.enterText(text: String) {
        requireViewById<View>(R.id.btnNewText).performClick()
        val request = shadowOf(this).nextStartedActivity
        // The editor is taken through its whole life cycle to destroy. awaitAppWork follows so its
        // save is stored before MainActivity gets the result.
        Robolectric.buildActivity(NoteEditActivity::class.java, request).setup()
            .apply { get().type(text) }.pause().stop().destroy()
        awaitAppWork()
        // Back gives RESULT_CANCELED with no data, so MainActivity must notice the new note
        // without being told its id.
        shadowOf(this).receiveResult(request, RESULT_CANCELED, null)
    }

    @Test
    fun newTextNoteIsSavedAndOffersConversionOnReturn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.enterText("周末整理照片")
        val notes = blocking { repository.allNotes.first() }.map { listOf(it.source, it.status, it.content) }
        assertEquals(listOf(listOf("manual", "normal", "周末整理照片")), notes)
        waitFor("convert-to-task snackbar") { main.offersConversion() }
    }

    @Test
    fun returnWithoutNewNoteOffersNoConversionForOlderNotes() {
        blocking { repository.insert(NoteEntity(content = "以前的笔记")) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("list") { main.requireViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        // Empty text adds no note, so the older note alone must not bring up the prompt. settle
        // runs first so a late prompt would already be visible.
        main.enterText("")
        settle()
        assertFalse(main.offersConversion())
    }

    @Test
    fun calendarPlusCreatesTextTaskAndVoiceTaskForTheChosenDay() {
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the add sheet and presses the given buttons in order: the day first, then the kind
        // of task.
        fun sheet(vararg buttons: Int) {
            main.requireViewById<View>(R.id.btnAddTaskForDate).performClick()
            ShadowDialog.getLatestDialog().run { buttons.forEach { requireViewById<View>(it).performClick() } }
        }
        val today = LocalDate.now().toEpochDay()

        sheet(R.id.btnQuickTomorrow, R.id.btnQuickTextTask)
        // Pausing the editor is enough for its save here.
        Robolectric.buildActivity(NoteEditActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            .apply { get().type("取快递") }.pause()

        sheet(R.id.btnQuickToday, R.id.btnQuickVoiceTask)
        val recording = Robolectric.buildActivity(RecordingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // The partial result gives the recording screen text to save when Finish is pressed.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(
            Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("开会")) }
        )
        recording.get().requireViewById<View>(R.id.btnFinish).performClick()
        awaitAppWork()
        waitFor("recording closed") { recording.get().isFinishing }
        assertEquals(RESULT_OK, shadowOf(recording.get()).resultCode)
        recording.pause().stop().destroy()

        val tasks = blocking { repository.allRecords.first() }.map { it.note.content to it.task?.dueEpochDay }
        // Compared as sets so the order of allRecords does not matter; each task carries the day
        // chosen in its sheet.
        assertEquals(setOf("取快递" to today + 1, "开会" to today), tasks.toSet())
    }
}
