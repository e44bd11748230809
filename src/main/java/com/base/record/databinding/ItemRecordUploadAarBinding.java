/*
 * Binds an item whose LinearLayout root holds two TextViews, a LinearLayout and a nested
 * RecyclerView. inflate builds the layout and calls bind, which resolves the four children by ID
 * in a fixed order. The first absent child stops construction at once.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ItemRecordUploadAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemTimeLine;

  /**
   * This class sets no adapter on recyclerPic, so it shows no items until the caller attaches one.
   */
  @NonNull
  public final RecyclerView recyclerPic;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ItemRecordUploadAarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemTimeLine, @NonNull RecyclerView recyclerPic,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.itemTimeLine = itemTimeLine;
    this.recyclerPic = recyclerPic;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordUploadAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordUploadAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_record_upload_aar, parent, false);
    // When attachToParent is true, parent must be non-null. The view is added with the layout
    // params the inflater built from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordUploadAarBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the error message
    String missingId;
    // missingId is reassigned before every findViewById, so whichever check breaks out leaves the
    // matching name for the message. That name is the Java field (tvSubTitle), not the resource ID
    // (tv_sub_title).
    missingView: {
      missingId = "itemTimeLine";
      LinearLayout itemTimeLine = (LinearLayout) rootView.findViewById(R.id.item_time_line);
      if (itemTimeLine == null) {
        break missingView;
      }

      missingId = "recyclerPic";
      RecyclerView recyclerPic = (RecyclerView) rootView.findViewById(R.id.recycler_pic);
      if (recyclerPic == null) {
        break missingView;
      }

      missingId = "tvSubTitle";
      TextView tvSubTitle = (TextView) rootView.findViewById(R.id.tv_sub_title);
      if (tvSubTitle == null) {
        break missingView;
      }

      missingId = "tvTitle";
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingView;
      }

      return new ItemRecordUploadAarBinding((LinearLayout) rootView, itemTimeLine, recyclerPic,
          tvSubTitle, tvTitle);
    }
    // Reached only through a break, because every successful path returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
