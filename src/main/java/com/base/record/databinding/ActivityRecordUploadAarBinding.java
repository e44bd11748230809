/*
 * Binds the views of the activity_record_upload_aar layout: a RecyclerView, a SmartRefreshLayout,
 * two RelativeLayout containers and three TextViews. Calls run from inflate to bind to the private
 * constructor. bind checks all seven views before building anything, so a returned binding always
 * has every field set. It ties them to one view tree for its lifetime.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityRecordUploadAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout tipsLayout;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final TextView toUpload;

  @NonNull
  public final TextView toUploadBt;

  @NonNull
  public final RelativeLayout uploadListLayout;

  /**
   * Private so that bind, after its null checks, is the only path that creates an instance.
   */
  private ActivityRecordUploadAarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RelativeLayout tipsLayout, @NonNull TextView tipsText, @NonNull TextView toUpload,
      @NonNull TextView toUploadBt, @NonNull RelativeLayout uploadListLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tipsLayout = tipsLayout;
    this.tipsText = tipsText;
    this.toUpload = toUpload;
    this.toUploadBt = toUploadBt;
    this.uploadListLayout = uploadListLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordUploadAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater builds no layout parameters and the root's
    // layout_width and layout_height attributes are dropped. A container that later adds the view
    // without parameters applies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordUploadAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_upload_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordUploadAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        missingId = "recyclerView";
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        missingId = "refreshLayout";
        break missingId;
      }

      id = R.id.tips_layout;
      RelativeLayout tipsLayout = rootView.findViewById(id);
      if (tipsLayout == null) {
        missingId = "tipsLayout";
        break missingId;
      }

      id = R.id.tips_text;
      TextView tipsText = rootView.findViewById(id);
      if (tipsText == null) {
        missingId = "tipsText";
        break missingId;
      }

      id = R.id.to_upload;
      TextView toUpload = rootView.findViewById(id);
      if (toUpload == null) {
        missingId = "toUpload";
        break missingId;
      }

      id = R.id.to_upload_bt;
      TextView toUploadBt = rootView.findViewById(id);
      if (toUploadBt == null) {
        missingId = "toUploadBt";
        break missingId;
      }

      id = R.id.upload_list_layout;
      RelativeLayout uploadListLayout = rootView.findViewById(id);
      if (uploadListLayout == null) {
        missingId = "uploadListLayout";
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root is cast to LinearLayout, so a
      // layout with another top-level type fails with ClassCastException.
      return new ActivityRecordUploadAarBinding((LinearLayout) rootView, recyclerView, refreshLayout,
          tipsLayout, tipsText, toUpload, toUploadBt, uploadListLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
