/*
 * Binds the dialog_edit_name_aar layout, whose root is a RelativeLayout, to an EditText and three
 * TextViews. inflate creates the tree, and bind finds the four children by ID in field order
 * before constructing the binding. getRoot returns the root typed as RelativeLayout.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class DialogEditNameAarBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, unlike the LinearLayout roots of the other dialog bindings here, so
   * code that casts getRoot's result must use this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogLeft;

  @NonNull
  public final EditText dialogName;

  @NonNull
  public final TextView dialogRight;

  @NonNull
  public final TextView dialogTitle;

  private DialogEditNameAarBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialogLeft,
      @NonNull EditText dialogName, @NonNull TextView dialogRight, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogLeft = dialogLeft;
    this.dialogName = dialogName;
    this.dialogRight = dialogRight;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditNameAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditNameAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and parent null, inflation succeeds but addView throws
    // NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.dialog_edit_name_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditNameAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.dialog_left;
      TextView dialogLeft = rootView.findViewById(id);
      if (dialogLeft == null) {
        missingId = "dialogLeft";
        break missingId;
      }

      id = R.id.dialog_name;
      EditText dialogName = rootView.findViewById(id);
      if (dialogName == null) {
        missingId = "dialogName";
        break missingId;
      }

      id = R.id.dialog_right;
      TextView dialogRight = rootView.findViewById(id);
      if (dialogRight == null) {
        missingId = "dialogRight";
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        missingId = "dialogTitle";
        break missingId;
      }

      // The cast to RelativeLayout requires the layout's top view to be one; a LinearLayout root
      // fails here with ClassCastException.
      return new DialogEditNameAarBinding((RelativeLayout) rootView, dialogLeft, dialogName,
          dialogRight, dialogTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
