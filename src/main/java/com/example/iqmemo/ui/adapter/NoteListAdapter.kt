package com.example.iqmemo.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.iqmemo.R
import com.example.iqmemo.data.database.NoteWithTask
import com.example.iqmemo.databinding.ItemNoteBinding
import com.example.iqmemo.utils.TaskDateUtils

/**
 * Notes list adapter (ListAdapter + DiffUtil), with optional **task overlay** and batch-selection logic.
 *
 * **Task semantics:** A note with a task shows a checkbox for completion; taps on the row body still
 * trigger [onItemClick]. Any note can enter **batch selection** via long-press.
 *
 * @param onItemClick Row tap (when not in selection mode).
 * @param onItemLongClick Row long-press (when in selection mode).
 * @param onTaskCompletionChanged Task completion toggled (user clicked checkbox).
 * @param onQuickTaskRequested Quick-task button tapped on a normal note without a task.
 * @param onSelectionChanged Receives the number of selected notes whenever the selection changes.
 */
class NoteListAdapter(
    private val onItemClick: (NoteWithTask) -> Unit,
    private val onItemLongClick: (NoteWithTask) -> Boolean,
    private val onTaskCompletionChanged: (NoteWithTask, Boolean) -> Unit,
    private val onQuickTaskRequested: (NoteWithTask) -> Unit,
    private val onSelectionChanged: ((Int) -> Unit)? = null
) : ListAdapter<NoteWithTask, NoteListAdapter.NoteViewHolder>(NoteDiffCallback()) {

    /** True while users may tap rows to tick for batch operations. */
    var isSelectionMode = false
        private set
    private val selectedIds = mutableSetOf<Long>()

    /** Tick all rows currently in the list toward [selectedIds]. */
    fun selectAll() {
        // Cleared first so ids of notes no longer in the list are dropped and the count equals the
        // current list size.
        selectedIds.clear()
        currentList.forEach { selectedIds.add(it.note.id) }
        // Every bound row shows its tick and checkbox visibility, so all are rebound.
        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedIds.size)
    }

    /** Enter selection and add [noteId]. */
    fun enterSelectionMode(noteId: Long) {
        isSelectionMode = true
        selectedIds.add(noteId)
        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedIds.size)
    }

    /** Leave selection mode and clear ticks. */
    fun exitSelectionMode() {
        isSelectionMode = false
        selectedIds.clear()
        notifyDataSetChanged()
        onSelectionChanged?.invoke(0)
    }

    /** Note ids currently ticked. */
    fun getSelectedIds(): List<Long> = selectedIds.toList()

    /** Inflate [ItemNoteBinding] rows wrapping [NoteWithTask]. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val binding = ItemNoteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NoteViewHolder(binding, parent.context)
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /** Identity uses note id; contents use [NoteWithTask] equality so task toggles refresh rows. */
    class NoteDiffCallback : DiffUtil.ItemCallback<NoteWithTask>() {
        override fun areItemsTheSame(oldItem: NoteWithTask, newItem: NoteWithTask) = oldItem.note.id == newItem.note.id
        override fun areContentsTheSame(oldItem: NoteWithTask, newItem: NoteWithTask) = oldItem == newItem
    }

    /**
     * Binds body text, optional strikethrough for completed tasks, due/meta text tint, batch checkbox,
     * and routes row vs long-press depending on [isSelectionMode].
     */
    inner class NoteViewHolder(
        private val binding: ItemNoteBinding,
        private val context: Context
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(record: NoteWithTask) {
            val note = record.note
            val task = record.task

            binding.tvContent.text = note.content.ifBlank { context.getString(R.string.empty_content) }
            // Strikethrough is set or cleared on every bind because recycled views keep paint
            // flags from the previous note; the or / and-not touches only that bit.
            binding.tvContent.paintFlags = if (task?.isCompleted == true) {
                binding.tvContent.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.tvContent.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            binding.tvContent.alpha = if (task?.isCompleted == true) 0.58f else 1f
            binding.tvDraftTag.visibility = if (note.status == "draft") View.VISIBLE else View.GONE
            binding.tvTaskMeta.visibility = if (task != null) View.VISIBLE else View.GONE
            task?.let {
                binding.tvTaskMeta.text = TaskDateUtils.formatTaskMeta(it)
                binding.tvTaskMeta.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (TaskDateUtils.isOverdue(it)) R.color.color_recording else R.color.color_accent
                    )
                )
            }
            // Detach the old listener first, because setting isChecked below would otherwise fire
            // the listener this recycled holder kept from its previous note and report a change
            // for the wrong record.
            binding.cbTaskComplete.setOnCheckedChangeListener(null)
            // Hidden during batch selection so taps cannot change a task's completion.
            binding.cbTaskComplete.visibility = if (!isSelectionMode && task != null) View.VISIBLE else View.GONE
            binding.cbTaskComplete.isChecked = task?.isCompleted == true
            // Only a state that differs from the stored completion flag is reported, so binding a
            // matching state never triggers a callback.
            binding.cbTaskComplete.setOnCheckedChangeListener { _, isChecked ->
                if (task != null && isChecked != task.isCompleted) {
                    onTaskCompletionChanged(record, isChecked)
                }
            }
            // Selection tick
            binding.cbSelect.visibility = if (isSelectionMode) View.VISIBLE else View.GONE
            binding.cbSelect.isChecked = selectedIds.contains(note.id)
            // Not clickable: the row click below is the only path that toggles a tick, keeping
            // selectedIds and the box in step.
            binding.cbSelect.isClickable = false
            // Shown only for notes with status "normal" and no task, outside selection mode.
            binding.btnQuickTask.visibility =
                if (!isSelectionMode && task == null && note.status == "normal") View.VISIBLE else View.GONE
            binding.btnQuickTask.setOnClickListener { onQuickTaskRequested(record) }

            binding.root.setOnClickListener {
                if (isSelectionMode) {
                    // Toggle selection
                    if (selectedIds.contains(note.id)) {
                        selectedIds.remove(note.id)
                    } else {
                        selectedIds.add(note.id)
                    }
                    // Only this row's box changes, so no adapter-wide notify is needed.
                    binding.cbSelect.isChecked = selectedIds.contains(note.id)
                    onSelectionChanged?.invoke(selectedIds.size)
                } else {
                    onItemClick(record)
                }
            }

            // Returning true consumes the long-press, so the click listener does not also run and
            // untick the note just selected.
            binding.root.setOnLongClickListener {
                if (!isSelectionMode) {
                    // Enter selection and select current
                    enterSelectionMode(note.id)
                    true
                } else {
                    onItemLongClick(record)
                }
            }
        }
    }
}
