package com.example.iqmemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iqmemo.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Holds the views of the activity_note_edit layout that the editor uses. Every field is set only
 * after all lookups in bind succeed.
 */
public final class ActivityNoteEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearTaskTime;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnTaskDate;

  @NonNull
  public final MaterialButton btnTaskTime;

  @NonNull
  public final CheckBox cbTaskCompleted;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final LinearLayout layoutTaskOptions;

  @NonNull
  public final LinearLayout layoutTimeInfo;

  @NonNull
  public final MaterialButtonToggleGroup recordTypeGroup;

  @NonNull
  public final MaterialButtonToggleGroup taskDateGroup;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAutoSaveHint;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvUpdateTime;

  private ActivityNoteEditBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClearTaskTime, @NonNull MaterialButton btnDelete,
      @NonNull MaterialButton btnTaskDate, @NonNull MaterialButton btnTaskTime,
      @NonNull CheckBox cbTaskCompleted, @NonNull EditText etContent,
      @NonNull LinearLayout layoutTaskOptions, @NonNull LinearLayout layoutTimeInfo,
      @NonNull MaterialButtonToggleGroup recordTypeGroup,
      @NonNull MaterialButtonToggleGroup taskDateGroup, @NonNull Toolbar toolbar,
      @NonNull TextView tvAutoSaveHint, @NonNull TextView tvCreateTime,
      @NonNull TextView tvUpdateTime) {
    this.rootView = rootView;
    this.btnClearTaskTime = btnClearTaskTime;
    this.btnDelete = btnDelete;
    this.btnTaskDate = btnTaskDate;
    this.btnTaskTime = btnTaskTime;
    this.cbTaskCompleted = cbTaskCompleted;
    this.etContent = etContent;
    this.layoutTaskOptions = layoutTaskOptions;
    this.layoutTimeInfo = layoutTimeInfo;
    this.recordTypeGroup = recordTypeGroup;
    this.taskDateGroup = taskDateGroup;
    this.toolbar = toolbar;
    this.tvAutoSaveHint = tvAutoSaveHint;
    this.tvCreateTime = tvCreateTime;
    this.tvUpdateTime = tvUpdateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoteEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. A true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.activity_note_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoteEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnClearTaskTime;
      MaterialButton btnClearTaskTime = ViewBindings.findChildViewById(rootView, id);
      if (btnClearTaskTime == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnTaskDate;
      MaterialButton btnTaskDate = ViewBindings.findChildViewById(rootView, id);
      if (btnTaskDate == null) {
        break missingId;
      }

      id = R.id.btnTaskTime;
      MaterialButton btnTaskTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTaskTime == null) {
        break missingId;
      }

      id = R.id.cbTaskCompleted;
      CheckBox cbTaskCompleted = ViewBindings.findChildViewById(rootView, id);
      if (cbTaskCompleted == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.layoutTaskOptions;
      LinearLayout layoutTaskOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaskOptions == null) {
        break missingId;
      }

      id = R.id.layoutTimeInfo;
      LinearLayout layoutTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeInfo == null) {
        break missingId;
      }

      id = R.id.recordTypeGroup;
      // Both toggle groups must be MaterialButtonToggleGroup in the layout, or the cast fails.
      MaterialButtonToggleGroup recordTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (recordTypeGroup == null) {
        break missingId;
      }

      id = R.id.taskDateGroup;
      MaterialButtonToggleGroup taskDateGroup = ViewBindings.findChildViewById(rootView, id);
      if (taskDateGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAutoSaveHint;
      TextView tvAutoSaveHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoSaveHint == null) {
        break missingId;
      }

      id = R.id.tvCreateTime;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new ActivityNoteEditBinding((LinearLayout) rootView, btnClearTaskTime, btnDelete,
          btnTaskDate, btnTaskTime, cbTaskCompleted, etContent, layoutTaskOptions, layoutTimeInfo,
          recordTypeGroup, taskDateGroup, toolbar, tvAutoSaveHint, tvCreateTime, tvUpdateTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
