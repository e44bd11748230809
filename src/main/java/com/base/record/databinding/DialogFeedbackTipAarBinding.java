/*
 * Wraps the dialog_feedback_tip_aar layout's LinearLayout root with no child views bound; inflate
 * creates the tree, and bind only checks it and casts it.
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

public final class DialogFeedbackTipAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogFeedbackTipAarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeedbackTipAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFeedbackTipAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_feedback_tip_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeedbackTipAarBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this is the only null check. A null root throws
    // NullPointerException with the message rootView, and a root that is not a LinearLayout throws
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogFeedbackTipAarBinding((LinearLayout) rootView);
  }
}
