/*
 * Binds the dialog_common_v3_aar layout, a RelativeLayout root holding four TextViews, and hands
 * the views out as non-null final fields. The inflate overloads build the tree and delegate to
 * bind, which alone calls the private constructor after finding every view. Callers can therefore
 * set text and listeners on the fields without null checks, and attach getRoot() wherever the view
 * is shown.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class DialogCommonV3AarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogDesc;

  @NonNull
  public final TextView dialogLeft;

  @NonNull
  public final TextView dialogRight;

  @NonNull
  public final TextView dialogTitle;

  private DialogCommonV3AarBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialogDesc,
      @NonNull TextView dialogLeft, @NonNull TextView dialogRight, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogDesc = dialogDesc;
    this.dialogLeft = dialogLeft;
    this.dialogRight = dialogRight;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonV3AarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is returned detached; the
    // caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonV3AarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView, so that flag needs a real
    // ViewGroup.
    View root = inflater.inflate(R.layout.dialog_common_v3_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonV3AarBinding bind(@NonNull View rootView) {
    // Holds the field name of the first view that could not be found.
    String missingId;
    // Lookups run as dialogDesc, dialogLeft, dialogRight, dialogTitle, and the first null ends the
    // block. If dialog_left and dialog_title are both absent, only "dialogLeft" is reported.
    missingId: {
      missingId = "dialogDesc";
      TextView dialogDesc = rootView.findViewById(R.id.dialog_desc);
      if (dialogDesc == null) {
        break missingId;
      }

      missingId = "dialogLeft";
      TextView dialogLeft = rootView.findViewById(R.id.dialog_left);
      if (dialogLeft == null) {
        break missingId;
      }

      missingId = "dialogRight";
      TextView dialogRight = rootView.findViewById(R.id.dialog_right);
      if (dialogRight == null) {
        break missingId;
      }

      missingId = "dialogTitle";
      TextView dialogTitle = rootView.findViewById(R.id.dialog_title);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new DialogCommonV3AarBinding((RelativeLayout) rootView, dialogDesc, dialogLeft,
          dialogRight, dialogTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
