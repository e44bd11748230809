/*
 * Binds the dialog_address_aar layout's AddressSelector and close container to typed fields. bind
 * finds both by ID under the given root and throws naming the first one absent. Otherwise it wraps
 * them with the LinearLayout root in a new instance. inflate creates the tree first and then
 * delegates to bind.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;
import com.base.record.view.AddressSelector;

public final class DialogAddressAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddressSelector addressSelector;

  @NonNull
  public final RelativeLayout rlClose;

  private DialogAddressAarBinding(@NonNull LinearLayout rootView,
      @NonNull AddressSelector addressSelector, @NonNull RelativeLayout rlClose) {
    this.rootView = rootView;
    this.addressSelector = addressSelector;
    this.rlClose = rlClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_address_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // findViewById returns the first match of a depth-first search from the root, so if the ID
      // appears more than once only that first view is bound.
      id = R.id.address_selector;
      AddressSelector addressSelector = rootView.findViewById(id);
      if (addressSelector == null) {
        missingId = "addressSelector";
        break missingId;
      }

      id = R.id.rl_close;
      RelativeLayout rlClose = rootView.findViewById(id);
      if (rlClose == null) {
        missingId = "rlClose";
        break missingId;
      }

      // Both lookups succeeded. The cast fails with ClassCastException when the layout's root is
      // not a LinearLayout.
      return new DialogAddressAarBinding((LinearLayout) rootView, addressSelector, rlClose);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
