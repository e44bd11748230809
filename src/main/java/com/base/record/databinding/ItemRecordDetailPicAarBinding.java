/*
 * Binds item_record_detail_pic_aar, a FrameLayout root with a single required ImageView, via
 * inflate and bind.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ItemRecordDetailPicAarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPic;

  private ItemRecordDetailPicAarBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPic) {
    this.rootView = rootView;
    this.ivPic = ivPic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordDetailPicAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordDetailPicAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the FrameLayout root, and addView attaches it only
    // when requested.
    View root = inflater.inflate(R.layout.item_record_detail_pic_aar, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordDetailPicAarBinding bind(@NonNull View rootView) {
    // With only one view there is no labeled block. A null result throws directly with "Missing
    // required view with ID: ivPic".
    ImageView ivPic = rootView.findViewById(R.id.iv_pic);
    if (ivPic == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("ivPic"));
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ItemRecordDetailPicAarBinding((FrameLayout) rootView, ivPic);
  }
}
