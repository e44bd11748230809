/*
 * Binds the eight views of the dialog_add_manager_aar layout, including two Buttons, an EditText
 * and an AppCompatSpinner, to public final fields. A binding comes from inflating the layout
 * through either inflate overload, or from passing an existing tree to bind. Both paths end in
 * bind, which checks that every view exists before the private constructor runs. The fields are
 * set once and never reassigned, so the binding stays tied to the tree it was made from.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class DialogAddManagerAarBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout rather than
   * the plain View that the ViewBinding interface declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addManagerPhoneTips;

  @NonNull
  public final TextView addManagerTips;

  @NonNull
  public final Button btnWarningDialogCheck;

  @NonNull
  public final Button btnWarningDialogClose;

  @NonNull
  public final TextView getManagerCode;

  @NonNull
  public final EditText managerCode;

  @NonNull
  public final AppCompatSpinner managerPhoneSpinner;

  @NonNull
  public final TextView tvWarningDialogTitle;

  private DialogAddManagerAarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addManagerPhoneTips, @NonNull TextView addManagerTips,
      @NonNull Button btnWarningDialogCheck, @NonNull Button btnWarningDialogClose,
      @NonNull TextView getManagerCode, @NonNull EditText managerCode,
      @NonNull AppCompatSpinner managerPhoneSpinner, @NonNull TextView tvWarningDialogTitle) {
    this.rootView = rootView;
    this.addManagerPhoneTips = addManagerPhoneTips;
    this.addManagerTips = addManagerTips;
    this.btnWarningDialogCheck = btnWarningDialogCheck;
    this.btnWarningDialogClose = btnWarningDialogClose;
    this.getManagerCode = getManagerCode;
    this.managerCode = managerCode;
    this.managerPhoneSpinner = managerPhoneSpinner;
    this.tvWarningDialogTitle = tvWarningDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddManagerAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to place the returned root in
    // a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddManagerAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_manager_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddManagerAarBinding bind(@NonNull View rootView) {
    // Lookups follow the order of the fields, from add_manager_phone_tips to
    // tv_warning_dialog_title, and the first null ends the search. A tree holding every view
    // except manager_phone_spinner fails after six successful lookups with the field name
    // managerPhoneSpinner, and tv_warning_dialog_title is never searched for.
    int id;
    String missingId;
    missingId: {
      id = R.id.add_manager_phone_tips;
      TextView addManagerPhoneTips = rootView.findViewById(id);
      if (addManagerPhoneTips == null) {
        missingId = "addManagerPhoneTips";
        break missingId;
      }

      id = R.id.add_manager_tips;
      TextView addManagerTips = rootView.findViewById(id);
      if (addManagerTips == null) {
        missingId = "addManagerTips";
        break missingId;
      }

      id = R.id.btn_warning_dialog_check;
      Button btnWarningDialogCheck = rootView.findViewById(id);
      if (btnWarningDialogCheck == null) {
        missingId = "btnWarningDialogCheck";
        break missingId;
      }

      id = R.id.btn_warning_dialog_close;
      Button btnWarningDialogClose = rootView.findViewById(id);
      if (btnWarningDialogClose == null) {
        missingId = "btnWarningDialogClose";
        break missingId;
      }

      id = R.id.get_manager_code;
      TextView getManagerCode = rootView.findViewById(id);
      if (getManagerCode == null) {
        missingId = "getManagerCode";
        break missingId;
      }

      id = R.id.manager_code;
      EditText managerCode = rootView.findViewById(id);
      if (managerCode == null) {
        missingId = "managerCode";
        break missingId;
      }

      id = R.id.manager_phone_spinner;
      // findViewById's generic return type is cast to AppCompatSpinner on assignment, so a view of
      // a different type carrying this ID throws ClassCastException here.
      AppCompatSpinner managerPhoneSpinner = rootView.findViewById(id);
      if (managerPhoneSpinner == null) {
        missingId = "managerPhoneSpinner";
        break missingId;
      }

      id = R.id.tv_warning_dialog_title;
      TextView tvWarningDialogTitle = rootView.findViewById(id);
      if (tvWarningDialogTitle == null) {
        missingId = "tvWarningDialogTitle";
        break missingId;
      }

      // Every argument is non-null at this point, because each lookup above either succeeded or
      // left the block.
      return new DialogAddManagerAarBinding((LinearLayout) rootView, addManagerPhoneTips,
          addManagerTips, btnWarningDialogCheck, btnWarningDialogClose, getManagerCode, managerCode,
          managerPhoneSpinner, tvWarningDialogTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
