/*
 * Checks that the widget built by MemoWidget lists notes as bullet lines, oldest first, and
 * redraws after each repository insert, update and delete.
 */
package com.example.iqmemo

import android.appwidget.AppWidgetManager
import android.widget.TextView
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.widget.MemoWidget
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WidgetTest : AppTest() {

    @Test
    fun widgetListsNotesOldestFirstAndFollowsChanges() {
        val a = NoteEntity(content = "a\nb", createdAt = 1, updatedAt = 1)
        val aId = blocking {
            // This note holds only spaces and never appears in the widget, so blank notes are left
            // out.
            repository.insert(NoteEntity(content = "  ", createdAt = 0, updatedAt = 0))
            repository.insert(a)
        }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.createWidget(MemoWidget::class.java, R.layout.widget_memo)
        // Each step waits for its own update, so no earlier one can land after it.
        fun shows(text: String) = waitFor("widget showing $text") {
            widgets.getViewFor(widget).requireViewById<TextView>(R.id.widget_text).text.toString() == text
        }
        // The newline in "a\nb" is shown as a space, and each note gets one bullet line.
        shows("• a b")
        blocking { repository.insert(NoteEntity(content = "c", createdAt = 2, updatedAt = 2)) }
        shows("• a b\n• c")
        blocking { repository.update(a.copy(id = aId, content = "d", updatedAt = 3)) }
        // After the update, a has updatedAt 3 and c has 2, so d now follows c even though a was
        // created first.
        shows("• c\n• d")
        blocking { repository.deleteAll() }
        shows(app.getString(R.string.widget_empty))
    }
}
