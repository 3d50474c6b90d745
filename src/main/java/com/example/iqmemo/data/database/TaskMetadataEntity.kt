package com.example.iqmemo.data.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Task data of a note, keyed by the note's id. Deleting the note deletes this row too.
 */
@Entity(
    tableName = "task_metadata",
    foreignKeys = [
        ForeignKey(
            entity = NoteEntity::class,
            parentColumns = ["id"],
            childColumns = ["noteId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("dueEpochDay"), Index("isCompleted")]
)
data class TaskMetadataEntity(
    @PrimaryKey
    val noteId: Long,
    val isCompleted: Boolean = false,
    val dueEpochDay: Long? = null,
    val dueMinuteOfDay: Int? = null,
    val completedAt: Long? = null,
    val reminderAt: Long? = null
)
