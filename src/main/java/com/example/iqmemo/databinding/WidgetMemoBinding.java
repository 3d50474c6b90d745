/*
 * Wraps the widget_memo layout, a LinearLayout root holding a label and a text view, in a binding
 * with direct references to them. The inflate overloads end in bind, which finds each required
 * child by id and throws with the name of the first one missing.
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

public final class WidgetMemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetLabel;

  @NonNull
  public final LinearLayout widgetRoot;

  @NonNull
  public final TextView widgetText;

  private WidgetMemoBinding(@NonNull LinearLayout rootView, @NonNull TextView widgetLabel,
      @NonNull LinearLayout widgetRoot, @NonNull TextView widgetText) {
    this.rootView = rootView;
    this.widgetLabel = widgetLabel;
    this.widgetRoot = widgetRoot;
    this.widgetText = widgetText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and the view is attached separately; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.widget_memo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMemoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.widget_label;
      TextView widgetLabel = ViewBindings.findChildViewById(rootView, id);
      if (widgetLabel == null) {
        break missingId;
      }

      // widgetRoot is the root view itself, so it and getRoot() return the same object; because
      // this cast follows the label check, a root with a missing label reports the label before
      // any ClassCastException.
      LinearLayout widgetRoot = (LinearLayout) rootView;

      id = R.id.widget_text;
      TextView widgetText = ViewBindings.findChildViewById(rootView, id);
      if (widgetText == null) {
        break missingId;
      }

      return new WidgetMemoBinding((LinearLayout) rootView, widgetLabel, widgetRoot, widgetText);
    }
    // Only reached after a break, with id set to widget_label or widget_text, whichever was not
    // found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
