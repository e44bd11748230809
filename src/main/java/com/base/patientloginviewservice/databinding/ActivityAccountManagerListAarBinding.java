/*
 * Binds the account-manager-list layout to typed view fields. Either inflate method expands the
 * layout and passes its root to bind, which finds each required child by ID and then either builds
 * the holder or throws, naming the first view it could not find. Callers take getRoot as the
 * screen content and reach the account list, add-account icon, title bar and add-account text
 * through the public final fields.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class ActivityAccountManagerListAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final ImageView imgAddAccount;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvAddAccount;

  private ActivityAccountManagerListAarBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView accountList, @NonNull ImageView imgAddAccount,
      @NonNull LinearLayout titleLayout, @NonNull TextView tvAddAccount) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.imgAddAccount = imgAddAccount;
    this.titleLayout = titleLayout;
    this.tvAddAccount = tvAddAccount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountManagerListAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountManagerListAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent; when attachToParent is true the root is added afterwards, which keeps the returned
    // view bindable.
    View root = inflater.inflate(R.layout.activity_account_manager_list_aar, parent, false);
    if (attachToParent) {
      // When attachToParent is true a parent must be supplied, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountManagerListAarBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by field name.
    String missingName;
    // Any failed lookup breaks out of this block to the throw with missingName already set; the
    // return is reached only when all four views were found.
    missingId: {
      missingName = "accountList";
      RecyclerView accountList = rootView.findViewById(R.id.account_list);
      if (accountList == null) {
        break missingId;
      }

      missingName = "imgAddAccount";
      ImageView imgAddAccount = rootView.findViewById(R.id.img_add_account);
      if (imgAddAccount == null) {
        break missingId;
      }

      missingName = "titleLayout";
      LinearLayout titleLayout = rootView.findViewById(R.id.title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      missingName = "tvAddAccount";
      TextView tvAddAccount = rootView.findViewById(R.id.tv_add_account);
      if (tvAddAccount == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout, so bind must be given this layout's root; a view of
      // another type throws ClassCastException.
      return new ActivityAccountManagerListAarBinding((RelativeLayout) rootView, accountList,
          imgAddAccount, titleLayout, tvAddAccount);
    }
    // If only tv_add_account is absent, the message reads "Missing required view with ID:
    // tvAddAccount".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
