/*
 * Binds the item_calendar_day layout, a FrameLayout root holding the TextViews tvDay and
 * tvTaskCount. Both inflate methods feed bind. bind resolves tvDay and then tvTaskCount, and
 * throws with the resource name of the first one missing.
 */
package com.example.iqmemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iqmemo.R;

public final class ItemCalendarDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvTaskCount;

  private ItemCalendarDayBinding(@NonNull FrameLayout rootView, @NonNull TextView tvDay,
      @NonNull TextView tvTaskCount) {
    this.rootView = rootView;
    this.tvDay = tvDay;
    this.tvTaskCount = tvTaskCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent and attachToParent false, the root takes layout parameters from that parent but
   * is not added. With true, it is also added, which requires a non-null parent.
   */
  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarDayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.tvDay;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvTaskCount;
      TextView tvTaskCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskCount == null) {
        break missingId;
      }

      // Only reached when both lookups succeed. The root must be a FrameLayout for the cast.
      return new ItemCalendarDayBinding((FrameLayout) rootView, tvDay, tvTaskCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
