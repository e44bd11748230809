/*
 * Holds direct references to four views of one inflated row layout so callers need not look them
 * up again. Both inflate overloads inflate the layout and pass its root to bind. bind finds each
 * required child by ID and either builds the binding through the private constructor or throws,
 * naming the first missing view.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ItemRecordFoldAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final RelativeLayout rlMask;

  @NonNull
  public final RelativeLayout rlSelect;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each final field is
   * non-null for the binding's whole life.
   */
  private ItemRecordFoldAarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivPic,
      @NonNull ImageView ivSelect, @NonNull RelativeLayout rlMask,
      @NonNull RelativeLayout rlSelect) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.ivSelect = ivSelect;
    this.rlMask = rlMask;
    this.rlSelect = rlSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordFoldAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordFoldAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view the layout's own root rather
    // than parent, which bind needs. parent still supplies layout params. A true flag with a null
    // parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.item_record_fold_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordFoldAarBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the error message
    String missingId;
    // Setting missingId before each lookup makes a break report the view that failed. If iv_pic is
    // found but iv_select is not, the message ends in ivSelect.
    missingView: {
      missingId = "ivPic";
      ImageView ivPic = (ImageView) rootView.findViewById(R.id.iv_pic);
      if (ivPic == null) {
        break missingView;
      }

      missingId = "ivSelect";
      ImageView ivSelect = (ImageView) rootView.findViewById(R.id.iv_select);
      if (ivSelect == null) {
        break missingView;
      }

      missingId = "rlMask";
      RelativeLayout rlMask = (RelativeLayout) rootView.findViewById(R.id.rl_mask);
      if (rlMask == null) {
        break missingView;
      }

      missingId = "rlSelect";
      RelativeLayout rlSelect = (RelativeLayout) rootView.findViewById(R.id.rl_select);
      if (rlSelect == null) {
        break missingView;
      }

      return new ItemRecordFoldAarBinding((RelativeLayout) rootView, ivPic, ivSelect, rlMask,
          rlSelect);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
