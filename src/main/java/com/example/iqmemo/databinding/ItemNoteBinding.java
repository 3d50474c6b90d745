/*
 * Wraps the item_note layout, whose root is a MaterialCardView, in an object holding direct
 * references to its seven child views. Both inflate overloads end in bind, and callers can also
 * pass an already inflated view to bind. bind looks up each child by id in a fixed order and
 * throws, naming the first id it cannot find, so every binding it returns has all fields set.
 */
package com.example.iqmemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iqmemo.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemNoteBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView btnQuickTask;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final CheckBox cbTaskComplete;

  @NonNull
  public final LinearLayout layoutInlineActions;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDraftTag;

  @NonNull
  public final TextView tvTaskMeta;

  /**
   * Private, so bind is the only path that creates an instance, after every view has been found.
   */
  private ItemNoteBinding(@NonNull MaterialCardView rootView, @NonNull TextView btnQuickTask,
      @NonNull CheckBox cbSelect, @NonNull CheckBox cbTaskComplete,
      @NonNull LinearLayout layoutInlineActions, @NonNull TextView tvContent,
      @NonNull TextView tvDraftTag, @NonNull TextView tvTaskMeta) {
    this.rootView = rootView;
    this.btnQuickTask = btnQuickTask;
    this.cbSelect = cbSelect;
    this.cbTaskComplete = cbTaskComplete;
    this.layoutInlineActions = layoutInlineActions;
    this.tvContent = tvContent;
    this.tvDraftTag = tvDraftTag;
    this.tvTaskMeta = tvTaskMeta;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attachment is requested, so parent only supplies layout params
    // and the view is added below; with attachToParent true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in field order, so when several views are missing only the first in this
      // sequence is reported, e.g. btnQuickTask before cbSelect.
      id = R.id.btnQuickTask;
      TextView btnQuickTask = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickTask == null) {
        break missingId;
      }

      id = R.id.cbSelect;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.cbTaskComplete;
      CheckBox cbTaskComplete = ViewBindings.findChildViewById(rootView, id);
      if (cbTaskComplete == null) {
        break missingId;
      }

      id = R.id.layoutInlineActions;
      LinearLayout layoutInlineActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutInlineActions == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDraftTag;
      TextView tvDraftTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDraftTag == null) {
        break missingId;
      }

      id = R.id.tvTaskMeta;
      TextView tvTaskMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskMeta == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a MaterialCardView; any other root raises
      // ClassCastException here, after all seven children were found.
      return new ItemNoteBinding((MaterialCardView) rootView, btnQuickTask, cbSelect, cbTaskComplete,
          layoutInlineActions, tvContent, tvDraftTag, tvTaskMeta);
    }
    // Reached only through a break, when id holds the missing view's id; it is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
