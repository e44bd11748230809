/*
 * Binds the bind-new-phone layout's phone field, code field, get-code view and confirm view to
 * typed fields. inflate expands the layout and passes its root to bind, which finds each child by
 * ID, builds the holder when all are present and otherwise throws with the first missing field
 * name. getRoot gives the LinearLayout that callers set as content.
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

public final class ActivityBindNewPhoneAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addAccountCode;

  @NonNull
  public final EditText addAccountPhone;

  @NonNull
  public final TextView bindNewBt;

  @NonNull
  public final TextView bindNewGetCode;

  private ActivityBindNewPhoneAarBinding(@NonNull LinearLayout rootView,
      @NonNull EditText addAccountCode, @NonNull EditText addAccountPhone,
      @NonNull TextView bindNewBt, @NonNull TextView bindNewGetCode) {
    this.rootView = rootView;
    this.addAccountCode = addAccountCode;
    this.addAccountPhone = addAccountPhone;
    this.bindNewBt = bindNewBt;
    this.bindNewGetCode = bindNewGetCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindNewPhoneAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is not yet attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindNewPhoneAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout root, not the parent, so bind
    // receives the right view; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_bind_new_phone_aar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindNewPhoneAarBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by field name.
    String missingName;
    // The break jumps straight to the throw with missingName naming the view just tried; the views
    // are checked in alphabetical order of field name.
    missingId: {
      missingName = "addAccountCode";
      EditText addAccountCode = rootView.findViewById(R.id.add_account_code);
      if (addAccountCode == null) {
        break missingId;
      }

      missingName = "addAccountPhone";
      EditText addAccountPhone = rootView.findViewById(R.id.add_account_phone);
      if (addAccountPhone == null) {
        break missingId;
      }

      missingName = "bindNewBt";
      TextView bindNewBt = rootView.findViewById(R.id.bind_new_bt);
      if (bindNewBt == null) {
        break missingId;
      }

      missingName = "bindNewGetCode";
      TextView bindNewGetCode = rootView.findViewById(R.id.bind_new_get_code);
      if (bindNewGetCode == null) {
        break missingId;
      }

      // The cast requires rootView to be this layout's LinearLayout root.
      return new ActivityBindNewPhoneAarBinding((LinearLayout) rootView, addAccountCode,
          addAccountPhone, bindNewBt, bindNewGetCode);
    }
    // If only bind_new_get_code is absent, the message reads "Missing required view with ID:
    // bindNewGetCode".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
