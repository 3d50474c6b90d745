/*
 * Shows the user's records as a list narrowed by a week or month calendar and a set of filter
 * buttons, and handles backup export and restore, bulk deletion and turning plain entries into
 * tasks. Every emission of viewModel.allRecords replaces records, then redraws the calendar and
 * the filtered list. Filter buttons, calendar taps and period arrows change activeFilter or
 * selectedDate, then call applyFilter and updateCalendar. For a plain text or voice entry,
 * beginPlainEntry stores the current record ids before the editor opens. When the editor returns,
 * a short wait window opens in which a newly seen untasked record triggers a snackbar offering to
 * convert it to a task.
 */
package com.example.iqmemo.ui.note

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.iqmemo.R
import com.example.iqmemo.data.database.NoteWithTask
import com.example.iqmemo.databinding.FragmentNoteListBinding
import com.example.iqmemo.ui.adapter.NoteListAdapter
import com.example.iqmemo.ui.calendar.CalendarDayAdapter
import com.example.iqmemo.ui.calendar.CalendarDayItem
import com.example.iqmemo.ui.recording.RecordingActivity
import com.example.iqmemo.ui.task.QuickTaskDialog
import com.example.iqmemo.utils.TaskDateUtils
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.YearMonth
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class NoteListFragment : Fragment() {

    /**
     * Each value matches one button in filterGroup, mapped in setupFilters. ALL passes records
     * through in the order the view model emits them.
     */
    private enum class RecordFilter {
        ALL,
        SELECTED_DATE,
        UNDATED,
        COMPLETED
    }

    /**
     * Holds a value only between onCreateView and onDestroyView. binding throws outside that
     * window, so code that can run later checks _binding directly.
     */
    private var _binding: FragmentNoteListBinding? = null
    private val binding get() = _binding!!
    /**
     * The view model is scoped to the host activity, so it and its flow outlive this fragment's
     * view.
     */
    private val viewModel: NoteViewModel by activityViewModels()
    private lateinit var adapter: NoteListAdapter
    private lateinit var calendarAdapter: CalendarDayAdapter
    /**
     * The latest emitted snapshot. It drives the calendar task counts, every filter, the backup
     * guard and the plain-entry baseline.
     */
    private var records: List<NoteWithTask> = emptyList()
    /**
     * displayedMonth is kept as the month of selectedDate, except while paging in expanded mode,
     * where moveCalendar sets the month first and clamps the day to fit it.
     */
    private var selectedDate = LocalDate.now()
    private var displayedMonth = YearMonth.from(selectedDate)
    /**
     * When true the calendar shows a 42-cell month grid; otherwise it shows the 7-day week
     * containing selectedDate.
     */
    private var calendarExpanded = false
    private var activeFilter = RecordFilter.ALL
    /**
     * Set while a plain entry's new record is expected. The baseline ids let that record be told
     * apart from ones that existed before the editor opened.
     */
    private var awaitingPlainEntryRecord = false
    private var plainEntryBaselineIds: Set<Long> = emptySet()

    /**
     * The result code is ignored, so a cancelled editor also opens the wait window. No new record
     * then appears, and the window simply lapses.
     */
    private val openPlainTextEntry = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        awaitPlainEntryConversion()
    }
    private val openPlainVoiceEntry = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        awaitPlainEntryConversion()
    }
    private val openBackupFile = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri == null) return@registerForActivityResult
        // The restore count is read three ways: positive means that many notes were added, zero
        // means nothing new, and any negative value is shown as a failure.
        viewLifecycleOwner.lifecycleScope.launch {
            val restoredCount = viewModel.restoreFromUri(uri)
            val message = when {
                restoredCount > 0 -> getString(R.string.restore_success, restoredCount)
                restoredCount == 0 -> getString(R.string.restore_no_new_notes)
                else -> getString(R.string.restore_failed)
            }
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    private val createBackupFile = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri == null) return@registerForActivityResult
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception from the export becomes the failure message instead of propagating. On
            // success the returned count fills the message.
            val message = runCatching {
                viewModel.exportToUri(uri)
            }.fold(
                onSuccess = { count -> getString(R.string.backup_success, count) },
                onFailure = { getString(R.string.backup_failed) }
            )
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentNoteListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: both adapters must exist before observeNotes starts, because its
        // collector calls updateCalendar and applyFilter, which use them.
        setupRecyclerView()
        setupSelectionBar()
        setupCalendar()
        setupFilters()
        observeNotes()
    }

    fun openBackupCreator() {
        // The backup guard counts only records whose status is "normal". A list holding only other
        // statuses shows the no-notes toast instead of opening the file creator.
        if (records.none { it.note.status == "normal" }) {
            Toast.makeText(requireContext(), R.string.backup_no_notes, Toast.LENGTH_LONG).show()
            return
        }
        // Locale.US keeps the digits of the file name stamp ASCII whatever the device locale.
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        createBackupFile.launch("IQMemo_backup_manual_$stamp.json")
    }

    fun openPlainTextRecorder() {
        // The baseline must be taken before launching, so that the record the editor saves counts
        // as new.
        beginPlainEntry()
        openPlainTextEntry.launch(NoteEditActivity.createIntent(requireContext()))
    }

    fun openPlainVoiceRecorder() {
        beginPlainEntry()
        openPlainVoiceEntry.launch(RecordingActivity.createIntent(requireContext()))
    }

    fun openBackupPicker() {
        // A restore into a non-empty list is merged, so the user confirms first. With no records,
        // the picker opens directly.
        if (records.isNotEmpty()) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.restore_backup)
                .setMessage(R.string.restore_merge_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.continue_restore) { _, _ -> launchBackupPicker() }
                .show()
            return
        }
        launchBackupPicker()
    }

    private fun launchBackupPicker() {
        // Plain-text files are accepted alongside JSON, so backups saved with a generic type can
        // still be picked.
        openBackupFile.launch(arrayOf("application/json", "text/plain"))
    }

    private fun setupRecyclerView() {
        adapter = NoteListAdapter(
            onItemClick = { record ->
                NoteEditActivity.start(requireContext(), record.note.id)
            },
            onItemLongClick = { true },
            onTaskCompletionChanged = { record, isCompleted ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // A thrown exception counts the same as a false result. On failure,
                    // notifyDataSetChanged rebinds every row from the unchanged list, so the row
                    // shows the stored completion state again.
                    val saved = runCatching {
                        viewModel.setTaskCompleted(record.note.id, isCompleted)
                    }.getOrDefault(false)
                    if (!saved) {
                        adapter.notifyDataSetChanged()
                        Toast.makeText(requireContext(), R.string.task_update_failed, Toast.LENGTH_LONG).show()
                    }
                }
            },
            onQuickTaskRequested = { record -> showQuickTaskConversion(record) },
            onSelectionChanged = { selectedCount -> updateSelectionBar(selectedCount) }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun setupSelectionBar() {
        binding.btnCancelSelection.setOnClickListener { adapter.exitSelectionMode() }
        binding.btnSelectAll.setOnClickListener { adapter.selectAll() }
        binding.btnDeleteSelected.setOnClickListener {
            val selectedIds = adapter.getSelectedIds()
            if (selectedIds.isEmpty()) return@setOnClickListener
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_notes_title)
                .setMessage(getString(R.string.delete_selected_message, selectedIds.size))
                .setPositiveButton(R.string.delete) { _, _ ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        val deleted = runCatching { viewModel.deleteByIds(selectedIds) }
                        // Success requires the deleted count to equal the number of distinct
                        // selected ids. An exception maps to -1, which never matches. For example,
                        // if 3 ids are selected and 2 are deleted, a toast appears and selection
                        // mode stays on.
                        if (deleted.getOrDefault(-1) == selectedIds.distinct().size) {
                            adapter.exitSelectionMode()
                        } else {
                            Toast.makeText(requireContext(), R.string.delete_failed, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun setupCalendar() {
        calendarAdapter = CalendarDayAdapter { day ->
            selectedDate = LocalDate.ofEpochDay(day.epochDay)
            displayedMonth = YearMonth.from(selectedDate)
            // check() does nothing when the date filter is already on, so the list is refiltered here.
            if (activeFilter == RecordFilter.SELECTED_DATE) applyFilter()
            binding.filterGroup.check(R.id.btnFilterDate)
            updateCalendar()
        }
        // Seven columns match the Monday-first rows that updateCalendar builds.
        binding.rvCalendar.layoutManager = GridLayoutManager(requireContext(), 7)
        binding.rvCalendar.adapter = calendarAdapter
        // With no item animator, resubmitting the whole grid on every change redraws without
        // animation.
        binding.rvCalendar.itemAnimator = null
        binding.btnCalendarExpand.setOnClickListener {
            calendarExpanded = !calendarExpanded
            updateCalendar()
        }
        binding.btnPreviousPeriod.setOnClickListener { moveCalendar(-1L) }
        binding.btnNextPeriod.setOnClickListener { moveCalendar(1L) }
        binding.btnAddTaskForDate.setOnClickListener {
            QuickTaskDialog.showCreate(
                context = requireContext(),
                initialEpochDay = selectedDate.toEpochDay()
            ) { creationType, dueEpochDay ->
                if (dueEpochDay == null) {
                    binding.filterGroup.check(R.id.btnFilterUndated)
                } else {
                    selectedDate = LocalDate.ofEpochDay(dueEpochDay)
                    displayedMonth = YearMonth.from(selectedDate)
                    if (activeFilter == RecordFilter.SELECTED_DATE) applyFilter()
                    binding.filterGroup.check(R.id.btnFilterDate)
                    updateCalendar()
                }
                // Only the TEXT and VOICE creation types open an editor; any other type does
                // nothing further here.
                when (creationType) {
                    QuickTaskDialog.CreationType.TEXT ->
                        NoteEditActivity.startTask(requireContext(), dueEpochDay)

                    QuickTaskDialog.CreationType.VOICE ->
                        RecordingActivity.startTask(requireContext(), dueEpochDay)

                    else -> Unit
                }
            }
        }
        updateCalendar()
    }

    private fun setupFilters() {
        binding.filterGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            activeFilter = when (checkedId) {
                R.id.btnFilterDate -> RecordFilter.SELECTED_DATE
                R.id.btnFilterUndated -> RecordFilter.UNDATED
                R.id.btnFilterCompleted -> RecordFilter.COMPLETED
                else -> RecordFilter.ALL
            }
            applyFilter()
        }
    }

    private fun moveCalendar(delta: Long) {
        // In month mode the day of the month is kept but clamped to the new month's length, so a
        // selected 31st moved into a 30-day month becomes the 30th. In week mode the date moves by
        // whole weeks and the month follows it.
        if (calendarExpanded) {
            displayedMonth = displayedMonth.plusMonths(delta)
            selectedDate = displayedMonth.atDay(
                selectedDate.dayOfMonth.coerceAtMost(displayedMonth.lengthOfMonth())
            )
        } else {
            selectedDate = selectedDate.plusWeeks(delta)
            displayedMonth = YearMonth.from(selectedDate)
        }
        if (activeFilter == RecordFilter.SELECTED_DATE) applyFilter()
        updateCalendar()
    }

    private fun updateCalendar() {
        // Counts incomplete tasks per due epoch day. Tasks without a due day, and completed tasks,
        // never add to a calendar badge.
        val taskCounts = records.asSequence()
            .mapNotNull { it.task }
            .filterNot { it.isCompleted }
            .mapNotNull { it.dueEpochDay }
            .groupingBy { it }
            .eachCount()
        val visibleStart = if (calendarExpanded) {
            val firstDay = displayedMonth.atDay(1)
            // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so subtracting value minus 1
            // steps back to that week's Monday. A month starting on a Wednesday (value 3)
            // therefore starts the grid 2 days earlier.
            firstDay.minusDays(firstDay.dayOfWeek.value.toLong() - 1L)
        } else {
            selectedDate.minusDays(selectedDate.dayOfWeek.value.toLong() - 1L)
        }
        // 42 cells form six Monday-first weeks, which covers any month whatever its start day and
        // length.
        val itemCount = if (calendarExpanded) 42 else 7
        val today = LocalDate.now()
        calendarAdapter.submitList((0 until itemCount).map { offset ->
            val day = visibleStart.plusDays(offset.toLong())
            CalendarDayItem(
                epochDay = day.toEpochDay(),
                dayOfMonth = day.dayOfMonth,
                inDisplayedMonth = YearMonth.from(day) == displayedMonth,
                selected = day == selectedDate,
                today = day == today,
                taskCount = taskCounts[day.toEpochDay()] ?: 0
            )
        })
        binding.tvCalendarMonth.text = TaskDateUtils.formatMonth(displayedMonth)
        binding.btnCalendarExpand.text = if (calendarExpanded) "⌃" else "⌄"
        // The add button's content description reuses this text, so it must be set first.
        binding.btnFilterDate.text = TaskDateUtils.formatFilterDate(selectedDate.toEpochDay())
        binding.btnAddTaskForDate.contentDescription = getString(
            R.string.add_task_for_date_description,
            binding.btnFilterDate.text
        )
    }

    private fun observeNotes() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs on the view lifecycle scope and stops when the view is destroyed.
            // Each snapshot also checks for a pending plain entry, because the new record may
            // arrive after the editor returns.
            viewModel.allRecords.collect { recordList ->
                records = recordList
                updateCalendar()
                applyFilter()
                maybeShowPlainEntryConversion()
            }
        }
    }

    private fun beginPlainEntry() {
        plainEntryBaselineIds = records.mapTo(mutableSetOf()) { it.note.id }
        // Clearing the flag here stops an earlier, unexpired wait from matching records while the
        // new editor is open.
        awaitingPlainEntryRecord = false
    }

    private fun awaitPlainEntryConversion() {
        // The flag is set before checking, because the new record may already be in records when
        // the result returns. Otherwise the next emission finds it.
        awaitingPlainEntryRecord = true
        maybeShowPlainEntryConversion()
        // Stop waiting for the new record after a short delay
        _binding?.root?.postDelayed({ awaitingPlainEntryRecord = false }, 2_500L)
    }

    private fun maybeShowPlainEntryConversion() {
        if (!awaitingPlainEntryRecord || _binding == null) return
        // The candidate is the most recently updated record that was not in the baseline, has
        // status "normal" and has no task. If none qualifies, the wait continues.
        val record = records
            .asSequence()
            .filterNot { it.note.id in plainEntryBaselineIds }
            .filter { it.note.status == "normal" && it.task == null }
            .maxByOrNull { it.note.updatedAt }
            ?: return
        // The flag is cleared at once, so later emissions in the same window cannot show a second
        // snackbar.
        awaitingPlainEntryRecord = false
        Snackbar.make(binding.root, R.string.plain_record_saved, Snackbar.LENGTH_LONG)
            .setAnchorView(requireActivity().findViewById(R.id.bottomButtonBar))
            .setAction(R.string.convert_to_task_action) { showQuickTaskConversion(record) }
            .show()
    }

    private fun showQuickTaskConversion(record: NoteWithTask) {
        // The dialog starts on the selected calendar day only when the date filter is active;
        // otherwise it starts on today.
        val defaultDate = if (activeFilter == RecordFilter.SELECTED_DATE) {
            selectedDate.toEpochDay()
        } else {
            LocalDate.now().toEpochDay()
        }
        QuickTaskDialog.showConvert(
            context = requireContext(),
            initialEpochDay = defaultDate
        ) { dueEpochDay ->
            viewLifecycleOwner.lifecycleScope.launch {
                // As with completion, an exception is treated as a failed conversion. Success
                // needs no action because the next emission redraws the list.
                val converted = runCatching {
                    viewModel.convertToTask(record.note.id, dueEpochDay)
                }.getOrDefault(false)
                if (!converted) {
                    Toast.makeText(requireContext(), R.string.task_update_failed, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun applyFilter() {
        val filtered = when (activeFilter) {
            RecordFilter.ALL -> records
            // Sorted with open tasks before completed ones, then by due minute with no time
            // treated as -1 so untimed tasks lead, then newest update first. For example, an open
            // untimed task precedes an open 9:00 task, which precedes any completed task.
            RecordFilter.SELECTED_DATE -> records
                .filter { it.task?.dueEpochDay == selectedDate.toEpochDay() }
                .sortedWith(compareBy<NoteWithTask> { it.task?.isCompleted == true }
                    .thenBy { it.task?.dueMinuteOfDay ?: -1 }
                    .thenByDescending { it.note.updatedAt })

            // Only open tasks without a due day are kept; plain notes with no task are excluded.
            // The order of records is kept.
            RecordFilter.UNDATED -> records.filter {
                val task = it.task
                task != null && task.dueEpochDay == null && !task.isCompleted
            }

            // Completed tasks are shown newest first by completion time, falling back to the
            // note's update time when completedAt is null.
            RecordFilter.COMPLETED -> records
                .filter { it.task?.isCompleted == true }
                .sortedByDescending { it.task?.completedAt ?: it.note.updatedAt }
        }
        adapter.submitList(filtered)
        val isEmpty = filtered.isEmpty()
        binding.layoutEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // The empty message names the active filter, so an empty date view is not mistaken for
        // having no records at all.
        binding.tvEmpty.text = when (activeFilter) {
            RecordFilter.ALL -> getString(R.string.empty_notes)
            RecordFilter.SELECTED_DATE -> getString(R.string.empty_selected_date)
            RecordFilter.UNDATED -> getString(R.string.empty_undated_tasks)
            RecordFilter.COMPLETED -> getString(R.string.empty_completed_tasks)
        }
    }

    private fun updateSelectionBar(selectedCount: Int) {
        // Visibility comes from the adapter's own selection-mode state, not the count. The
        // calendar is hidden while selecting so the bar can take its place.
        val inSelectionMode = adapter.isSelectionMode
        binding.layoutSelectionBar.visibility = if (inSelectionMode) View.VISIBLE else View.GONE
        binding.calendarContainer.visibility = if (inSelectionMode) View.GONE else View.VISIBLE
        binding.tvSelectionCount.text = getString(R.string.selection_count, selectedCount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the view
        // hierarchy.
        _binding = null
    }
}
