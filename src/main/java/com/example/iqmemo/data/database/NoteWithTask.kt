package com.example.iqmemo.data.database

import androidx.room.Embedded

/**
 * A note with its task row, read by NoteDao's joins; task is null for a note without a task.
 */
data class NoteWithTask(
    @Embedded
    val note: NoteEntity,
    @Embedded(prefix = "task_")
    val task: TaskMetadataEntity?
)
