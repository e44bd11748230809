/*
 * Binds the item_manager_account_aar layout, a LinearLayout root holding three ImageViews and one
 * TextView, and exposes them as non-null final fields. Either inflate overload builds the tree and
 * passes it to bind, the only route to the private constructor. bind checks the four views in
 * field order and throws on the first one missing. After binding, callers change the images and
 * phone text through the fields.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class ItemManagerAccountAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountDelete;

  @NonNull
  public final TextView accountPhone;

  @NonNull
  public final ImageView accountType;

  @NonNull
  public final ImageView loginType;

  private ItemManagerAccountAarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView accountDelete, @NonNull TextView accountPhone,
      @NonNull ImageView accountType, @NonNull ImageView loginType) {
    this.rootView = rootView;
    this.accountDelete = accountDelete;
    this.accountPhone = accountPhone;
    this.accountType = accountType;
    this.loginType = loginType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemManagerAccountAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemManagerAccountAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only supplies layout params; addView runs below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_manager_account_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemManagerAccountAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the first view that could not be found.
    String missingId;
    // If account_delete is absent the block breaks at once and the message ends in
    // "accountDelete"; later views are not looked up.
    missingId: {
      missingId = "accountDelete";
      ImageView accountDelete = rootView.findViewById(R.id.account_delete);
      if (accountDelete == null) {
        break missingId;
      }

      missingId = "accountPhone";
      // ItemAccountAarBinding looks up the same account_phone id, but each search covers only its
      // own rootView's tree, so the two layouts do not affect each other.
      TextView accountPhone = rootView.findViewById(R.id.account_phone);
      if (accountPhone == null) {
        break missingId;
      }

      missingId = "accountType";
      ImageView accountType = rootView.findViewById(R.id.account_type);
      if (accountType == null) {
        break missingId;
      }

      missingId = "loginType";
      ImageView loginType = rootView.findViewById(R.id.login_type);
      if (loginType == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemManagerAccountAarBinding((LinearLayout) rootView, accountDelete, accountPhone,
          accountType, loginType);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
