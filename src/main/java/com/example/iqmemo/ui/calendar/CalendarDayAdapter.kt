/*
 * Renders a month grid of day tiles from CalendarDayItem values through a ListAdapter, so callers
 * submit whole lists and the DiffUtil callback matches tiles by epoch day, rebinding only tiles
 * whose fields changed. Each bound tile passes its item back through onDayClick. The adapter holds
 * no selection state of its own, so moving the selected day means submitting a new list with
 * updated flags.
 */
package com.example.iqmemo.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.iqmemo.R
import com.example.iqmemo.databinding.ItemCalendarDayBinding

/** Month grid tiles; dimmed cells belong to neighbouring months but stay tappable via [onDayClick]. */
class CalendarDayAdapter(
    private val onDayClick: (CalendarDayItem) -> Unit
) : ListAdapter<CalendarDayItem, CalendarDayAdapter.DayViewHolder>(Diff) {

    /** Inflate reusable day tile [ItemCalendarDayBinding]. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val binding = ItemCalendarDayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DayViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /** Binds the day number, task-count badge (`9+` cap), selection/today backgrounds and click callback. */
    inner class DayViewHolder(
        private val binding: ItemCalendarDayBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CalendarDayItem) {
            val context = binding.root.context
            binding.tvDay.text = item.dayOfMonth.toString()
            binding.tvDay.alpha = if (item.inDisplayedMonth) 1f else 0.35f
            binding.tvDay.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (item.selected) R.color.white else R.color.color_text_primary
                )
            )
            // Selected takes priority over today, so a tile that is both gets the selected
            // background. The null branch clears any drawable left on a recycled view.
            binding.tvDay.background = when {
                item.selected -> ContextCompat.getDrawable(context, R.drawable.bg_calendar_selected)
                item.today -> ContextCompat.getDrawable(context, R.drawable.bg_calendar_today)
                else -> null
            }
            // Counts above nine collapse to "9+": for example, 12 shows "9+" and 3 shows "3". Zero
            // gives empty text.
            binding.tvTaskCount.text = when {
                item.taskCount > 9 -> "9+"
                item.taskCount > 0 -> item.taskCount.toString()
                else -> ""
            }
            // INVISIBLE rather than GONE keeps the badge's space in the layout, whether or not the
            // day has tasks.
            binding.tvTaskCount.visibility = if (item.taskCount > 0) View.VISIBLE else View.INVISIBLE
            // The spoken label uses the full task count, not the capped badge text, so day 5 with
            // 12 tasks, selected, reads "5日，12项待办，已选择".
            binding.root.contentDescription = buildString {
                append("${item.dayOfMonth}日")
                if (item.taskCount > 0) append("，${item.taskCount}项待办")
                if (item.selected) append("，已选择")
            }
            binding.root.setOnClickListener { onDayClick(item) }
        }
    }

    /**
     * Matching on epochDay keeps a tile's identity across list updates, while data-class equality
     * catches changes to the selected, today or count fields.
     */
    private object Diff : DiffUtil.ItemCallback<CalendarDayItem>() {
        override fun areItemsTheSame(oldItem: CalendarDayItem, newItem: CalendarDayItem) =
            oldItem.epochDay == newItem.epochDay

        override fun areContentsTheSame(oldItem: CalendarDayItem, newItem: CalendarDayItem) =
            oldItem == newItem
    }
}
