/*
 * Binds the login layout's fourteen views to typed fields: phone and code inputs, the get-code
 * view, a check box with an accompanying button, an agreement text, title texts and several
 * containers. inflate expands the layout and hands its root to bind, which looks up every child by
 * ID in alphabetical order of field name. It builds the holder only when all fourteen are found;
 * otherwise it throws, naming the first missing field. getRoot returns the FrameLayout root that
 * callers use as the screen content.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class ActivityLoginAarBinding implements ViewBinding {
  /**
   * The layout's outermost view; flLogin is a separate FrameLayout found inside it by ID.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  /**
   * A FrameLayout child, distinct from the root even though both share the same type.
   */
  @NonNull
  public final FrameLayout flLogin;

  @NonNull
  public final ImageView ivWxLogin;

  @NonNull
  public final LinearLayout llCode;

  /**
   * loginCheck and loginCheckClick are separate views with separate IDs; both are required for
   * binding.
   */
  @NonNull
  public final CheckBox loginCheck;

  @NonNull
  public final Button loginCheckClick;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlLogin;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ActivityLoginAarBinding(@NonNull FrameLayout rootView, @NonNull EditText etCode,
      @NonNull EditText etPhone, @NonNull FrameLayout flLogin, @NonNull ImageView ivWxLogin,
      @NonNull LinearLayout llCode, @NonNull CheckBox loginCheck, @NonNull Button loginCheckClick,
      @NonNull RelativeLayout rlBack, @NonNull RelativeLayout rlLogin,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvAgreement, @NonNull TextView tvGetCode,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.flLogin = flLogin;
    this.ivWxLogin = ivWxLogin;
    this.llCode = llCode;
    this.loginCheck = loginCheck;
    this.loginCheckClick = loginCheckClick;
    this.rlBack = rlBack;
    this.rlLogin = rlLogin;
    this.rlTitle = rlTitle;
    this.tvAgreement = tvAgreement;
    this.tvGetCode = tvGetCode;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false because inflate would otherwise return the parent, which bind
    // could not cast to FrameLayout; the root is attached manually below when asked.
    View root = inflater.inflate(R.layout.activity_login_aar, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginAarBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by field name.
    String missingName;
    // Every lookup follows the same pattern: record the field name, find the view, and break out
    // to the throw if it is null. Because the checks run alphabetically, if both rl_back and
    // tv_title are absent only "rlBack" is reported.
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

      missingName = "flLogin";
      FrameLayout flLogin = rootView.findViewById(R.id.fl_login);
      if (flLogin == null) {
        break missingId;
      }

      missingName = "ivWxLogin";
      ImageView ivWxLogin = rootView.findViewById(R.id.iv_wx_login);
      if (ivWxLogin == null) {
        break missingId;
      }

      missingName = "llCode";
      LinearLayout llCode = rootView.findViewById(R.id.ll_code);
      if (llCode == null) {
        break missingId;
      }

      // The CheckBox and the Button below are looked up by different IDs, and either one being
      // absent fails the bind.
      missingName = "loginCheck";
      CheckBox loginCheck = rootView.findViewById(R.id.login_check);
      if (loginCheck == null) {
        break missingId;
      }

      missingName = "loginCheckClick";
      Button loginCheckClick = rootView.findViewById(R.id.login_check_click);
      if (loginCheckClick == null) {
        break missingId;
      }

      missingName = "rlBack";
      RelativeLayout rlBack = rootView.findViewById(R.id.rl_back);
      if (rlBack == null) {
        break missingId;
      }

      missingName = "rlLogin";
      RelativeLayout rlLogin = rootView.findViewById(R.id.rl_login);
      if (rlLogin == null) {
        break missingId;
      }

      // rlBack, rlLogin and rlTitle are all RelativeLayouts, each with its own ID, so a missing
      // one is reported under its own name.
      missingName = "rlTitle";
      RelativeLayout rlTitle = rootView.findViewById(R.id.rl_title);
      if (rlTitle == null) {
        break missingId;
      }

      missingName = "tvAgreement";
      TextView tvAgreement = rootView.findViewById(R.id.tv_agreement);
      if (tvAgreement == null) {
        break missingId;
      }

      missingName = "tvGetCode";
      TextView tvGetCode = rootView.findViewById(R.id.tv_get_code);
      if (tvGetCode == null) {
        break missingId;
      }

      missingName = "tvSubTitle";
      TextView tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
      if (tvSubTitle == null) {
        break missingId;
      }

      // Final check; once tvTitle is found, all fourteen views are known to be non-null.
      missingName = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; rootView must be the layout's
      // FrameLayout root or the cast throws ClassCastException.
      return new ActivityLoginAarBinding((FrameLayout) rootView, etCode, etPhone, flLogin,
          ivWxLogin, llCode, loginCheck, loginCheckClick, rlBack, rlLogin, rlTitle, tvAgreement,
          tvGetCode, tvSubTitle, tvTitle);
    }
    // If only tv_sub_title is absent, the message reads "Missing required view with ID:
    // tvSubTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
