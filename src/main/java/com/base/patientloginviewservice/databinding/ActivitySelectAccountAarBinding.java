/*
 * Binds the select-account layout, whose only required child is an account list, to a typed field.
 * inflate expands the layout and passes its root to bind, which finds the list by ID and throws if
 * it is absent. getRoot returns the LinearLayout for use as content.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class ActivitySelectAccountAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountList;

  private ActivitySelectAccountAarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountList) {
    this.rootView = rootView;
    this.accountList = accountList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectAccountAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectAccountAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not the parent, is returned for binding.
    View root = inflater.inflate(R.layout.activity_select_account_aar, parent, false);
    if (attachToParent) {
      // A non-null parent is needed when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectAccountAarBinding bind(@NonNull View rootView) {
    // With a single required view no labeled block is needed; the check throws at once, and the
    // message names "accountList".
    RecyclerView accountList = rootView.findViewById(R.id.account_list);
    if (accountList == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("accountList"));
    }
    // rootView must be this layout's LinearLayout root for the cast to succeed.
    return new ActivitySelectAccountAarBinding((LinearLayout) rootView, accountList);
  }
}
