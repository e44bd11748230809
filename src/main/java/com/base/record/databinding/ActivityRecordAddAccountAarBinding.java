/*
 * Binds the activity_record_add_account_aar layout, a LinearLayout root with three EditTexts and
 * two TextViews looked up by ID. The inflate overloads create the tree and delegate to bind, which
 * checks the IDs in alphabetical field order and creates the binding only after all five are
 * found. A missing view surfaces as a NullPointerException naming its field.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ActivityRecordAddAccountAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addAccountBt;

  @NonNull
  public final EditText addAccountCode;

  @NonNull
  public final TextView addAccountGetCode;

  @NonNull
  public final EditText addAccountName;

  @NonNull
  public final EditText addAccountPhone;

  /**
   * Three parameters share the type EditText, so swapping them in the call from bind would still
   * compile but hold the wrong views; keep the order matching the fields.
   */
  private ActivityRecordAddAccountAarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addAccountBt, @NonNull EditText addAccountCode,
      @NonNull TextView addAccountGetCode, @NonNull EditText addAccountName,
      @NonNull EditText addAccountPhone) {
    this.rootView = rootView;
    this.addAccountBt = addAccountBt;
    this.addAccountCode = addAccountCode;
    this.addAccountGetCode = addAccountGetCode;
    this.addAccountName = addAccountName;
    this.addAccountPhone = addAccountPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordAddAccountAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordAddAccountAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. The root is added below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_record_add_account_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordAddAccountAarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingId;
    missingId: {
      missingId = "addAccountBt";
      TextView addAccountBt = rootView.findViewById(R.id.add_account_bt);
      if (addAccountBt == null) {
        break missingId;
      }

      missingId = "addAccountCode";
      EditText addAccountCode = rootView.findViewById(R.id.add_account_code);
      if (addAccountCode == null) {
        break missingId;
      }

      missingId = "addAccountGetCode";
      // Looked up as a TextView, so the view under add_account_get_code must be a TextView or
      // subclass; another class throws ClassCastException rather than the missing-view exception.
      TextView addAccountGetCode = rootView.findViewById(R.id.add_account_get_code);
      if (addAccountGetCode == null) {
        break missingId;
      }

      missingId = "addAccountName";
      EditText addAccountName = rootView.findViewById(R.id.add_account_name);
      if (addAccountName == null) {
        break missingId;
      }

      missingId = "addAccountPhone";
      EditText addAccountPhone = rootView.findViewById(R.id.add_account_phone);
      if (addAccountPhone == null) {
        break missingId;
      }

      return new ActivityRecordAddAccountAarBinding((LinearLayout) rootView, addAccountBt,
          addAccountCode, addAccountGetCode, addAccountName, addAccountPhone);
    }
    // missingId names the first field whose lookup returned null, for example addAccountCode when
    // only add_account_code is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
