/*
 * Binds the activity_record_account_manager_list_aar layout, a RelativeLayout root holding a
 * RecyclerView, a LinearLayout and a TextView found by ID. Both inflate overloads end in bind,
 * which checks the three IDs in a fixed order and builds the binding only when all exist. getRoot
 * then hands back the same RelativeLayout, and the three view fields stay fixed for the binding's
 * life.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ActivityRecordAccountManagerListAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvAddAccount;

  private ActivityRecordAccountManagerListAarBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView accountList, @NonNull LinearLayout titleLayout,
      @NonNull TextView tvAddAccount) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.titleLayout = titleLayout;
    this.tvAddAccount = tvAddAccount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordAccountManagerListAarBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the XML root's layout_ attributes are ignored, because no parent exists
    // to generate layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordAccountManagerListAarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind can run on the detached tree; a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_record_account_manager_list_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordAccountManagerListAarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingId;
    missingId: {
      missingId = "accountList";
      RecyclerView accountList = rootView.findViewById(R.id.account_list);
      if (accountList == null) {
        break missingId;
      }

      missingId = "titleLayout";
      LinearLayout titleLayout = rootView.findViewById(R.id.title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      missingId = "tvAddAccount";
      TextView tvAddAccount = rootView.findViewById(R.id.tv_add_account);
      if (tvAddAccount == null) {
        break missingId;
      }

      // The root view must be a RelativeLayout, otherwise this cast throws ClassCastException even
      // though all lookups passed.
      return new ActivityRecordAccountManagerListAarBinding((RelativeLayout) rootView, accountList,
          titleLayout, tvAddAccount);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
