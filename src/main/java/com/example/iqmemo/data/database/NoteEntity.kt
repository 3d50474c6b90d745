package com.example.iqmemo.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One record of the notes table. id 0 means not stored yet; Room assigns the id on insert.
 * source is "manual" or "voice"; status is "normal" or "draft".
 */
@Entity(tableName = "notes")
data class NoteEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val content: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val source: String = "manual",
    val status: String = "normal",
    val voiceDuration: Int = 0
)
