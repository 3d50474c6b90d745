package com.example.iqmemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.iqmemo.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of the activity_main layout. All fields are set together in bind, so none of
 * them is null once an instance exists.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnNewText;

  @NonNull
  public final MaterialButton btnNewVoice;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnNewText,
      @NonNull MaterialButton btnNewVoice, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnNewText = btnNewText;
    this.btnNewVoice = btnNewVoice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. A true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnNewText;
      MaterialButton btnNewText = ViewBindings.findChildViewById(rootView, id);
      if (btnNewText == null) {
        break missingId;
      }

      id = R.id.btnNewVoice;
      MaterialButton btnNewVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnNewVoice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Must be the AndroidX Toolbar, which setSupportActionBar takes.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new ActivityMainBinding((LinearLayout) rootView, btnNewText, btnNewVoice, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
