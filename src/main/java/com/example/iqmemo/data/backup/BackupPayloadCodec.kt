/*
 * Encodes notes with their optional task metadata into a pretty-printed UTF-8 JSON array, and
 * parses that text back into BackupRecord lists. Decoding does not pass the stored id to
 * NoteEntity. It fills missing timestamps with the current time and skips statuses other than
 * "normal". It reads both the nested task object and the older top-level isTodo and isCompleted
 * fields. Any parse error makes the whole decode return null instead of a partial list.
 */
package com.example.iqmemo.data.backup

import com.example.iqmemo.data.database.NoteEntity
import com.example.iqmemo.data.database.NoteWithTask
import com.example.iqmemo.data.database.TaskMetadataEntity
import org.json.JSONArray
import org.json.JSONObject

object BackupPayloadCodec {

    /**
     * This value is written into every record, but decode never reads it.
     */
    private const val RECORD_FORMAT_VERSION = 2

    fun encode(records: List<NoteWithTask>): ByteArray {
        val array = JSONArray()
        records.forEach { item ->
            val note = item.note
            val obj = JSONObject().apply {
                put("id", note.id)
                put("content", note.content)
                put("createdAt", note.createdAt)
                put("updatedAt", note.updatedAt)
                put("source", note.source)
                put("status", note.status)
                put("voiceDuration", note.voiceDuration)
                put("recordFormatVersion", RECORD_FORMAT_VERSION)
            }
            // A note with no task gets no "task" key, so parseTask falls through to the legacy
            // isTodo check.
            item.task?.let { task ->
                obj.put(
                    "task",
                    JSONObject().apply {
                        put("completed", task.isCompleted)
                        putNullable("dueEpochDay", task.dueEpochDay)
                        putNullable("dueMinuteOfDay", task.dueMinuteOfDay)
                        putNullable("completedAt", task.completedAt)
                        putNullable("reminderAt", task.reminderAt)
                    }
                )
            }
            array.put(obj)
        }
        // Indents each nesting level by two spaces.
        return array.toString(2).toByteArray(Charsets.UTF_8)
    }

    fun decode(jsonText: String?): List<BackupRecord>? {
        if (jsonText == null) return null
        return try {
            val array = JSONArray(jsonText)
            buildList {
                for (index in 0 until array.length()) {
                    val obj = array.getJSONObject(index)
                    val note = NoteEntity(
                        content = obj.optString("content"),
                        createdAt = obj.optLong("createdAt", System.currentTimeMillis()),
                        updatedAt = obj.optLong("updatedAt", System.currentTimeMillis()),
                        source = obj.optString("source", "manual"),
                        status = obj.optString("status", "normal"),
                        voiceDuration = obj.optInt("voiceDuration", 0)
                    )
                    // A missing status defaults to "normal" and is kept; any other stored status
                    // drops the record.
                    if (note.status != "normal") continue
                    add(BackupRecord(note, parseTask(obj)))
                }
            }
        } catch (e: Exception) {
            // One bad element, such as an array entry that is not an object, makes getJSONObject
            // throw and discards every record.
            null
        }
    }

    /**
     * The nested task object wins. dueMinuteOfDay is kept only when dueEpochDay exists and the
     * minute is in 0..1439. For example, 1440, or a minute with no day, becomes null. The task id
     * is set to 0L.
     */
    private fun parseTask(noteObject: JSONObject): TaskMetadataEntity? {
        noteObject.optJSONObject("task")?.let { task ->
            val dueEpochDay = task.optNullableLong("dueEpochDay")
            val dueMinuteOfDay = task.optNullableInt("dueMinuteOfDay")?.takeIf { minute ->
                dueEpochDay != null && minute in 0..1439
            }
            return TaskMetadataEntity(
                0L,
                isCompleted = task.optBoolean("completed", false),
                dueEpochDay = dueEpochDay,
                dueMinuteOfDay = dueMinuteOfDay,
                completedAt = task.optNullableLong("completedAt"),
                reminderAt = task.optNullableLong("reminderAt")
            )
        }

        // 兼容早期备份里的历史布尔字段。
        return if (noteObject.optBoolean("isTodo", false)) {
            // The legacy format carries no due date or reminder, and completedAt is left null.
            TaskMetadataEntity(
                0L,
                isCompleted = noteObject.optBoolean("isCompleted", false),
                completedAt = null
            )
        } else {
            null
        }
    }

    private fun JSONObject.putNullable(name: String, value: Any?) {
        put(name, value ?: JSONObject.NULL)
    }

    /**
     * The has and isNull checks make a stored JSON null read as null, not as optLong's default of
     * 0.
     */
    private fun JSONObject.optNullableLong(name: String): Long? =
        if (has(name) && !isNull(name)) optLong(name) else null

    private fun JSONObject.optNullableInt(name: String): Int? =
        if (has(name) && !isNull(name)) optInt(name) else null
}
