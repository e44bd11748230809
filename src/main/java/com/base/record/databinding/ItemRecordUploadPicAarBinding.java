/*
 * Binds an item whose RelativeLayout root holds two ImageViews (pic, loadgif), a LinearLayout
 * (loadBg) and a RelativeLayout (mask) with a TextView (maskTitle). bind resolves the five
 * children by ID, in the order the fields are declared. The private constructor stores them so the
 * item's code can reach them without repeated lookups.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ItemRecordUploadPicAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout loadBg;

  @NonNull
  public final ImageView loadgif;

  @NonNull
  public final RelativeLayout mask;

  @NonNull
  public final TextView maskTitle;

  @NonNull
  public final ImageView pic;

  private ItemRecordUploadPicAarBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout loadBg, @NonNull ImageView loadgif, @NonNull RelativeLayout mask,
      @NonNull TextView maskTitle, @NonNull ImageView pic) {
    this.rootView = rootView;
    this.loadBg = loadBg;
    this.loadgif = loadgif;
    this.mask = mask;
    this.maskTitle = maskTitle;
    this.pic = pic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordUploadPicAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordUploadPicAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attaching is left to addView, the inflater returns the item root even when parent is
    // given. bind therefore runs on that root in both branches.
    View root = inflater.inflate(R.layout.item_record_upload_pic_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordUploadPicAarBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the error message
    String missingId;
    // For example, a layout with load_bg, loadgif and mask but no mask_title exits at the fourth
    // check with missingId maskTitle. pic is never looked up.
    missingView: {
      missingId = "loadBg";
      LinearLayout loadBg = (LinearLayout) rootView.findViewById(R.id.load_bg);
      if (loadBg == null) {
        break missingView;
      }

      missingId = "loadgif";
      ImageView loadgif = (ImageView) rootView.findViewById(R.id.loadgif);
      if (loadgif == null) {
        break missingView;
      }

      missingId = "mask";
      RelativeLayout mask = (RelativeLayout) rootView.findViewById(R.id.mask);
      if (mask == null) {
        break missingView;
      }

      missingId = "maskTitle";
      TextView maskTitle = (TextView) rootView.findViewById(R.id.mask_title);
      if (maskTitle == null) {
        break missingView;
      }

      missingId = "pic";
      ImageView pic = (ImageView) rootView.findViewById(R.id.pic);
      if (pic == null) {
        break missingView;
      }

      // The references follow the constructor's parameter order. Each passed a null check above,
      // which matches the @NonNull fields.
      return new ItemRecordUploadPicAarBinding((RelativeLayout) rootView, loadBg, loadgif, mask,
          maskTitle, pic);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
