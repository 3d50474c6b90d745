/*
 * Builds typed access to the dialog_quick_task layout: a LinearLayout root with eight
 * MaterialButtons, one nested LinearLayout and three TextViews. A caller either inflates through
 * one of the two inflate methods or hands an existing view to bind. Both routes finish in bind,
 * which resolves all twelve ids before the private constructor runs. Once built, the binding's
 * fields never change, and getRoot returns the view to be shown.
 */
package com.example.iqmemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iqmemo.R;
import com.google.android.material.button.MaterialButton;

public final class DialogQuickTaskBinding implements ViewBinding {
  /**
   * Declared as LinearLayout because bind casts the supplied root to that type, and getRoot
   * returns it with that narrower type instead of plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnQuickCancel;

  @NonNull
  public final MaterialButton btnQuickChooseDate;

  @NonNull
  public final MaterialButton btnQuickConfirm;

  @NonNull
  public final MaterialButton btnQuickTextTask;

  @NonNull
  public final MaterialButton btnQuickToday;

  @NonNull
  public final MaterialButton btnQuickTomorrow;

  @NonNull
  public final MaterialButton btnQuickUndated;

  @NonNull
  public final MaterialButton btnQuickVoiceTask;

  @NonNull
  public final LinearLayout layoutQuickCreateActions;

  @NonNull
  public final TextView tvQuickTaskMethod;

  @NonNull
  public final TextView tvQuickTaskSelection;

  @NonNull
  public final TextView tvQuickTaskTitle;

  /**
   * Arguments come in the same order as the fields and as the lookups in bind. All are non-null,
   * because bind throws before reaching this call if any lookup fails.
   */
  private DialogQuickTaskBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnQuickCancel, @NonNull MaterialButton btnQuickChooseDate,
      @NonNull MaterialButton btnQuickConfirm, @NonNull MaterialButton btnQuickTextTask,
      @NonNull MaterialButton btnQuickToday, @NonNull MaterialButton btnQuickTomorrow,
      @NonNull MaterialButton btnQuickUndated, @NonNull MaterialButton btnQuickVoiceTask,
      @NonNull LinearLayout layoutQuickCreateActions, @NonNull TextView tvQuickTaskMethod,
      @NonNull TextView tvQuickTaskSelection, @NonNull TextView tvQuickTaskTitle) {
    this.rootView = rootView;
    this.btnQuickCancel = btnQuickCancel;
    this.btnQuickChooseDate = btnQuickChooseDate;
    this.btnQuickConfirm = btnQuickConfirm;
    this.btnQuickTextTask = btnQuickTextTask;
    this.btnQuickToday = btnQuickToday;
    this.btnQuickTomorrow = btnQuickTomorrow;
    this.btnQuickUndated = btnQuickUndated;
    this.btnQuickVoiceTask = btnQuickVoiceTask;
    this.layoutQuickCreateActions = layoutQuickCreateActions;
    this.tvQuickTaskMethod = tvQuickTaskMethod;
    this.tvQuickTaskSelection = tvQuickTaskSelection;
    this.tvQuickTaskTitle = tvQuickTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, no parent's layout parameters
   * are given to the root and nothing is attached.
   */
  @NonNull
  public static DialogQuickTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. If attachToParent is true, the root is added to parent
    // afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.dialog_quick_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the views under rootView, not rootView itself, so the root's own id
   * plays no part. Each view found is cast to the declared type of its local variable.
   */
  @NonNull
  public static DialogQuickTaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Each step writes id before searching, so on a break the variable always names the view that
    // was not found.
    missingId: {
      id = R.id.btnQuickCancel;
      MaterialButton btnQuickCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickCancel == null) {
        break missingId;
      }

      id = R.id.btnQuickChooseDate;
      MaterialButton btnQuickChooseDate = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickChooseDate == null) {
        break missingId;
      }

      id = R.id.btnQuickConfirm;
      MaterialButton btnQuickConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickConfirm == null) {
        break missingId;
      }

      id = R.id.btnQuickTextTask;
      MaterialButton btnQuickTextTask = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickTextTask == null) {
        break missingId;
      }

      id = R.id.btnQuickToday;
      MaterialButton btnQuickToday = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickToday == null) {
        break missingId;
      }

      id = R.id.btnQuickTomorrow;
      MaterialButton btnQuickTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickTomorrow == null) {
        break missingId;
      }

      id = R.id.btnQuickUndated;
      MaterialButton btnQuickUndated = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickUndated == null) {
        break missingId;
      }

      id = R.id.btnQuickVoiceTask;
      MaterialButton btnQuickVoiceTask = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickVoiceTask == null) {
        break missingId;
      }

      id = R.id.layoutQuickCreateActions;
      LinearLayout layoutQuickCreateActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuickCreateActions == null) {
        break missingId;
      }

      id = R.id.tvQuickTaskMethod;
      TextView tvQuickTaskMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickTaskMethod == null) {
        break missingId;
      }

      id = R.id.tvQuickTaskSelection;
      TextView tvQuickTaskSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickTaskSelection == null) {
        break missingId;
      }

      id = R.id.tvQuickTaskTitle;
      TextView tvQuickTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickTaskTitle == null) {
        break missingId;
      }

      // Reaching this line means all twelve lookups returned a view. The cast still requires the
      // root to be a LinearLayout.
      return new DialogQuickTaskBinding((LinearLayout) rootView, btnQuickCancel, btnQuickChooseDate,
          btnQuickConfirm, btnQuickTextTask, btnQuickToday, btnQuickTomorrow, btnQuickUndated,
          btnQuickVoiceTask, layoutQuickCreateActions, tvQuickTaskMethod, tvQuickTaskSelection,
          tvQuickTaskTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing
    // btnQuickConfirm is reported by name rather than as a bare integer. The exception type is
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
