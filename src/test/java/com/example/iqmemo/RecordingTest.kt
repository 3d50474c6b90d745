/*
 * Tests RecordingActivity with Robolectric's SpeechRecognizer shadow: finishing by button,
 * finishing by itself on final results, a refused microphone and cancel. hear feeds text to the
 * latest recognizer as partial or final results. awaitClosed waits for the screen to finish,
 * destroys it and returns its result code. notes lists every stored record, so each test can check
 * for exactly one voice note or none.
 */
package com.example.iqmemo

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity.RESULT_OK
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.TextView
import com.example.iqmemo.ui.recording.RecordingActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSpeechRecognizer

class RecordingTest : AppTest() {

    private fun record() =
        Robolectric.buildActivity(RecordingActivity::class.java, RecordingActivity.createIntent(app)).setup()

    private fun hear(text: String, final: Boolean = false) {
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) }
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Final results go to onResults, all others to onPartialResults.
        if (final) recognizer.triggerOnResults(results) else recognizer.triggerOnPartialResults(results)
    }

    /** Waits until the screen finishes itself, lets Android destroy it and returns its result code. */
    private fun awaitClosed(screen: ActivityController<RecordingActivity>): Int {
        awaitAppWork()
        waitFor("recording screen closed") { screen.get().isFinishing }
        screen.pause().stop().destroy()
        // The shadow keeps the code set before finishing, so it can be read after destroy.
        return shadowOf(screen.get()).resultCode
    }

    /** Every record, drafts included, as (source, status, content, duration). */
    private fun notes() = blocking { repository.allNotes.first() }
        .map { listOf(it.source, it.status, it.content, it.voiceDuration) }

    @Test
    fun finishSavesOneVoiceNoteWithTextAndDuration() {
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        val screen = record()
        hear("明天开会")
        // 3.5 seconds pass between results, and the saved duration is 3: whole seconds, with the
        // half second dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3_500))
        hear("") // an empty result keeps the text so far

        screen.get().requireViewById<View>(R.id.btnFinish).performClick()
        assertEquals(RESULT_OK, awaitClosed(screen))
        assertEquals(listOf(listOf("voice", "normal", "明天开会", 3)), notes())
    }

    @Test
    fun recognizerEndingWithFinalResultsFinishesByItself() {
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        val screen = record()
        hear("买牛奶", final = true)
        // Right after final results, the status text switches to the auto-finishing message.
        assertEquals(
            screen.get().getString(R.string.voice_auto_finishing),
            screen.get().requireViewById<TextView>(R.id.tvStatus).text.toString()
        )
        assertEquals(RESULT_OK, awaitClosed(screen))
        // Duration 0, since no looper time passed before the final result.
        assertEquals(listOf(listOf("voice", "normal", "买牛奶", 0)), notes())
    }

    @Test
    fun refusedMicrophoneOrCancelClosesWithoutNote() {
        val refused = record()
        // The permission is not granted yet, so setup asks for RECORD_AUDIO alone.
        val request = shadowOf(refused.get()).lastRequestedPermission
        assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
        // The denial is delivered by calling the callback directly; the screen then closes without
        // saving.
        refused.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        awaitClosed(refused)
        assertEquals(emptyList<Any>(), notes())

        shadowOf(app).grantPermissions(RECORD_AUDIO)
        val cancelled = record()
        hear("不要了")
        cancelled.get().requireViewById<View>(R.id.btnCancel).performClick()
        // Cancel ends with a result other than RESULT_OK and discards the heard text.
        assertNotEquals(RESULT_OK, awaitClosed(cancelled))
        assertEquals(emptyList<Any>(), notes())
    }
}
