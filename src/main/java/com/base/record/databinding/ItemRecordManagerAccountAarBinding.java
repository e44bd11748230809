/*
 * Binds one account row: bind looks up its six child views once and keeps them as public final
 * fields for the row's code to use. inflate creates the layout and defers to bind, so a fresh
 * layout and an already inflated view go through the same checks. Any missing child stops
 * construction with a NullPointerException that names it.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ItemRecordManagerAccountAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountDelete;

  @NonNull
  public final TextView accountPhone;

  @NonNull
  public final TextView accountType;

  @NonNull
  public final TextView accountTypeText;

  @NonNull
  public final TextView loginName;

  @NonNull
  public final ImageView loginType;

  private ItemRecordManagerAccountAarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView accountDelete, @NonNull TextView accountPhone,
      @NonNull TextView accountType, @NonNull TextView accountTypeText,
      @NonNull TextView loginName, @NonNull ImageView loginType) {
    this.rootView = rootView;
    this.accountDelete = accountDelete;
    this.accountPhone = accountPhone;
    this.accountType = accountType;
    this.accountTypeText = accountTypeText;
    this.loginName = loginName;
    this.loginType = loginType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordManagerAccountAarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so the root's
    // layout_width and layout_height are not applied until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordManagerAccountAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to shape layout params. Attaching is done separately below, so bind
    // always receives the row root and never parent.
    View root = inflater.inflate(R.layout.item_record_manager_account_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordManagerAccountAarBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the error message
    String missingId;
    // Lookups run in field order and the first null ends the block. With account_delete present
    // and account_phone missing, the message reads Missing required view with ID: accountPhone,
    // and later views are never searched.
    missingView: {
      missingId = "accountDelete";
      ImageView accountDelete = (ImageView) rootView.findViewById(R.id.account_delete);
      if (accountDelete == null) {
        break missingView;
      }

      missingId = "accountPhone";
      TextView accountPhone = (TextView) rootView.findViewById(R.id.account_phone);
      if (accountPhone == null) {
        break missingView;
      }

      missingId = "accountType";
      TextView accountType = (TextView) rootView.findViewById(R.id.account_type);
      if (accountType == null) {
        break missingView;
      }

      missingId = "accountTypeText";
      TextView accountTypeText = (TextView) rootView.findViewById(R.id.account_type_text);
      if (accountTypeText == null) {
        break missingView;
      }

      missingId = "loginName";
      TextView loginName = (TextView) rootView.findViewById(R.id.login_name);
      if (loginName == null) {
        break missingView;
      }

      missingId = "loginType";
      ImageView loginType = (ImageView) rootView.findViewById(R.id.login_type);
      if (loginType == null) {
        break missingView;
      }

      // The unchecked cast needs the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all children were found.
      return new ItemRecordManagerAccountAarBinding((LinearLayout) rootView, accountDelete,
          accountPhone, accountType, accountTypeText, loginName, loginType);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
