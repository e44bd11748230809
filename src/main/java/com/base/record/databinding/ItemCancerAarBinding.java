/*
 * Binds the item_cancer_aar layout to three views: a RelativeLayout root, a TextView, an ImageView
 * and a second TextView. It follows the same inflate-then-bind path as the other holders. It looks
 * up the ID names item_address_tv, item_address_tv_icon and item_line, so item_cancer_aar must
 * define those exact IDs for binding to succeed.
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

public final class ItemCancerAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemAddressTv;

  @NonNull
  public final ImageView itemAddressTvIcon;

  @NonNull
  public final TextView itemLine;

  private ItemCancerAarBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemAddressTv,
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
  public static ItemCancerAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCancerAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here; the addView below attaches the root when asked.
    View root = inflater.inflate(R.layout.item_cancer_aar, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCancerAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // On any null lookup, missingId still holds that field's name, which the throw below appends
    // to its message, e.g. "Missing required view with ID: itemLine".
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

      // The root must be a RelativeLayout for this cast to succeed.
      return new ItemCancerAarBinding((RelativeLayout) rootView, itemAddressTv, itemAddressTvIcon,
          itemLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
