/*
 * Wraps a layout that exposes no child views, so the binding keeps only its LinearLayout root.
 * Inflation follows the same route as the other bindings, but bind has no lookups that can fail.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

import java.util.Objects;

public final class ViewRecordCameraDescAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewRecordCameraDescAarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecordCameraDescAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecordCameraDescAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_record_camera_desc_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecordCameraDescAarBinding bind(@NonNull View rootView) {
    // With nothing to find, the only check is that rootView is non-null. A null argument throws
    // NullPointerException with the message rootView before the cast is reached.
    Objects.requireNonNull(rootView, "rootView");
    return new ViewRecordCameraDescAarBinding((LinearLayout) rootView);
  }
}
