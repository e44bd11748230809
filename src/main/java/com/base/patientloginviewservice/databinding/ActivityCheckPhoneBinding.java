/*
 * Binds the check-phone layout to typed fields: a phone text view, a code input, a get-code view,
 * a confirm view and a getHaixinService text view. inflate expands the layout and passes its root
 * to bind, which finds each required child by ID and throws, naming the field, for the first one
 * it cannot find. When every view is found, bind builds the holder, and callers set getRoot as
 * content and work through the fields. Unlike the other phone screens, the phone number here is
 * shown in a TextView rather than an EditText.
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

public final class ActivityCheckPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkPhone;

  @NonNull
  public final TextView checkPhoneBt;

  @NonNull
  public final EditText checkPhoneCode;

  @NonNull
  public final TextView checkPhoneGetCode;

  @NonNull
  public final TextView getHaixinService;

  private ActivityCheckPhoneBinding(@NonNull LinearLayout rootView, @NonNull TextView checkPhone,
      @NonNull TextView checkPhoneBt, @NonNull EditText checkPhoneCode,
      @NonNull TextView checkPhoneGetCode, @NonNull TextView getHaixinService) {
    this.rootView = rootView;
    this.checkPhone = checkPhone;
    this.checkPhoneBt = checkPhoneBt;
    this.checkPhoneCode = checkPhoneCode;
    this.checkPhoneGetCode = checkPhoneGetCode;
    this.getHaixinService = getHaixinService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root even when a parent is given,
    // so bind always receives the LinearLayout; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_check_phone, parent, false);
    if (attachToParent) {
      // A parent must be supplied when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckPhoneBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by field name.
    String missingName;
    // Views are checked in alphabetical order of field name, and the first null one breaks out of
    // the block with its name in missingName.
    missingId: {
      missingName = "checkPhone";
      TextView checkPhone = rootView.findViewById(R.id.check_phone);
      if (checkPhone == null) {
        break missingId;
      }

      missingName = "checkPhoneBt";
      TextView checkPhoneBt = rootView.findViewById(R.id.check_phone_bt);
      if (checkPhoneBt == null) {
        break missingId;
      }

      missingName = "checkPhoneCode";
      EditText checkPhoneCode = rootView.findViewById(R.id.check_phone_code);
      if (checkPhoneCode == null) {
        break missingId;
      }

      missingName = "checkPhoneGetCode";
      TextView checkPhoneGetCode = rootView.findViewById(R.id.check_phone_get_code);
      if (checkPhoneGetCode == null) {
        break missingId;
      }

      // Last of the five checks; passing it means every required view was found.
      missingName = "getHaixinService";
      TextView getHaixinService = rootView.findViewById(R.id.get_haixin_service);
      if (getHaixinService == null) {
        break missingId;
      }

      // Casting requires rootView to be this layout's LinearLayout root, so binding an arbitrary
      // view throws ClassCastException.
      return new ActivityCheckPhoneBinding((LinearLayout) rootView, checkPhone, checkPhoneBt,
          checkPhoneCode, checkPhoneGetCode, getHaixinService);
    }
    // If only get_haixin_service is absent, the message reads "Missing required view with ID:
    // getHaixinService".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
