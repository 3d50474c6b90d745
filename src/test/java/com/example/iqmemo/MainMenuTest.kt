/*
 * Exercises MainActivity's options menu: backup export, restore and the about dialog. Tests click
 * menu items through the activity shadow and answer the document-picker request with a file Uri
 * via choose. They read the outcome from the newest toast and from the repository. toastAfter
 * records the toast count before acting, so a toast shown earlier cannot end its wait. restore
 * confirms a warning dialog first when asked to, and only then expects the picker.
 */
package com.example.iqmemo

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.TaskMetadataEntity
import java.io.File
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainMenuTest : AppTest() {

    private fun start(records: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.recyclerView)
        // The count leaves drafts out: the backup test stores three notes, one a draft, and waits
        // for 2.
        waitFor("list") { list.adapter?.itemCount == records }
        return activity
    }

    private fun toastAfter(action: () -> Unit): String {
        val shown = ShadowToast.shownToastCount()
        action()
        waitFor("toast") { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Answers the document picker the menu item started with [file]. */
    private fun choose(activity: Activity, action: String, file: File) {
        // Takes the next activity started for a result; if none was started, the next line throws.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // Returning RESULT_OK with the file's Uri acts as the user picking that file.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun restore(activity: Activity, file: File, confirm: Boolean) = toastAfter {
        shadowOf(activity).clickMenuItem(R.id.action_restore_backup)
        if (confirm) {
            // No picker may start before the warning is confirmed.
            assertNull(shadowOf(activity).nextStartedActivityForResult)
            val button = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            assertEquals(app.getString(R.string.continue_restore), button.text.toString())
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle() // the dialog posts the click to its handler
        }
        choose(activity, Intent.ACTION_OPEN_DOCUMENT, file)
    }

    private fun records() = blocking { repository.allRecords.first() }
        .map { "${it.note.content}|${it.note.source}|${it.task?.dueEpochDay}" }

    @Test
    fun createBackupWritesNormalRecordsToChosenFile() {
        blocking {
            repository.insert(NoteEntity(content = "a", createdAt = 1, updatedAt = 1))
            repository.insertRecord(NoteEntity(content = "b", createdAt = 2, updatedAt = 2), TaskMetadataEntity(0, dueEpochDay = 20000))
            // The draft is stored to show it is left out of both the backup count and the file.
            repository.insert(NoteEntity(content = "draft", status = "draft"))
        }
        val activity = start(2)
        val file = File(app.filesDir, "export.json")
        val toast = toastAfter {
            shadowOf(activity).clickMenuItem(R.id.action_create_backup)
            choose(activity, Intent.ACTION_CREATE_DOCUMENT, file)
        }
        assertEquals(app.getString(R.string.backup_success, 2), toast)
        val saved = JSONArray(file.readText())
        // b, with updatedAt 2, is written before a, with 1. optJSONObject gives null for a, which
        // has no task.
        assertEquals(listOf("b|20000", "a|null"), (0 until saved.length()).map {
            saved.getJSONObject(it).let { o -> "${o.getString("content")}|${o.optJSONObject("task")?.getLong("dueEpochDay")}" }
        })
    }

    @Test
    fun createBackupWithoutRecordsOnlySaysSo() {
        val activity = start(0)
        assertEquals(app.getString(R.string.backup_no_notes), toastAfter { shadowOf(activity).clickMenuItem(R.id.action_create_backup) })
        // With nothing to back up, no picker is started.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun restoreMergesChosenFileWithoutDuplicates() {
        blocking { repository.insert(NoteEntity(content = "a", createdAt = 1, updatedAt = 1)) }
        // The file repeats b and has a first entry matching the stored a in content and times
        // under a different id. Its last entry is a draft.
        val b = """{"id": 1, "content": "b", "createdAt": 2, "updatedAt": 2, "source": "voice", "status": "normal",
            "voiceDuration": 5, "task": {"completed": true, "dueEpochDay": 20000, "dueMinuteOfDay": null}}"""
        val file = File(app.filesDir, "import.json").apply {
            writeText("""[{"id": 99, "content": "a", "createdAt": 1, "updatedAt": 1, "source": "manual",
                "status": "normal", "voiceDuration": 0}, $b, $b, {"content": "c", "status": "draft"}]""")
        }
        val activity = start(1)
        // restore_success is formatted with 1, and the records afterwards are just b and a.
        assertEquals(app.getString(R.string.restore_success, 1), restore(activity, file, confirm = true))
        assertEquals(listOf("b|voice|20000", "a|manual|null"), records())

        // Restoring the same file again finds nothing new and says so.
        assertEquals(app.getString(R.string.restore_no_new_notes), restore(activity, file, confirm = true))
        assertEquals(2, records().size)
    }

    @Test
    fun restoreOfUnreadableFileFails() {
        val activity = start(0)
        // The array is cut off, so parsing fails; the second restore names a file that does not
        // exist. With nothing stored the menu goes straight to the picker, so confirm is false.
        val malformed = File(app.filesDir, "bad.json").apply { writeText("""[{"content": "a"""") }
        assertEquals(app.getString(R.string.restore_failed), restore(activity, malformed, confirm = false))
        assertEquals(app.getString(R.string.restore_failed), restore(activity, File(app.filesDir, "missing.json"), confirm = false))
        assertEquals(emptyList<String>(), records())
    }

    @Test
    fun aboutShowsVersion() {
        val activity = start(0)
        shadowOf(activity).clickMenuItem(R.id.action_about)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The message is expected to be about_message formatted with version name 1.0.
        assertEquals(app.getString(R.string.about_message, "1.0"),
            dialog.requireViewById<TextView>(android.R.id.message).text.toString())
    }
}
