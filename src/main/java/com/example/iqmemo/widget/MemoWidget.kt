/*
 * Fills each home screen widget instance with a bulleted list of notes read from NoteDatabase, and
 * makes a tap launch the app. onUpdate calls updateWidget for each id. updateWidget takes the
 * notes on an IO coroutine, builds RemoteViews and pushes them to AppWidgetManager. The work runs
 * on a new scope, so onUpdate returns before the widgets change.
 */
package com.example.iqmemo.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import com.example.iqmemo.R
import com.example.iqmemo.data.database.NoteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// Shows all non-blank notes, oldest update first, or an empty state.
class MemoWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    companion object {
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            CoroutineScope(Dispatchers.IO).launch {
                val db = NoteDatabase.getInstance(context)
                // first() takes one snapshot of the notes flow rather than observing it; each kept
                // note is trimmed and its newlines become spaces, giving one bullet line per note.
                val notes = db.noteDao().getAllNotes().first().filter { !it.content.isBlank() }.sortedBy { it.updatedAt }
                val display = if (notes.isEmpty()) {
                    context.getString(R.string.widget_empty)
                } else {
                    notes.joinToString(separator = "\n") { note -> "• ${note.content.trim().replace("\n", " ")}" }
                }

                val views = RemoteViews(context.packageName, R.layout.widget_memo)
                views.setTextViewText(R.id.widget_text, display)

                // Click -> open app
                val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                intent?.let {
                    it.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                    // Request code 0 with FLAG_UPDATE_CURRENT makes all instances share one
                    // PendingIntent for the launch intent.
                    val pending = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    views.setOnClickPendingIntent(R.id.widget_root, pending)
                }

                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }
}
