/*
 * Binds the add-account layout, a phone field, a code field, a get-code view and a button, to
 * typed fields. inflate expands the layout and passes its root to bind, which looks up each child
 * by ID and throws for the first one it cannot find. getRoot returns the LinearLayout to use as
 * content, and the fields give callers direct access to the inputs and actions.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class ActivityAddAccountAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addAccountBt;

  @NonNull
  public final EditText addAccountCode;

  @NonNull
  public final TextView addAccountGetCode;

  @NonNull
  public final EditText addAccountPhone;

  private ActivityAddAccountAarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addAccountBt, @NonNull EditText addAccountCode,
      @NonNull TextView addAccountGetCode, @NonNull EditText addAccountPhone) {
    this.rootView = rootView;
    this.addAccountBt = addAccountBt;
    this.addAccountCode = addAccountCode;
    this.addAccountGetCode = addAccountGetCode;
    this.addAccountPhone = addAccountPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddAccountAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; attaching the root is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddAccountAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root instead of the parent; the
    // root is added to the parent afterwards when requested.
    View root = inflater.inflate(R.layout.activity_add_account_aar, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here, since addView is called
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddAccountAarBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by field name.
    String missingName;
    // A failed lookup breaks out of this block to the throw; falling through to the return means
    // all four views were found.
    missingId: {
      missingName = "addAccountBt";
      TextView addAccountBt = rootView.findViewById(R.id.add_account_bt);
      if (addAccountBt == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of field name, so if both addAccountCode and
      // addAccountPhone are absent only addAccountCode is reported.
      missingName = "addAccountCode";
      EditText addAccountCode = rootView.findViewById(R.id.add_account_code);
      if (addAccountCode == null) {
        break missingId;
      }

      missingName = "addAccountGetCode";
      TextView addAccountGetCode = rootView.findViewById(R.id.add_account_get_code);
      if (addAccountGetCode == null) {
        break missingId;
      }

      missingName = "addAccountPhone";
      EditText addAccountPhone = rootView.findViewById(R.id.add_account_phone);
      if (addAccountPhone == null) {
        break missingId;
      }

      // bind expects the layout's LinearLayout root; another view type throws ClassCastException
      // at this cast.
      return new ActivityAddAccountAarBinding((LinearLayout) rootView, addAccountBt,
          addAccountCode, addAccountGetCode, addAccountPhone);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
