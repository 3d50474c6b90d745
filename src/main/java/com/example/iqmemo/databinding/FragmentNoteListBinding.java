/*
 * Gives typed access to the fragment_note_list layout: twenty child views under a LinearLayout
 * root. They include buttons, a MaterialButtonToggleGroup, a MaterialCardView, two RecyclerViews
 * and several TextViews and LinearLayouts. Construction goes from inflate to bind to the private
 * constructor, or straight to bind for a view inflated elsewhere. bind fails on the first absent
 * id, so a layout that drops or renames any of these views breaks when bind runs, not later in
 * code that reads the field. Every field is final and set once.
 */
package com.example.iqmemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iqmemo.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;

public final class FragmentNoteListBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the one field passed into bind directly rather than found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddTaskForDate;

  @NonNull
  public final MaterialButton btnCalendarExpand;

  /**
   * Typed as Button while most other buttons are MaterialButton. The declared type fixes the cast
   * applied in bind, so a view under this id that is not a Button makes bind throw
   * ClassCastException instead of returning.
   */
  @NonNull
  public final Button btnCancelSelection;

  @NonNull
  public final Button btnDeleteSelected;

  @NonNull
  public final MaterialButton btnFilterAll;

  @NonNull
  public final MaterialButton btnFilterCompleted;

  @NonNull
  public final MaterialButton btnFilterDate;

  @NonNull
  public final MaterialButton btnFilterUndated;

  @NonNull
  public final MaterialButton btnNextPeriod;

  @NonNull
  public final MaterialButton btnPreviousPeriod;

  @NonNull
  public final Button btnSelectAll;

  @NonNull
  public final MaterialCardView calendarContainer;

  /**
   * The group and the btnFilter buttons are separate fields. bind finds those buttons by id
   * whether or not they sit inside this group, since each child's subtree is searched.
   */
  @NonNull
  public final MaterialButtonToggleGroup filterGroup;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutSelectionBar;

  /**
   * Two RecyclerViews are told apart only by id. Swapping their ids in the layout swaps which list
   * each field refers to, with no error from bind.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvCalendar;

  @NonNull
  public final TextView tvCalendarMonth;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSelectionCount;

  /**
   * Twenty-one parameters, several of which share a type, so the compiler does not catch two
   * same-typed arguments passed in swapped positions. The call in bind lists them in field order.
   */
  private FragmentNoteListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddTaskForDate, @NonNull MaterialButton btnCalendarExpand,
      @NonNull Button btnCancelSelection, @NonNull Button btnDeleteSelected,
      @NonNull MaterialButton btnFilterAll, @NonNull MaterialButton btnFilterCompleted,
      @NonNull MaterialButton btnFilterDate, @NonNull MaterialButton btnFilterUndated,
      @NonNull MaterialButton btnNextPeriod, @NonNull MaterialButton btnPreviousPeriod,
      @NonNull Button btnSelectAll, @NonNull MaterialCardView calendarContainer,
      @NonNull MaterialButtonToggleGroup filterGroup, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout layoutSelectionBar, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView rvCalendar, @NonNull TextView tvCalendarMonth, @NonNull TextView tvEmpty,
      @NonNull TextView tvSelectionCount) {
    this.rootView = rootView;
    this.btnAddTaskForDate = btnAddTaskForDate;
    this.btnCalendarExpand = btnCalendarExpand;
    this.btnCancelSelection = btnCancelSelection;
    this.btnDeleteSelected = btnDeleteSelected;
    this.btnFilterAll = btnFilterAll;
    this.btnFilterCompleted = btnFilterCompleted;
    this.btnFilterDate = btnFilterDate;
    this.btnFilterUndated = btnFilterUndated;
    this.btnNextPeriod = btnNextPeriod;
    this.btnPreviousPeriod = btnPreviousPeriod;
    this.btnSelectAll = btnSelectAll;
    this.calendarContainer = calendarContainer;
    this.filterGroup = filterGroup;
    this.layoutEmpty = layoutEmpty;
    this.layoutSelectionBar = layoutSelectionBar;
    this.recyclerView = recyclerView;
    this.rvCalendar = rvCalendar;
    this.tvCalendarMonth = tvCalendarMonth;
    this.tvEmpty = tvEmpty;
    this.tvSelectionCount = tvSelectionCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent's layout parameters are given to the root,
   * and nothing is attached.
   */
  @NonNull
  public static FragmentNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so the layout's root, not the parent, comes back. A
    // true attachToParent then adds it to parent, which must be non-null for that path.
    View root = inflater.inflate(R.layout.fragment_note_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs twenty lookups before constructing. The first null skips the rest, so a layout missing
   * both btnAddTaskForDate and tvEmpty reports only btnAddTaskForDate.
   */
  @NonNull
  public static FragmentNoteListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // id is reassigned before each lookup, so when the block is left early it holds the id of the
    // view that was not found.
    missingId: {
      id = R.id.btnAddTaskForDate;
      MaterialButton btnAddTaskForDate = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTaskForDate == null) {
        break missingId;
      }

      id = R.id.btnCalendarExpand;
      MaterialButton btnCalendarExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarExpand == null) {
        break missingId;
      }

      id = R.id.btnCancelSelection;
      Button btnCancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSelection == null) {
        break missingId;
      }

      id = R.id.btnDeleteSelected;
      Button btnDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSelected == null) {
        break missingId;
      }

      id = R.id.btnFilterAll;
      MaterialButton btnFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterAll == null) {
        break missingId;
      }

      id = R.id.btnFilterCompleted;
      MaterialButton btnFilterCompleted = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterCompleted == null) {
        break missingId;
      }

      id = R.id.btnFilterDate;
      MaterialButton btnFilterDate = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterDate == null) {
        break missingId;
      }

      id = R.id.btnFilterUndated;
      MaterialButton btnFilterUndated = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterUndated == null) {
        break missingId;
      }

      id = R.id.btnNextPeriod;
      MaterialButton btnNextPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPeriod == null) {
        break missingId;
      }

      id = R.id.btnPreviousPeriod;
      MaterialButton btnPreviousPeriod = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviousPeriod == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.calendarContainer;
      MaterialCardView calendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (calendarContainer == null) {
        break missingId;
      }

      id = R.id.filterGroup;
      MaterialButtonToggleGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutSelectionBar;
      LinearLayout layoutSelectionBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectionBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvCalendar;
      RecyclerView rvCalendar = ViewBindings.findChildViewById(rootView, id);
      if (rvCalendar == null) {
        break missingId;
      }

      id = R.id.tvCalendarMonth;
      TextView tvCalendarMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarMonth == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvSelectionCount;
      TextView tvSelectionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectionCount == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view. The root must be a LinearLayout, or
      // this cast throws ClassCastException.
      return new FragmentNoteListBinding((LinearLayout) rootView, btnAddTaskForDate,
          btnCalendarExpand, btnCancelSelection, btnDeleteSelected, btnFilterAll,
          btnFilterCompleted, btnFilterDate, btnFilterUndated, btnNextPeriod, btnPreviousPeriod,
          btnSelectAll, calendarContainer, filterGroup, layoutEmpty, layoutSelectionBar,
          recyclerView, rvCalendar, tvCalendarMonth, tvEmpty, tvSelectionCount);
    }
    // The numeric id is converted to its full resource name, so the message names the missing
    // view, for example one ending in id/rvCalendar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
