/*
 * Binds item_patient_record_detail_aar: a LinearLayout root with a RecyclerView, two TextViews and
 * three views typed only as View. inflate produces the tree, and bind finds the six children by ID
 * in order. bind returns a holder only when all are present; otherwise it throws a
 * NullPointerException with the first missing field name.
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

public final class ItemPatientRecordDetailAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerPic;

  @NonNull
  public final TextView tvConclusion;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class in the layout satisfies this lookup. Type-specific
   * methods need a cast.
   */
  @NonNull
  public final View viewLineBottom;

  @NonNull
  public final View viewLineConclusion;

  @NonNull
  public final View viewLineTop;

  /**
   * Private; instances come only from bind, after all six lookups succeed.
   */
  private ItemPatientRecordDetailAarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerPic, @NonNull TextView tvConclusion, @NonNull TextView tvTitle,
      @NonNull View viewLineBottom, @NonNull View viewLineConclusion, @NonNull View viewLineTop) {
    this.rootView = rootView;
    this.recyclerPic = recyclerPic;
    this.tvConclusion = tvConclusion;
    this.tvTitle = tvTitle;
    this.viewLineBottom = viewLineBottom;
    this.viewLineConclusion = viewLineConclusion;
    this.viewLineTop = viewLineTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPatientRecordDetailAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller attaches getRoot or uses it directly.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPatientRecordDetailAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the return value is always the layout root, which bind
    // below needs.
    View root = inflater.inflate(R.layout.item_patient_record_detail_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPatientRecordDetailAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups run in field order. If view_line_bottom and view_line_top were both missing, only
    // viewLineBottom would be reported.
    missingId: {
      missingId = "recyclerPic";
      RecyclerView recyclerPic = rootView.findViewById(R.id.recycler_pic);
      if (recyclerPic == null) {
        break missingId;
      }

      missingId = "tvConclusion";
      TextView tvConclusion = rootView.findViewById(R.id.tv_conclusion);
      if (tvConclusion == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "viewLineBottom";
      View viewLineBottom = rootView.findViewById(R.id.view_line_bottom);
      if (viewLineBottom == null) {
        break missingId;
      }

      missingId = "viewLineConclusion";
      View viewLineConclusion = rootView.findViewById(R.id.view_line_conclusion);
      if (viewLineConclusion == null) {
        break missingId;
      }

      missingId = "viewLineTop";
      View viewLineTop = rootView.findViewById(R.id.view_line_top);
      if (viewLineTop == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new ItemPatientRecordDetailAarBinding((LinearLayout) rootView, recyclerPic,
          tvConclusion, tvTitle, viewLineBottom, viewLineConclusion, viewLineTop);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
