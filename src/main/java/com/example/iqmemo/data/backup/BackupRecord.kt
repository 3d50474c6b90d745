/*
 * Pairs a decoded note with its optional task metadata, as built by BackupPayloadCodec.decode.
 */
package com.example.iqmemo.data.backup

import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.TaskMetadataEntity

data class BackupRecord(
    val note: NoteEntity,
    val task: TaskMetadataEntity?
)
