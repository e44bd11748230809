/*
 * Binds the item_account_aar layout, a RelativeLayout root with four TextViews, and exposes those
 * views as non-null final fields. inflate builds the tree and passes it to bind, which finds each
 * view by id inside that tree and only then calls the private constructor. A holder of this object
 * sets the four texts through the fields rather than searching the tree again.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class ItemAccountAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final TextView accountPhone;

  @NonNull
  public final TextView accountRecordCount;

  @NonNull
  public final TextView accountRecordTime;

  /**
   * Private, so instances come only from bind after every view has been found. The fields hold
   * references to views in the tree and stay valid as long as that tree does.
   */
  private ItemAccountAarBinding(@NonNull RelativeLayout rootView, @NonNull TextView accountName,
      @NonNull TextView accountPhone, @NonNull TextView accountRecordCount,
      @NonNull TextView accountRecordTime) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.accountPhone = accountPhone;
    this.accountRecordCount = accountRecordCount;
    this.accountRecordTime = accountRecordTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that inflate can add the root itself only when asked; a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_account_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the first view that could not be found.
    String missingId;
    // findViewById searches rootView and all its descendants. The first view it cannot find stops
    // the checks; for example, a missing account_record_count gives the message ending
    // "accountRecordCount".
    missingId: {
      missingId = "accountName";
      TextView accountName = rootView.findViewById(R.id.account_name);
      if (accountName == null) {
        break missingId;
      }

      missingId = "accountPhone";
      TextView accountPhone = rootView.findViewById(R.id.account_phone);
      if (accountPhone == null) {
        break missingId;
      }

      missingId = "accountRecordCount";
      TextView accountRecordCount = rootView.findViewById(R.id.account_record_count);
      if (accountRecordCount == null) {
        break missingId;
      }

      missingId = "accountRecordTime";
      TextView accountRecordTime = rootView.findViewById(R.id.account_record_time);
      if (accountRecordTime == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, else this cast throws ClassCastException.
      return new ItemAccountAarBinding((RelativeLayout) rootView, accountName, accountPhone,
          accountRecordCount, accountRecordTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
