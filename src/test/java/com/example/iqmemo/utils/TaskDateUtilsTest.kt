/*
 * Checks TaskDateUtils' date logic for tasks. Quick presets are classified and resolved relative
 * to a passed-in today. Overdue is decided by day, and on the due day by the current clock minute.
 * The meta text joins a state label, the editor date and an HH:mm time. formatTaskMeta takes no
 * today, so its test builds its dates from LocalDate.now().
 */
package com.example.iqmemo.utils

import com.example.iqmemo.data.database.TaskMetadataEntity
import java.time.LocalDate
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskDateUtilsTest {

    /**
     * A fixed today makes the preset and overdue results independent of the day the tests run; day
     * is its epoch day.
     */
    private val today = LocalDate.of(2026, 3, 10)
    private val day = today.toEpochDay()

    @Test
    fun quickDatesClassifyAndResolveRelativeToToday() {
        assertEquals(QuickDatePreset.UNDATED, TaskDateUtils.classifyQuickDate(null, today))
        assertEquals(QuickDatePreset.TODAY, TaskDateUtils.classifyQuickDate(day, today))
        assertEquals(QuickDatePreset.TOMORROW, TaskDateUtils.classifyQuickDate(day + 1, today))
        // Only today and the day after have presets, so yesterday and two days ahead both classify
        // as CUSTOM.
        assertEquals(QuickDatePreset.CUSTOM, TaskDateUtils.classifyQuickDate(day - 1, today))
        assertEquals(QuickDatePreset.CUSTOM, TaskDateUtils.classifyQuickDate(day + 2, today))

        // The custom day argument, here day + 5, is used only by CUSTOM. UNDATED gives null, TODAY
        // gives day and TOMORROW gives day + 1.
        assertEquals(null, TaskDateUtils.resolveQuickDate(QuickDatePreset.UNDATED, today, day + 5))
        assertEquals(day, TaskDateUtils.resolveQuickDate(QuickDatePreset.TODAY, today, day + 5))
        assertEquals(day + 1, TaskDateUtils.resolveQuickDate(QuickDatePreset.TOMORROW, today, day + 5))
        assertEquals(day + 5, TaskDateUtils.resolveQuickDate(QuickDatePreset.CUSTOM, today, day + 5))
    }

    @Test
    fun overdueByDayAndByMinute() {
        assertTrue(TaskDateUtils.isOverdue(TaskMetadataEntity(1, dueEpochDay = day - 1), today))
        assertFalse(TaskDateUtils.isOverdue(TaskMetadataEntity(1, dueEpochDay = day + 1), today))
        // A task due today with no minute is not overdue, and neither are undated or completed
        // tasks, even a completed one from yesterday.
        assertFalse(TaskDateUtils.isOverdue(TaskMetadataEntity(1, dueEpochDay = day), today))
        assertFalse(TaskDateUtils.isOverdue(TaskMetadataEntity(1), today))
        assertFalse(TaskDateUtils.isOverdue(TaskMetadataEntity(1, isCompleted = true, dueEpochDay = day - 1), today))

        // On the due day the time of day comes from the clock, and the comparison is strict.
        val now = LocalTime.now().let { it.hour * 60 + it.minute }
        // The current minute is at most 1439, so a strict comparison against 1439 cannot be
        // overdue.
        assertFalse(TaskDateUtils.isOverdue(TaskMetadataEntity(1, dueEpochDay = day, dueMinuteOfDay = 1439), today))
        // With minute 0 the task is overdue at any time except the first minute after midnight,
        // when now is 0.
        assertEquals(now > 0, TaskDateUtils.isOverdue(TaskMetadataEntity(1, dueEpochDay = day, dueMinuteOfDay = 0), today))
    }

    @Test
    fun taskMetaTextShowsStateDayAndTime() {
        // An undated, open task gives the undated label alone.
        assertEquals("无日期待办", TaskDateUtils.formatTaskMeta(TaskMetadataEntity(1)))
        val past = LocalDate.now().minusDays(3)
        val pastText = TaskDateUtils.formatEditorDate(past.toEpochDay())
        assertEquals(
            "已逾期 · $pastText 09:05",
            TaskDateUtils.formatTaskMeta(TaskMetadataEntity(1, dueEpochDay = past.toEpochDay(), dueMinuteOfDay = 545))
        )
        assertEquals(
            "已完成 · $pastText",
            TaskDateUtils.formatTaskMeta(TaskMetadataEntity(1, isCompleted = true, dueEpochDay = past.toEpochDay()))
        )
    }
}
