/*
 * Exposes notes and note-with-task records to the UI as StateFlows, and passes each edit to a
 * NoteRepository built from the application. insert, update, delete and deleteAll launch in
 * viewModelScope and return their Job. The draft, task, bulk-delete and backup calls suspend and
 * return the repository's result, so callers must run them from their own coroutine.
 */
package com.example.iqmemo.ui.note

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.NoteWithTask
import com.example.iqmemo.data.repository.NoteRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class NoteViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = NoteRepository(application)

    /**
     * Lazily starts collecting on the first subscriber and keeps collecting until viewModelScope
     * is cancelled; readers see an empty list until the first emission.
     */
    val allNotes: StateFlow<List<NoteEntity>> = repository.allNotes
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val allRecords: StateFlow<List<NoteWithTask>> = repository.allRecords
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    fun insert(content: String, source: String = "manual"): Job = viewModelScope.launch {
        repository.insert(NoteEntity(content = content, source = source))
    }

    fun update(note: NoteEntity): Job = viewModelScope.launch {
        // The copy replaces the caller's updatedAt with the current wall-clock millis.
        repository.update(note.copy(updatedAt = System.currentTimeMillis()))
    }

    fun delete(note: NoteEntity): Job = viewModelScope.launch {
        repository.delete(note)
    }

    suspend fun deleteByIds(ids: List<Long>): Int = repository.deleteByIds(ids)

    suspend fun setTaskCompleted(noteId: Long, completed: Boolean): Boolean =
        repository.setTaskCompleted(noteId, completed)

    suspend fun convertToTask(noteId: Long, dueEpochDay: Long?): Boolean =
        repository.convertToTask(noteId, dueEpochDay)

    fun deleteAll(): Job = viewModelScope.launch {
        repository.deleteAll()
    }

    /**
     * Inserts a NoteEntity marked source "voice" and status "draft", and returns the Long that
     * repository.insert yields.
     */
    suspend fun createVoiceDraft(): Long = repository.insert(
        NoteEntity(source = "voice", status = "draft")
    )

    suspend fun getLatestVoiceDraft(): NoteEntity? = repository.getLatestVoiceDraft()

    suspend fun updateVoiceDraftContent(id: Long, content: String, duration: Int) {
        repository.updateVoiceDraftContent(id, content, duration)
    }

    suspend fun finalizeDraft(id: Long) {
        repository.finalizeDraft(id)
    }

    suspend fun deleteDraft(id: Long) {
        // An id with no matching note does nothing and reports nothing.
        repository.getNoteById(id)?.let { repository.delete(it) }
    }

    suspend fun restoreFromUri(uri: Uri): Int = repository.restoreFromUri(uri)

    suspend fun exportToUri(uri: Uri): Int = repository.exportToUri(uri)
}
