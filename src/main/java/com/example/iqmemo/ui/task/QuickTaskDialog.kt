/*
 * Shows a bottom-sheet dialog where the user picks a target date for a task, either to create a
 * new text or voice task or to confirm a date for a conversion. Both public entry points call one
 * private builder with a mode flag. The flag sets the title and which action buttons are visible,
 * and the callback for the other mode is a no-op. A local selected epoch day is shared by the
 * preset buttons, the date picker and the action buttons, and every change to it is followed by a
 * re-render.
 */
package com.example.iqmemo.ui.task

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.example.iqmemo.R
import com.example.iqmemo.databinding.DialogQuickTaskBinding
import com.example.iqmemo.utils.QuickDatePreset
import com.example.iqmemo.utils.TaskDateUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.time.LocalDate

object QuickTaskDialog {

    enum class CreationType {
        TEXT,
        VOICE
    }

    /**
     * Opens in create mode; a null initialEpochDay starts with no day selected, and onCreate gets
     * the chosen creation type plus the selection at click time.
     */
    fun showCreate(
        context: Context,
        initialEpochDay: Long?,
        onCreate: (CreationType, Long?) -> Unit
    ) {
        show(
            context = context,
            initialEpochDay = initialEpochDay,
            createMode = true,
            onCreate = onCreate,
            onConvert = {}
            )
    }

    /**
     * Opens in convert mode, starting from today's epoch day unless the caller passes another
     * value; onConfirm gets the selection at click time.
     */
    fun showConvert(
        context: Context,
        initialEpochDay: Long? = LocalDate.now().toEpochDay(),
        onConfirm: (Long?) -> Unit
    ) {
        show(
            context = context,
            initialEpochDay = initialEpochDay,
            createMode = false,
            onCreate = { _, _ -> },
            onConvert = onConfirm
            )
    }

    private fun show(
        context: Context,
        initialEpochDay: Long?,
        createMode: Boolean,
        onCreate: (CreationType, Long?) -> Unit,
        onConvert: (Long?) -> Unit
    ) {
        val dialog = BottomSheetDialog(context)
        val binding = DialogQuickTaskBinding.inflate(LayoutInflater.from(context))
        // Today is captured once when the dialog opens, so presets and highlighting stay relative
        // to that day for as long as the dialog is shown.
        val today = LocalDate.now()
        var selectedEpochDay = initialEpochDay

        // Rebuilds the label, button styles and choose-date text from selectedEpochDay alone, so
        // it must run after every change to that value.
        fun render() {
            binding.tvQuickTaskSelection.text = context.getString(
                R.string.quick_task_current_target,
                TaskDateUtils.formatQuickTarget(selectedEpochDay)
            )

            val preset = TaskDateUtils.classifyQuickDate(selectedEpochDay, today)
            listOf(
                binding.btnQuickUndated to QuickDatePreset.UNDATED,
                binding.btnQuickToday to QuickDatePreset.TODAY,
                binding.btnQuickTomorrow to QuickDatePreset.TOMORROW,
                binding.btnQuickChooseDate to QuickDatePreset.CUSTOM
            ).forEach { (button, buttonPreset) ->
                styleDateButton(context, button, buttonPreset == preset)
            }
            // The CUSTOM branch treats selectedEpochDay as non-null and throws if it is null.
            binding.btnQuickChooseDate.text = if (preset == QuickDatePreset.CUSTOM) {
                TaskDateUtils.formatFilterDate(requireNotNull(selectedEpochDay))
            } else {
                context.getString(R.string.quick_choose_date)
            }
        }

        fun selectPreset(preset: QuickDatePreset) {
            selectedEpochDay = TaskDateUtils.resolveQuickDate(
                preset = preset,
                today = today,
                customEpochDay = selectedEpochDay
            )
            render()
        }

        binding.tvQuickTaskTitle.setText(
            if (createMode) R.string.quick_task_create_title else R.string.quick_task_convert_title
        )
        binding.tvQuickTaskMethod.isVisible = createMode
        binding.layoutQuickCreateActions.isVisible = createMode
        binding.btnQuickConfirm.isVisible = !createMode

        binding.btnQuickUndated.setOnClickListener { selectPreset(QuickDatePreset.UNDATED) }
        binding.btnQuickToday.setOnClickListener { selectPreset(QuickDatePreset.TODAY) }
        binding.btnQuickTomorrow.setOnClickListener { selectPreset(QuickDatePreset.TOMORROW) }
        binding.btnQuickChooseDate.setOnClickListener {
            // The picker opens on the current selection, or on today when nothing is selected.
            val date = selectedEpochDay?.let(LocalDate::ofEpochDay) ?: today
            // DatePickerDialog months are zero-based while LocalDate months are one-based. For
            // example, December is passed in as 11, and a picked month 0 becomes January (1).
            DatePickerDialog(
                context,
                { _, year, month, dayOfMonth ->
                    selectedEpochDay = LocalDate.of(year, month + 1, dayOfMonth).toEpochDay()
                    render()
                },
                date.year,
                date.monthValue - 1,
                date.dayOfMonth
            ).show()
        }

        binding.btnQuickTextTask.setOnClickListener {
            // Each action dismisses the sheet first and then reports the selection; Cancel only
            // dismisses, so no callback runs.
            dialog.dismiss()
            onCreate(CreationType.TEXT, selectedEpochDay)
        }
        binding.btnQuickVoiceTask.setOnClickListener {
            dialog.dismiss()
            onCreate(CreationType.VOICE, selectedEpochDay)
        }
        binding.btnQuickConfirm.setOnClickListener {
            dialog.dismiss()
            onConvert(selectedEpochDay)
        }
        binding.btnQuickCancel.setOnClickListener { dialog.dismiss() }

        // The first render happens before the sheet is shown, so the buttons already reflect
        // initialEpochDay.
        render()
        dialog.setContentView(binding.root)
        dialog.show()
    }

    /**
     * A selected button gets an accent fill with white text, and an unselected one gets the card
     * colour with accent text; the stroke is accent in both cases.
     */
    private fun styleDateButton(
        context: Context,
        button: MaterialButton,
        selected: Boolean
    ) {
        val accent = ContextCompat.getColor(context, R.color.color_accent)
        val fill = ContextCompat.getColor(
            context,
            if (selected) R.color.color_accent else R.color.color_card
        )
        val text = ContextCompat.getColor(
            context,
            if (selected) R.color.white else R.color.color_accent
        )
        button.backgroundTintList = ColorStateList.valueOf(fill)
        button.strokeColor = ColorStateList.valueOf(accent)
        button.setTextColor(text)
    }
}
