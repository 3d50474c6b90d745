/*
 * An Android screen that edits one note, which can also be marked as a task with a due day, an
 * optional due time and a completion state. Activity fields hold the editor state: the stored id,
 * the last stored note and task rows, the chosen due day and time, and the completion stamp. UI
 * listeners update these fields and then call queueSave. queueSave snapshots the text and task on
 * the main thread, then writes on the application scope under a mutex, and a generation counter
 * ensures only the newest queued save writes. Saving runs every five seconds between onStart and
 * onStop and once more in onPause, while an explicit delete bumps the generation so that pending
 * saves are dropped.
 */
package com.example.iqmemo.ui.note

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.example.iqmemo.IQMemoApplication
import com.example.iqmemo.R
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.TaskMetadataEntity
import com.example.iqmemo.data.repository.NoteRepository
import com.example.iqmemo.databinding.ActivityNoteEditBinding
import com.example.iqmemo.utils.QuickDatePreset
import com.example.iqmemo.utils.TaskDateUtils
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Note editing interface, supports browsing and editing existing notes and tasks, as well as creating new ones.
 * Changes are saved automatically every 5 seconds while the screen is visible.
 */
class NoteEditActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNoteEditBinding
    /**
     * -1 means nothing is stored yet, so queueSave inserts instead of updating; a successful
     * insert sets the new id, and any delete resets it to -1.
     */
    private var noteId: Long = -1L
    /**
     * Last stored copy of the note, null until loading or the first insert completes; saves
     * compare against it to skip unchanged writes, and onPause uses it to tell whether loading has
     * finished.
     */
    private var originalNote: NoteEntity? = null
    /**
     * Last stored task row, or null for a plain note; queueSave converts it with toDraft and
     * compares it to the current draft.
     */
    private var originalTask: TaskMetadataEntity? = null
    /**
     * Raised while code itself checks buttons, so the button and checkbox listeners ignore those
     * changes instead of recursing or queueing saves.
     */
    private var applyingTaskUi = false
    /**
     * Time the task was marked done; captureTaskDraft only stores it while the completed box is
     * checked.
     */
    private var taskCompletedAt: Long? = null

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Due day as a LocalDate epoch day, where null means undated; the next field counts minutes
     * since midnight, e.g. 14:30 is 870.
     */
    private var selectedDueEpochDay: Long? = null
    private var selectedDueMinuteOfDay: Int? = null
    /**
     * Serializes every save and the explicit delete, so reading and rewriting noteId and the
     * stored rows never interleave.
     */
    private val saveMutex = Mutex()

    /**
     * Written from an application-scope coroutine and read on the main thread; while set, it
     * blocks the onPause save and repeated delete taps.
     */
    @Volatile
    private var explicitDeleteInProgress = false

    /** Periodic auto save job */
    private var autoSaveJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoteEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyStatusBarInset()

        // A recreated screen goes on with the note it has already stored instead of inserting it again.
        noteId = savedInstanceState?.getLong(EXTRA_NOTE_ID, -1L) ?: intent.getLongExtra(EXTRA_NOTE_ID, -1L)

        // Toolbar settings
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Back and toolbar navigation only finish the screen; the final save comes from the
        // onPause that follows.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // Listeners exist before the record type is set below, which is why each programmatic
        // check is wrapped in applyingTaskUi.
        setupTaskControls()

        // Load or initialize note
        if (noteId != -1L) {
            // Loading is asynchronous, so until it completes, originalNote stays null and the
            // editor is blank.
            loadExistingNote()
            binding.btnDelete.visibility = View.VISIBLE
        } else if (intent.getBooleanExtra(EXTRA_INITIAL_TASK, false)) {
            // A missing extra gives null (undated) rather than reading 0, which would be a real
            // epoch day.
            selectedDueEpochDay = if (intent.hasExtra(EXTRA_INITIAL_DUE_EPOCH_DAY)) {
                intent.getLongExtra(EXTRA_INITIAL_DUE_EPOCH_DAY, 0L)
            } else {
                null
            }
            // The guard keeps the record-type listener from firing; the controls are refreshed
            // explicitly on the next lines instead.
            applyingTaskUi = true
            binding.recordTypeGroup.check(R.id.btnRecordTypeTask)
            applyingTaskUi = false
            updateTaskControls()
        }

        // Button event
        binding.btnDelete.setOnClickListener {
            confirmDelete()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(EXTRA_NOTE_ID, noteId)
    }

    /**
     * Auto-save only runs while the screen is visible: it starts here and is cancelled in onStop.
     */
    override fun onStart() {
        super.onStart()
        startAutoSave()
    }

    override fun onStop() {
        autoSaveJob?.cancel()
        autoSaveJob = null
        super.onStop()
    }

    /**
     * Pads the root's top by the status bar height while keeping the other paddings, and returns
     * the insets so child views still receive them.
     */
    private fun applyStatusBarInset() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun startAutoSave() {
        // Skips a second loop when one is already running, e.g. when the delete-failure path
        // restarts it.
        if (autoSaveJob?.isActive == true) return

        autoSaveJob = lifecycleScope.launch {
            while (isActive) {
                // The first periodic save happens five seconds after start, not immediately.
                delay(5000) // 5 seconds

                performAutoSave()

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Once a delete is confirmed, a final save here could re-insert the note, so it is
        // skipped.
        if (explicitDeleteInProgress) return
        // Queue a final save before the Activity goes to the background; a cleared note is deleted,
        // but a stored note that has not finished loading only looks blank and is kept.
        queueSave(currentContent(), deleteWhenBlank = noteId == -1L || originalNote != null)
    }

    override fun onDestroy() {
        super.onDestroy()
        autoSaveJob?.cancel()
    }

    /**
     * Loads an existing note.
     */
    private fun loadExistingNote() {
        // Runs on the lifecycle scope; if no row exists for the id, it returns and the editor
        // stays empty with originalNote null.
        lifecycleScope.launch {
            val repo = NoteRepository(application)
            val recordWithTask = repo.getNoteWithTaskById(noteId) ?: return@launch
            originalNote = recordWithTask.note
            originalTask = recordWithTask.task
            binding.etContent.setText(recordWithTask.note.content)
            selectedDueEpochDay = recordWithTask.task?.dueEpochDay
            selectedDueMinuteOfDay = recordWithTask.task?.dueMinuteOfDay
            taskCompletedAt = recordWithTask.task?.completedAt
            // Both the record type and the checkbox are set under the guard, so restoring them
            // neither queues a save nor stamps a new completion time.
            applyingTaskUi = true
            binding.recordTypeGroup.check(if (recordWithTask.task != null) R.id.btnRecordTypeTask else R.id.btnRecordTypeNote)
            binding.cbTaskCompleted.isChecked = recordWithTask.task?.isCompleted == true
            applyingTaskUi = false
            updateTaskControls()
            // Creation and update times are shown only for a stored note.
            binding.layoutTimeInfo.visibility = View.VISIBLE
            binding.tvCreateTime.text = getString(
                R.string.created_time,
                dateFormat.format(Date(recordWithTask.note.createdAt))
            )
            binding.tvUpdateTime.text = getString(
                R.string.updated_time,
                dateFormat.format(Date(recordWithTask.note.updatedAt))
            )
        }
    }

    private fun setupTaskControls() {
        // Fires for both the newly checked and the unchecked button; isChecked keeps only the
        // former.
        binding.recordTypeGroup.addOnButtonCheckedListener { _, _, isChecked ->
            if (isChecked && !applyingTaskUi) {
                updateTaskControls()
                queueCurrentSave()
            }
        }
        binding.taskDateGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked || applyingTaskUi) return@addOnButtonCheckedListener
            when (checkedId) {
                R.id.btnTaskUndated -> {
                    selectedDueEpochDay = null
                    selectedDueMinuteOfDay = null
                }

                // Today and Tomorrow keep any chosen time, while Undated also clears the time.
                R.id.btnTaskToday -> {
                    selectedDueEpochDay = TaskDateUtils.resolveQuickDate(QuickDatePreset.TODAY)
                }

                R.id.btnTaskTomorrow -> {
                    selectedDueEpochDay = TaskDateUtils.resolveQuickDate(QuickDatePreset.TOMORROW)
                }
            }
            updateTaskControls()
            queueCurrentSave()
        }
        binding.cbTaskCompleted.setOnCheckedChangeListener { _, isChecked ->
            if (applyingTaskUi) return@setOnCheckedChangeListener
            // Rechecking keeps an existing stamp; unchecking clears it, so a later check records a
            // new current time.
            taskCompletedAt = if (isChecked) taskCompletedAt ?: System.currentTimeMillis() else null
            queueCurrentSave()
        }
        binding.btnTaskDate.setOnClickListener {
            showDatePicker()
        }
        binding.btnTaskTime.setOnClickListener {
            showTimePicker()
        }
        // Removing the time keeps the due day.
        binding.btnClearTaskTime.setOnClickListener {
            selectedDueMinuteOfDay = null
            updateTaskControls()
            queueCurrentSave()
        }
        updateTaskControls()
    }

    private fun showDatePicker() {
        // DatePickerDialog months start at 0 for January, hence the -1 here and the +1 in the
        // callback.
        val initialDate = selectedDueEpochDay?.let(LocalDate::ofEpochDay) ?: LocalDate.now()
        DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                selectedDueEpochDay = LocalDate.of(year, month + 1, dayOfMonth).toEpochDay()
                updateTaskControls()
                queueCurrentSave()
            },
            initialDate.year,
            initialDate.monthValue - 1,
            initialDate.dayOfMonth
        ).show()
    }

    private fun showTimePicker() {
        // A time needs a due day; the time button is also disabled in this case by
        // updateTaskControls.
        if (selectedDueEpochDay == null) return
        // The minute of day is split back into hours and minutes, e.g. 870 gives 14:30; the picker
        // uses 24-hour mode.
        val initialTime = selectedDueMinuteOfDay?.let { LocalTime.of(it / 60, it % 60) } ?: LocalTime.now()
        TimePickerDialog(
            this,
            { _, hour, minute ->
                selectedDueMinuteOfDay = hour * 60 + minute
                updateTaskControls()
                queueCurrentSave()
            },
            initialTime.hour,
            initialTime.minute,
            true
        ).show()
    }

    /**
     * Rebuilds the task controls from the fields; only the date-group check is guarded, because
     * its listener would otherwise rewrite the fields.
     */
    private fun updateTaskControls() {
        val isTask = binding.recordTypeGroup.checkedButtonId == R.id.btnRecordTypeTask
        binding.layoutTaskOptions.visibility = if (isTask) View.VISIBLE else View.GONE
        applyingTaskUi = true
        val preset = TaskDateUtils.classifyQuickDate(selectedDueEpochDay)
        binding.taskDateGroup.check(
            when (preset) {
                QuickDatePreset.UNDATED -> R.id.btnTaskUndated
                QuickDatePreset.TODAY -> R.id.btnTaskToday
                QuickDatePreset.TOMORROW -> R.id.btnTaskTomorrow
                QuickDatePreset.CUSTOM -> R.id.btnTaskDate
            }
        )
        // requireNotNull throws if CUSTOM is ever reported for a null day.
        binding.btnTaskDate.text = if (preset == QuickDatePreset.CUSTOM) {
            TaskDateUtils.formatFilterDate(requireNotNull(selectedDueEpochDay))
        } else {
            getString(R.string.quick_choose_date)
        }
        applyingTaskUi = false
        binding.btnTaskTime.text = TaskDateUtils.formatEditorTime(selectedDueMinuteOfDay)
        // The time button only works for a task that has a due day.
        binding.btnTaskTime.isEnabled = isTask && selectedDueEpochDay != null
        binding.btnClearTaskTime.visibility =
            if (isTask && selectedDueMinuteOfDay != null) View.VISIBLE else View.GONE
    }

    /**
     * Executes an auto save: blank content is skipped, otherwise the current content is queued for saving.
     */
    private fun performAutoSave() {
        // Blank text is never deleted from here; removing a cleared note only happens through
        // onPause.
        val currentContent = currentContent()

        if (currentContent.isBlank()) {
            return
        }
        queueSave(currentContent, deleteWhenBlank = false)
    }

    private fun queueCurrentSave() {
        val content = currentContent()
        if (content.isBlank()) return
        queueSave(content, deleteWhenBlank = false)
    }

    /**
     * Trimmed, so whitespace-only text counts as blank and stored content has no outer whitespace,
     * which keeps the comparison with the stored content consistent.
     */
    private fun currentContent(): String = binding.etContent.text?.toString()?.trim().orEmpty()

    /**
     * Returns null when the note type is selected, so switching a task back to a note stores no
     * task row; a time without a day is dropped.
     */
    private fun captureTaskDraft(): TaskDraft? {
        if (binding.recordTypeGroup.checkedButtonId != R.id.btnRecordTypeTask) return null
        return TaskDraft(
            completed = binding.cbTaskCompleted.isChecked,
            dueEpochDay = selectedDueEpochDay,
            dueMinuteOfDay = if (selectedDueEpochDay == null) null else selectedDueMinuteOfDay,
            completedAt = if (binding.cbTaskCompleted.isChecked) taskCompletedAt else null
        )
    }

    /**
     * Incremented on the main thread by every queued save and by a confirmed delete.
     */
    @Volatile
    private var saveGeneration: Long = 0L

    private fun queueSave(content: String, deleteWhenBlank: Boolean) {
        // Capture the editor state synchronously; the actual persistence happens on the application scope.
        // A generation token guarantees the latest edit wins: stale coroutines bail out before writing.
        val generation = ++saveGeneration
        val taskDraft = captureTaskDraft()
        (application as IQMemoApplication).appScope.launch {
            saveMutex.withLock {
                // Coalesce rapid edits: if a newer save has been queued since, drop this one.
                if (generation != saveGeneration) return@withLock

                val repo = NoteRepository(application)
                if (content.isBlank()) {
                    // Deleting a cleared note resets the fields, so typing again inserts a fresh
                    // note.
                    if (deleteWhenBlank && noteId != -1L) {
                        (originalNote ?: repo.getNoteById(noteId))?.let { repo.delete(it) }
                        originalNote = null
                        originalTask = null
                        noteId = -1L
                    }
                    return@withLock
                }

                if (noteId == -1L) {
                    val newId = repo.insertRecord(
                        note = NoteEntity(content = content, source = "manual", status = "normal"),
                        task = taskDraft.toEntity(noteId = 0L)
                    )
                    noteId = newId
                    // The insert is read back so originalNote holds the generated id and
                    // timestamps that later updates copy.
                    val saved = repo.getNoteWithTaskById(noteId)
                    originalNote = saved?.note
                    originalTask = saved?.task
                    showAutoSaved()
                    return@withLock
                }

                // If the stored row is gone, nothing is written.
                val current = originalNote ?: repo.getNoteById(noteId) ?: return@withLock
                // Data class equality covers all four task fields; two nulls (plain note) compare
                // equal.
                val taskChanged = taskDraft != originalTask.toDraft()
                if (content != current.content || taskChanged) {
                    // copy keeps the id and creation time while refreshing the text, update time
                    // and status.
                    val updated = current.copy(
                        content = content,
                        updatedAt = System.currentTimeMillis(),
                        status = "normal"
                    )
                    val updatedTask = taskDraft.toEntity(noteId = noteId)
                    repo.updateRecord(updated, updatedTask)
                    originalNote = updated
                    originalTask = updatedTask
                    showAutoSaved()
                }
            }
        }
    }

    /**
     * Plain value snapshot of the task controls, so drafts and stored rows can be compared with
     * equals.
     */
    private data class TaskDraft(
        val completed: Boolean,
        val dueEpochDay: Long?,
        val dueMinuteOfDay: Int?,
        val completedAt: Long?
    )

    private fun TaskDraft?.toEntity(noteId: Long): TaskMetadataEntity? {
        val draft = this ?: return null
        return TaskMetadataEntity(
            noteId = noteId,
            isCompleted = draft.completed,
            dueEpochDay = draft.dueEpochDay,
            dueMinuteOfDay = draft.dueMinuteOfDay,
            completedAt = draft.completedAt
        )
    }

    private fun TaskMetadataEntity?.toDraft(): TaskDraft? {
        val task = this ?: return null
        return TaskDraft(
            completed = task.isCompleted,
            dueEpochDay = task.dueEpochDay,
            dueMinuteOfDay = task.dueMinuteOfDay,
            completedAt = task.completedAt
        )
    }

    /**
     * Briefly shows the auto-save hint.
     */
    private fun showAutoSaved() {
        // Called from the application scope, so the view work moves to the UI thread; each save
        // posts its own 1500 ms hide, so an earlier hide can cut a newer hint short.
        runOnUiThread {
            if (!isFinishing && !isDestroyed) {
                binding.tvAutoSaveHint.visibility = View.VISIBLE
                binding.tvAutoSaveHint.postDelayed({
                    binding.tvAutoSaveHint.visibility = View.INVISIBLE
                }, 1500)
            }
        }
    }

    /**
     * Displays a confirmation dialog for deletion.
     */
    private fun confirmDelete() {
        AlertDialog.Builder(this)
            .setTitle(R.string.delete_confirm_title)
            .setMessage(R.string.delete_confirm_message)
            .setPositiveButton(R.string.delete) { _, _ ->
                if (explicitDeleteInProgress) return@setPositiveButton
                explicitDeleteInProgress = true
                autoSaveJob?.cancel()
                // Bumping the generation makes any save already waiting on the mutex return
                // without writing.
                saveGeneration++
                val targetNoteId = noteId
                // Deletion runs on the application scope as well.
                (application as IQMemoApplication).appScope.launch {
                    val deleted = runCatching {
                        saveMutex.withLock {
                            // A note that was never stored counts as deleted, and the screen just
                            // closes.
                            if (targetNoteId == -1L) true
                            else NoteRepository(application).deleteById(targetNoteId)
                        }
                    }.getOrDefault(false)
                    if (deleted) {
                        originalNote = null
                        originalTask = null
                        noteId = -1L
                        // The flag stays set, so the onPause triggered by finish does not save
                        // again.
                        runOnUiThread { finish() }
                    } else {
                        // On failure, the flag is cleared and the auto-save loop cancelled above
                        // is restarted.
                        explicitDeleteInProgress = false
                        runOnUiThread {
                            startAutoSave()
                            Toast.makeText(
                                this@NoteEditActivity,
                                R.string.delete_failed,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        private const val EXTRA_NOTE_ID = "note_id"
        private const val EXTRA_INITIAL_TASK = "initial_task"
        private const val EXTRA_INITIAL_DUE_EPOCH_DAY = "initial_due_epoch_day"

        /**
         * The default id of -1 opens a blank editor for a new plain note.
         */
        fun createIntent(context: Context, noteId: Long = -1L): Intent =
            Intent(context, NoteEditActivity::class.java).putExtra(EXTRA_NOTE_ID, noteId)

        fun createTaskIntent(context: Context, dueEpochDay: Long? = null): Intent =
            Intent(context, NoteEditActivity::class.java)
                .putExtra(EXTRA_INITIAL_TASK, true)
                .apply {
                    // The extra is only added when a day is given, so onCreate's hasExtra check
                    // can tell undated from a real day.
                    if (dueEpochDay != null) putExtra(EXTRA_INITIAL_DUE_EPOCH_DAY, dueEpochDay)
                }

        fun start(context: Context, noteId: Long = -1L) {
            context.startActivity(createIntent(context, noteId))
        }

        fun startTask(context: Context, dueEpochDay: Long? = null) {
            context.startActivity(createTaskIntent(context, dueEpochDay))
        }
    }
}
