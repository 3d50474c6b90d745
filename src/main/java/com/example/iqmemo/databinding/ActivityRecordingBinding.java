/*
 * Inflates the activity_recording layout, or wraps one already inflated, and exposes its
 * ConstraintLayout root plus ten child views as typed, non-null fields. Both inflate overloads end
 * in bind, and bind calls the private constructor only after it has looked up every child by id.
 * So no instance exists with a view missing. The fields are final, so a binding stays tied to the
 * one view tree it was built from, and inflating again yields a new binding.
 */
package com.example.iqmemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iqmemo.R;

public final class ActivityRecordingBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which ViewBinding requires. It is the same view that was
   * passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final LinearLayout recordingActionBar;

  @NonNull
  public final LinearLayout recordingBody;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMicIcon;

  @NonNull
  public final TextView tvRecognizedText;

  @NonNull
  public final TextView tvRecordingTaskTarget;

  @NonNull
  public final TextView tvStatus;

  private ActivityRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnFinish,
      @NonNull LinearLayout recordingActionBar, @NonNull LinearLayout recordingBody,
      @NonNull ScrollView scrollView, @NonNull TextView tvDuration,
      @NonNull TextView tvMicIcon, @NonNull TextView tvRecognizedText,
      @NonNull TextView tvRecordingTaskTarget, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFinish = btnFinish;
    this.recordingActionBar = recordingActionBar;
    this.recordingBody = recordingBody;
    this.scrollView = scrollView;
    this.tvDuration = tvDuration;
    this.tvMicIcon = tvMicIcon;
    this.tvRecognizedText = tvRecognizedText;
    this.tvRecordingTaskTarget = tvRecordingTaskTarget;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent supplies layout parameters to the root, and
   * the root is returned detached.
   */
  @NonNull
  public static ActivityRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root and not the
    // parent. A non-null parent still supplies the root's layout parameters. Attaching happens
    // separately below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere. Its root must be a ConstraintLayout, or the cast
   * throws ClassCastException once all lookups have succeeded.
   */
  @NonNull
  public static ActivityRecordingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in a fixed order and stop at the first null, so when several views are absent
    // only the first in this order is reported.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.recordingActionBar;
      LinearLayout recordingActionBar = ViewBindings.findChildViewById(rootView, id);
      if (recordingActionBar == null) {
        break missingId;
      }

      id = R.id.recordingBody;
      LinearLayout recordingBody = ViewBindings.findChildViewById(rootView, id);
      if (recordingBody == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvMicIcon;
      TextView tvMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvMicIcon == null) {
        break missingId;
      }

      id = R.id.tvRecognizedText;
      TextView tvRecognizedText = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognizedText == null) {
        break missingId;
      }

      id = R.id.tvRecordingTaskTarget;
      TextView tvRecordingTaskTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingTaskTarget == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ActivityRecordingBinding((ConstraintLayout) rootView, btnCancel, btnFinish,
          recordingActionBar, recordingBody, scrollView, tvDuration, tvMicIcon, tvRecognizedText,
          tvRecordingTaskTarget, tvStatus);
    }
    // For example, if btnCancel is found but btnFinish is not, id still holds R.id.btnFinish here,
    // and the message ends with the resource name for id/btnFinish.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
