package com.example.iqmemo

import android.os.Looper
import com.example.iqmemo.data.backup.BackupManager
import com.example.iqmemo.data.database.NoteDatabase
import com.example.iqmemo.data.repository.NoteRepository
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests: the app as Robolectric starts it from the manifest (IQMemoApplication, the
 * MediaStore stand-in of stubs/ as the media provider), with its real repository and database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: IQMemoApplication get() = RuntimeEnvironment.getApplication() as IQMemoApplication
    val repository by lazy { NoteRepository(app) }

    fun <T> blocking(block: suspend () -> T): T = runBlocking { block() }

    /** Runs the main looper until [done] holds; the app's database work runs on other threads. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Lets queued background work and its results on the main thread finish. */
    fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Waits for what the app runs on its own scope, such as the start-up clean-up and restore. */
    @Before
    fun awaitAppWork() {
        blocking { app.appScope.coroutineContext.job.children.toList().joinAll() }
    }

    /** NoteDatabase's singleton, which a test may replace. */
    val databaseField = NoteDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }

    /** Closes the database so that the next use opens the file again. */
    fun closeDatabase() {
        (databaseField.get(null) as NoteDatabase?)?.close()
        databaseField.set(null, null)
    }

    /** The process-wide singletons outlive one test in Robolectric's sandbox, unlike its files. */
    @After
    fun resetSingletons() {
        settle()
        closeDatabase()
        BackupManager::class.java.getDeclaredField("lastSuccessfulHash").apply { isAccessible = true }
            .set(null, null)
    }
}
