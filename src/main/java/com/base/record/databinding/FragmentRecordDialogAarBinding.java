/*
 * Turns the fragment_record_dialog_aar layout into a typed holder. inflate builds the view tree,
 * bind finds six required children by ID, and the private constructor stores them with the root in
 * final fields. Callers then use the public fields and getRoot. Each bind call does fresh lookups
 * and keeps no shared state.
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

public final class FragmentRecordDialogAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout llCaseTitle;

  @NonNull
  public final LinearLayout llSummary;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout rlClose;

  @NonNull
  public final TextView tvSummary;

  private FragmentRecordDialogAarBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout llCaseTitle, @NonNull LinearLayout llSummary,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RelativeLayout rlClose, @NonNull TextView tvSummary) {
    this.rootView = rootView;
    this.llCaseTitle = llCaseTitle;
    this.llSummary = llSummary;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rlClose = rlClose;
    this.tvSummary = tvSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordDialogAarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given layout params from a container, so
    // its own layout attributes take effect only once the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordDialogAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root rather than the
    // parent. A given parent only supplies layout params, and the addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.fragment_record_dialog_aar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordDialogAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // A break skips the return and reaches the throw with missingId naming the failed lookup. For
    // example, a null R.id.refresh_layout result gives "Missing required view with ID:
    // refreshLayout".
    missingId: {
      missingId = "llCaseTitle";
      RelativeLayout llCaseTitle = rootView.findViewById(R.id.ll_case_title);
      if (llCaseTitle == null) {
        break missingId;
      }

      missingId = "llSummary";
      LinearLayout llSummary = rootView.findViewById(R.id.ll_summary);
      if (llSummary == null) {
        break missingId;
      }

      missingId = "recyclerView";
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "refreshLayout";
      SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }

      missingId = "rlClose";
      RelativeLayout rlClose = rootView.findViewById(R.id.rl_close);
      if (rlClose == null) {
        break missingId;
      }

      missingId = "tvSummary";
      TextView tvSummary = rootView.findViewById(R.id.tv_summary);
      if (tvSummary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentRecordDialogAarBinding((LinearLayout) rootView, llCaseTitle, llSummary,
          recyclerView, refreshLayout, rlClose, tvSummary);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
