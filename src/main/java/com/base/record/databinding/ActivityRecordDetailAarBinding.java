/*
 * Binds the activity_record_detail_aar layout, whose root is a RelativeLayout holding nine views
 * found by ID, among them a SmartRefreshLayout from the com.scwang.smartrefresh library. The
 * inflate overloads build the view tree and pass its root to bind. bind resolves each ID in field
 * order and constructs the binding only when every one is present, otherwise throwing for the
 * first one missing. The resulting fields are final references into that single tree.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityRecordDetailAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as RelativeLayout, so the layout must use that class or a subclass for the back and
   * detail_tips IDs for bind to succeed.
   */
  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final RelativeLayout detailTips;

  @NonNull
  public final ImageView detailTipsClose;

  @NonNull
  public final ImageView recordFloat;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout titleViewLayout;

  @NonNull
  public final TextView toUpload;

  @NonNull
  public final LinearLayout toUploadLayout;

  @NonNull
  public final TextView uploadRecordHistory;

  private ActivityRecordDetailAarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout back, @NonNull RelativeLayout detailTips,
      @NonNull ImageView detailTipsClose, @NonNull ImageView recordFloat,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout titleViewLayout,
      @NonNull TextView toUpload, @NonNull LinearLayout toUploadLayout,
      @NonNull TextView uploadRecordHistory) {
    this.rootView = rootView;
    this.back = back;
    this.detailTips = detailTips;
    this.detailTipsClose = detailTipsClose;
    this.recordFloat = recordFloat;
    this.refreshLayout = refreshLayout;
    this.titleViewLayout = titleViewLayout;
    this.toUpload = toUpload;
    this.toUploadLayout = toUploadLayout;
    this.uploadRecordHistory = uploadRecordHistory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordDetailAarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are generated for the XML root, so its layout_
    // attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordDetailAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind's checks come after any add. With attachToParent true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.activity_record_detail_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordDetailAarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingId;
    missingId: {
      missingId = "back";
      RelativeLayout back = rootView.findViewById(R.id.back);
      if (back == null) {
        break missingId;
      }

      missingId = "detailTips";
      RelativeLayout detailTips = rootView.findViewById(R.id.detail_tips);
      if (detailTips == null) {
        break missingId;
      }

      missingId = "detailTipsClose";
      ImageView detailTipsClose = rootView.findViewById(R.id.detail_tips_close);
      if (detailTipsClose == null) {
        break missingId;
      }

      missingId = "recordFloat";
      ImageView recordFloat = rootView.findViewById(R.id.record_float);
      if (recordFloat == null) {
        break missingId;
      }

      missingId = "refreshLayout";
      // The generic findViewById casts to SmartRefreshLayout here, so the view with ID
      // refresh_layout must be of that class or a subclass.
      SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      missingId = "titleViewLayout";
      LinearLayout titleViewLayout = rootView.findViewById(R.id.title_view_layout);
      if (titleViewLayout == null) {
        break missingId;
      }

      missingId = "toUpload";
      TextView toUpload = rootView.findViewById(R.id.to_upload);
      if (toUpload == null) {
        break missingId;
      }

      missingId = "toUploadLayout";
      LinearLayout toUploadLayout = rootView.findViewById(R.id.to_upload_layout);
      if (toUploadLayout == null) {
        break missingId;
      }

      missingId = "uploadRecordHistory";
      TextView uploadRecordHistory = rootView.findViewById(R.id.upload_record_history);
      if (uploadRecordHistory == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new ActivityRecordDetailAarBinding((RelativeLayout) rootView, back, detailTips,
          detailTipsClose, recordFloat, refreshLayout, titleViewLayout, toUpload, toUploadLayout,
          uploadRecordHistory);
    }
    // missingId holds the field name, not the resource name: a missing upload_record_history is
    // reported as uploadRecordHistory.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
