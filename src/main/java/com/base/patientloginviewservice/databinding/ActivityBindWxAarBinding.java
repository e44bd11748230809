/*
 * Binds the bind-wx layout's phone field, code field, get-code view and bind view to typed fields.
 * inflate expands the layout and passes its root to bind, which looks up each child by ID and
 * either returns the holder or throws with the name of the first absent view. getRoot supplies the
 * LinearLayout root for use as content.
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

public final class ActivityBindWxAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView tvBind;

  @NonNull
  public final TextView tvGetCode;

  private ActivityBindWxAarBinding(@NonNull LinearLayout rootView, @NonNull EditText etCode,
      @NonNull EditText etPhone, @NonNull TextView tvBind, @NonNull TextView tvGetCode) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.tvBind = tvBind;
    this.tvGetCode = tvGetCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindWxAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindWxAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root that bind needs; attaching to
    // the parent happens only afterwards, on request.
    View root = inflater.inflate(R.layout.activity_bind_wx_aar, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindWxAarBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by field name.
    String missingName;
    // Each null lookup breaks out of the block to the throw; reaching the return means all four
    // views exist.
    missingId: {
      missingName = "etCode";
      EditText etCode = rootView.findViewById(R.id.et_code);
      if (etCode == null) {
        break missingId;
      }

      missingName = "etPhone";
      EditText etPhone = rootView.findViewById(R.id.et_phone);
      if (etPhone == null) {
        break missingId;
      }

      missingName = "tvBind";
      TextView tvBind = rootView.findViewById(R.id.tv_bind);
      if (tvBind == null) {
        break missingId;
      }

      missingName = "tvGetCode";
      TextView tvGetCode = rootView.findViewById(R.id.tv_get_code);
      if (tvGetCode == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root or this cast throws ClassCastException.
      return new ActivityBindWxAarBinding((LinearLayout) rootView, etCode, etPhone, tvBind,
          tvGetCode);
    }
    // If et_phone and tv_bind are both absent, only "etPhone" is reported because it is checked
    // first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
