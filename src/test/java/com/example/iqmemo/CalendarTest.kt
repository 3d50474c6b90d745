package com.example.iqmemo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iqmemo.ui.calendar.CalendarDayAdapter
import com.example.iqmemo.utils.TaskDateUtils
import com.google.android.material.button.MaterialButtonToggleGroup
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test

class CalendarTest : ListScreenTest() {

    private val calendar get() = view<RecyclerView>(R.id.rvCalendar)
    private fun days() = (calendar.adapter as CalendarDayAdapter).currentList
    private fun selectedDay() = LocalDate.ofEpochDay(days().single { it.selected }.epochDay)
    private fun cell(day: LocalDate) = item(calendar, days().indexOfFirst { it.epochDay == day.toEpochDay() })
    private fun dayText(cell: View) = cell.requireViewById<TextView>(R.id.tvDay)
    private fun badge(cell: View) = cell.requireViewById<TextView>(R.id.tvTaskCount)
    private fun background(day: LocalDate) = dayText(cell(day)).background?.constantState
    private fun drawable(id: Int) = activity.getDrawable(id)!!.constantState
    private fun pick(day: LocalDate) { cell(day).performClick(); expect(day) { selectedDay() } }
    private val otherDay = if (today.dayOfWeek == DayOfWeek.SUNDAY) today.minusDays(1) else today.plusDays(1)

    @Test
    fun calendarSwitchesWeekAndMonthMovesAndPicksDays() {
        seed("due", due = today)
        start()
        expectShown("due")
        // A week from Monday, today selected with its badge.
        expect(7) { days().size }
        assertEquals(today.with(DayOfWeek.MONDAY).toEpochDay(), days()[0].epochDay)
        assertEquals("1", badge(cell(today)).text.toString())
        assertEquals(drawable(R.drawable.bg_calendar_selected), background(today))
        // A day pick checks the date filter and lists that day.
        pick(otherDay)
        assertEquals(R.id.btnFilterDate, view<MaterialButtonToggleGroup>(R.id.filterGroup).checkedButtonId)
        expectShown()
        assertEquals(drawable(R.drawable.bg_calendar_selected), background(otherDay))
        assertEquals(drawable(R.drawable.bg_calendar_today), background(today))
        // A week on and back.
        click(R.id.btnNextPeriod)
        expect(otherDay.plusWeeks(1)) { selectedDay() }
        click(R.id.btnPreviousPeriod)
        expect(otherDay) { selectedDay() }
        // A month of six weeks from the Monday on or before the 1st; other months' days dimmed.
        val month = YearMonth.from(otherDay)
        click(R.id.btnCalendarExpand)
        expect(42) { days().size }
        assertEquals(month.atDay(1).with(DayOfWeek.MONDAY).toEpochDay(), days()[0].epochDay)
        assertEquals(1f, dayText(cell(month.atDay(1))).alpha)
        assertEquals(0.35f, dayText(item(calendar, 41)).alpha)
        // A month on and back.
        click(R.id.btnNextPeriod)
        assertEquals(TaskDateUtils.formatMonth(month.plusMonths(1)), text(R.id.tvCalendarMonth))
        expect(month.plusMonths(1)) { YearMonth.from(selectedDay()) }
        click(R.id.btnPreviousPeriod)
        expect(month) { YearMonth.from(selectedDay()) }
    }

    @Test
    fun pickingAnotherDayUnderTheDateFilterListsThatDay() {
        seed("due", due = otherDay)
        start()
        expectShown("due")
        click(R.id.btnFilterDate)
        expectShown()
        pick(otherDay)
        expectShown("due")
    }

    @Test
    fun badgesCountOnlyOpenDatedTasksAndCapAtNine() {
        seed("note")
        seed("undated", task = true)
        seed("done", due = today, done = true)
        seed("open 1", due = today)
        seed("open 2", due = today)
        repeat(10) { seed("many $it", due = otherDay) }
        start()
        expect(15) { notes.currentList.size }
        expect(12) { days().sumOf { it.taskCount } }
        assertEquals("2", badge(cell(today)).text.toString())
        assertEquals("9+", badge(cell(otherDay)).text.toString())
        val badged = days().indices.filter { badge(item(calendar, it)).visibility == View.VISIBLE }
        assertEquals(listOf(today, otherDay).map { it.dayOfWeek.value - 1 }.sorted(), badged)
    }

    @Test
    fun weekStepsCarryTheMonthAndRefilterWhileMonthStepsClampTheDay() {
        val toJanuary = (13 - today.monthValue) % 12
        val jan31 = YearMonth.from(today).plusMonths(toJanuary.toLong()).atDay(31)
        seed("due", due = jan31)
        start()
        expectShown("due")
        click(R.id.btnCalendarExpand)
        repeat(toJanuary) { click(R.id.btnNextPeriod) }
        expect(YearMonth.from(jan31)) { YearMonth.from(selectedDay()) }
        pick(jan31)
        expectShown("due")
        // In week mode a step is 7 days, the title follows the day and the date filter lists it.
        click(R.id.btnCalendarExpand)
        click(R.id.btnNextPeriod)
        expect(jan31.plusWeeks(1)) { selectedDay() }
        assertEquals(TaskDateUtils.formatMonth(YearMonth.from(jan31).plusMonths(1)), text(R.id.tvCalendarMonth))
        expectShown()
        assertEquals(string(R.string.empty_selected_date), text(R.id.tvEmpty))
        click(R.id.btnPreviousPeriod)
        expectShown("due")
        // A month step from the 31st lands on February's last day.
        click(R.id.btnCalendarExpand)
        click(R.id.btnNextPeriod)
        expect(YearMonth.from(jan31).plusMonths(1).atEndOfMonth()) { selectedDay() }
    }
}
