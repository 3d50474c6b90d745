/*
 * Turns task due dates and times into Chinese display text, and maps between epoch days and quick
 * presets. Dates are held as epoch days and times as minutes since midnight. formatTaskMeta builds
 * a date or date-time label and prefixes a status, calling isOverdue for the overdue case.
 * classifyQuickDate and resolveQuickDate undo each other for the TODAY, TOMORROW and UNDATED
 * presets, both anchored on a given or current day.
 */
package com.example.iqmemo.utils

import com.example.iqmemo.data.database.TaskMetadataEntity
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

object TaskDateUtils {

    private val dateFormatter = DateTimeFormatter.ofPattern("M月d日 E", Locale.CHINA)
    private val shortDateFormatter = DateTimeFormatter.ofPattern("M月d日", Locale.CHINA)
    private val monthFormatter = DateTimeFormatter.ofPattern("yyyy年 M月", Locale.CHINA)
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.CHINA)

    fun formatTaskMeta(task: TaskMetadataEntity): String {
        val dueDateText = task.dueEpochDay?.let { epochDay ->
            val date = LocalDate.ofEpochDay(epochDay)
            val baseText = date.format(dateFormatter)
            val minuteOfDay = task.dueMinuteOfDay
            if (minuteOfDay == null) {
                baseText
            } else {
                // Splits minutes since midnight into hour and minute, e.g. 545 becomes 09:05;
                // LocalTime.of throws for values outside 0 to 1439.
                val time = LocalTime.of(minuteOfDay / 60, minuteOfDay % 60)
                "$baseText ${time.format(timeFormatter)}"
            }
        } ?: "无日期待办"
        return when {
            // Completed is checked first, so a completed task never shows the overdue prefix.
            task.isCompleted -> "已完成 · $dueDateText"
            isOverdue(task) -> "已逾期 · $dueDateText"
            else -> dueDateText
        }
    }

    fun formatEditorDate(epochDay: Long?): String {
        return epochDay?.let { LocalDate.ofEpochDay(it).format(dateFormatter) } ?: "设置日期"
    }

    fun formatEditorTime(minuteOfDay: Int?): String {
        return minuteOfDay?.let {
            LocalTime.of(it / 60, it % 60).format(timeFormatter)
        } ?: "设置时间"
    }

    fun formatFilterDate(epochDay: Long): String {
        return LocalDate.ofEpochDay(epochDay).format(shortDateFormatter)
    }

    fun formatQuickTarget(epochDay: Long?): String {
        return epochDay?.let { LocalDate.ofEpochDay(it).format(dateFormatter) } ?: "无日期"
    }

    /**
     * Null gives UNDATED, and a day equal to today or today plus one gives TODAY or TOMORROW. Any
     * other day, past days included, gives CUSTOM.
     */
    fun classifyQuickDate(
        epochDay: Long?,
        today: LocalDate = LocalDate.now(),
    ): QuickDatePreset {
        return when (epochDay) {
            null -> QuickDatePreset.UNDATED
            today.toEpochDay() -> QuickDatePreset.TODAY
            today.plusDays(1).toEpochDay() -> QuickDatePreset.TOMORROW
            else -> QuickDatePreset.CUSTOM
        }
    }

    fun resolveQuickDate(
        preset: QuickDatePreset,
        today: LocalDate = LocalDate.now(),
        customEpochDay: Long? = null,
    ): Long? {
        return when (preset) {
            QuickDatePreset.UNDATED -> null
            QuickDatePreset.TODAY -> today.toEpochDay()
            QuickDatePreset.TOMORROW -> today.plusDays(1).toEpochDay()
            // Passes customEpochDay through, so CUSTOM yields null when no day is given.
            QuickDatePreset.CUSTOM -> customEpochDay
        }
    }

    fun formatMonth(month: YearMonth): String {
        return month.format(monthFormatter)
    }

    fun isOverdue(task: TaskMetadataEntity, nowDate: LocalDate = LocalDate.now()): Boolean {
        if (task.isCompleted) {
            return false
        }
        val dueEpochDay = task.dueEpochDay ?: return false
        if (dueEpochDay < nowDate.toEpochDay()) {
            return true
        }
        if (dueEpochDay > nowDate.toEpochDay()) {
            return false
        }
        // On the due day itself, a task without a time is not overdue. A task with a time is
        // overdue once the current minute passes it, e.g. due at 540 (09:00) and checked at 09:01
        // (541) gives true.
        val dueMinuteOfDay = task.dueMinuteOfDay ?: return false
        val now = LocalTime.now()
        val currentMinuteOfDay = now.hour * 60 + now.minute
        return dueMinuteOfDay < currentMinuteOfDay
    }
}
