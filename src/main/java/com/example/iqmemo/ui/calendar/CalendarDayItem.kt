package com.example.iqmemo.ui.calendar

/**
 * One cell in the calendar grid.
 *
 * @property epochDay Day's epoch ordinal — stable identity for diffing.
 * @property dayOfMonth 1-31 label shown.
 * @property inDisplayedMonth False for leading/trailing days from neighbouring months (dimmed).
 * @property selected Currently selected day.
 * @property today The real current day.
 * @property taskCount Task count shown in the badge; 0 → no badge.
 */
data class CalendarDayItem(
    val epochDay: Long,
    val dayOfMonth: Int,
    val inDisplayedMonth: Boolean,
    val selected: Boolean,
    val today: Boolean,
    val taskCount: Int
)
