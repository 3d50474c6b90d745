/*
 * Checks app start-up against the real database: of two drafts left in the database, the one with
 * the bracketed prefix is removed and the other becomes a normal note, that note is restored from
 * backup after the local rows are wiped, and the main list then shows it. Calling app.onCreate
 * again reruns the start-up work, and awaitAppWork lets it finish before the database is read.
 */
package com.example.iqmemo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iqmemo.data.database.NoteDatabase
import com.example.iqmemo.data.database.NoteEntity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class StartupTest : AppTest() {

    private val dao get() = NoteDatabase.getInstance(app).noteDao()

    /**
     * Each note is reduced to a status and content pair in a set, so ids and order do not affect
     * the comparisons.
     */
    private fun contents() = blocking { repository.allNotes.first() }.map { it.status to it.content }.toSet()

    @Test
    fun startCleansInterruptedDraftsRestoresOwnBackupAndShowsMainScreen() {
        blocking {
            dao.insert(NoteEntity(source = "voice", status = "draft", content = "[处理中断] 录音生成的草稿。"))
            dao.insert(NoteEntity(source = "voice", status = "draft", content = "说了一半"))
        }

        app.onCreate()
        awaitAppWork()
        // Only the unmarked draft survives the first start, now with status normal.
        assertEquals(setOf("normal" to "说了一半"), contents())

        // The kept note was backed up; the app's data is then lost, the backup stays.
        blocking { dao.deleteAll() }
        app.onCreate()
        awaitAppWork()
        // The table was empty before this start, so the note here can only have come from the
        // backup.
        assertEquals(setOf("normal" to "说了一半"), contents())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.recyclerView)
        waitFor("list") { list.adapter?.itemCount == 1 }
        // Measuring and laying out the list creates its child views; without this, getChildAt(0)
        // would have nothing to return.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals("说了一半", list.getChildAt(0).requireViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.layoutEmpty).visibility)
    }
}
