/*
 * Binds the dialog_edit_input_aar layout: a LinearLayout root with an EditText, a title TextView,
 * two Buttons and a plain View. Inflation and binding are split so a tree inflated elsewhere can
 * be passed straight to bind. bind confirms all five views exist before the private constructor
 * runs, so the fields are never null. A caller reads input from etWarningDialogContent and wires
 * listeners on the two buttons.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class DialogEditInputAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnWarningDialogCheck;

  @NonNull
  public final Button btnWarningDialogClose;

  @NonNull
  public final EditText etWarningDialogContent;

  @NonNull
  public final TextView tvWarningDialogTitle;

  /**
   * Typed only as View, so bind accepts any view class under view_btn_line, and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View viewBtnLine;

  private DialogEditInputAarBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnWarningDialogCheck, @NonNull Button btnWarningDialogClose,
      @NonNull EditText etWarningDialogContent, @NonNull TextView tvWarningDialogTitle,
      @NonNull View viewBtnLine) {
    this.rootView = rootView;
    this.btnWarningDialogCheck = btnWarningDialogCheck;
    this.btnWarningDialogClose = btnWarningDialogClose;
    this.etWarningDialogContent = etWarningDialogContent;
    this.tvWarningDialogTitle = tvWarningDialogTitle;
    this.viewBtnLine = viewBtnLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditInputAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditInputAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached here; adding it below only when asked keeps one code path for
    // both cases. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_input_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditInputAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the first view that could not be found.
    String missingId;
    // Five lookups in field order; the first missing view stops the rest. With no
    // et_warning_dialog_content view, the exception reads "Missing required view with ID:
    // etWarningDialogContent", even if later views are missing too.
    missingId: {
      missingId = "btnWarningDialogCheck";
      Button btnWarningDialogCheck = rootView.findViewById(R.id.btn_warning_dialog_check);
      if (btnWarningDialogCheck == null) {
        break missingId;
      }

      missingId = "btnWarningDialogClose";
      Button btnWarningDialogClose = rootView.findViewById(R.id.btn_warning_dialog_close);
      if (btnWarningDialogClose == null) {
        break missingId;
      }

      missingId = "etWarningDialogContent";
      EditText etWarningDialogContent = rootView.findViewById(R.id.et_warning_dialog_content);
      if (etWarningDialogContent == null) {
        break missingId;
      }

      missingId = "tvWarningDialogTitle";
      TextView tvWarningDialogTitle = rootView.findViewById(R.id.tv_warning_dialog_title);
      if (tvWarningDialogTitle == null) {
        break missingId;
      }

      missingId = "viewBtnLine";
      View viewBtnLine = rootView.findViewById(R.id.view_btn_line);
      if (viewBtnLine == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogEditInputAarBinding((LinearLayout) rootView, btnWarningDialogCheck,
          btnWarningDialogClose, etWarningDialogContent, tvWarningDialogTitle, viewBtnLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
