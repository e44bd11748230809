/*
 * Binds the three views of the dialog_add_manager_tips_aar layout, two TextViews and one Button,
 * under a LinearLayout root. inflate and bind follow one path: the tree is created and the views
 * are found by ID in order. The private constructor runs only when all three were found.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class DialogAddManagerTipsAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addManagerTips;

  @NonNull
  public final Button btnWarningDialogCheck;

  @NonNull
  public final TextView tvWarningDialogTitle;

  private DialogAddManagerTipsAarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addManagerTips, @NonNull Button btnWarningDialogCheck,
      @NonNull TextView tvWarningDialogTitle) {
    this.rootView = rootView;
    this.addManagerTips = addManagerTips;
    this.btnWarningDialogCheck = btnWarningDialogCheck;
    this.tvWarningDialogTitle = tvWarningDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddManagerTipsAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddManagerTipsAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation, instead of passing attachToParent to the inflater, makes inflate
    // return the layout's root in both cases. bind needs that root to find its children.
    View root = inflater.inflate(R.layout.dialog_add_manager_tips_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddManagerTipsAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // An empty or unrelated tree fails on this first lookup with addManagerTips in the message,
      // and nothing later is searched.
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

      id = R.id.tv_warning_dialog_title;
      TextView tvWarningDialogTitle = rootView.findViewById(id);
      if (tvWarningDialogTitle == null) {
        missingId = "tvWarningDialogTitle";
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast even when all three views were found.
      return new DialogAddManagerTipsAarBinding((LinearLayout) rootView, addManagerTips,
          btnWarningDialogCheck, tvWarningDialogTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
