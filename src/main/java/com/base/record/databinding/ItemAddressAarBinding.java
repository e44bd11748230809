/*
 * Binds the item_address_aar layout, a RelativeLayout root holding a text view, an icon and a line
 * view, each stored in a public final field. inflate creates the tree, and bind resolves the three
 * children by ID. bind throws a NullPointerException that names the first one missing.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ItemAddressAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemAddressTv;

  @NonNull
  public final ImageView itemAddressTvIcon;

  @NonNull
  public final TextView itemLine;

  private ItemAddressAarBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemAddressTv,
      @NonNull ImageView itemAddressTvIcon, @NonNull TextView itemLine) {
    this.rootView = rootView;
    this.itemAddressTv = itemAddressTv;
    this.itemAddressTvIcon = itemAddressTvIcon;
    this.itemLine = itemLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent only informs the root's layout params here. Attachment happens through addView,
    // so the root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.item_address_aar, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // If item_address_tv_icon is absent, itemAddressTv is found, the break fires with missingId
    // "itemAddressTvIcon", and item_line is never looked up.
    missingId: {
      missingId = "itemAddressTv";
      TextView itemAddressTv = rootView.findViewById(R.id.item_address_tv);
      if (itemAddressTv == null) {
        break missingId;
      }

      missingId = "itemAddressTvIcon";
      ImageView itemAddressTvIcon = rootView.findViewById(R.id.item_address_tv_icon);
      if (itemAddressTvIcon == null) {
        break missingId;
      }

      missingId = "itemLine";
      TextView itemLine = rootView.findViewById(R.id.item_line);
      if (itemLine == null) {
        break missingId;
      }

      // Needs a RelativeLayout root; any other type fails the cast.
      return new ItemAddressAarBinding((RelativeLayout) rootView, itemAddressTv, itemAddressTvIcon,
          itemLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
