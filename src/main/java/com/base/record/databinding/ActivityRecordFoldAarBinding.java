/*
 * Binds the views of the activity_record_fold_aar layout to typed fields. Either inflate overload
 * creates the view tree and passes it to bind. bind looks up six child views by resource ID in a
 * fixed order and only then calls the private constructor, so an instance never holds a null
 * field. getRoot returns the same top view that bind received.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityRecordFoldAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCategory;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout rlCategory;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvConfirm;

  private ActivityRecordFoldAarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCategory, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RelativeLayout rlCategory,
      @NonNull TextView tvCategory, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.ivCategory = ivCategory;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rlCategory = rlCategory;
    this.tvCategory = tvCategory;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordFoldAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordFoldAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false but the real parent lets the inflater build layout
    // parameters for that parent while still returning the layout's own root. Attaching by hand
    // afterwards keeps that root as what bind gets. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_record_fold_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordFoldAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // The labeled block gives failures a single exit: the first lookup that returns null stores
    // its field name and breaks to the throw. For example, a tree without R.id.recycler_view fails
    // with a message ending in recyclerView, and the last four lookups never run.
    missingId: {
      id = R.id.iv_category;
      ImageView ivCategory = rootView.findViewById(id);
      if (ivCategory == null) {
        missingId = "ivCategory";
        break missingId;
      }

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

      id = R.id.rl_category;
      RelativeLayout rlCategory = rootView.findViewById(id);
      if (rlCategory == null) {
        missingId = "rlCategory";
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = rootView.findViewById(id);
      if (tvCategory == null) {
        missingId = "tvCategory";
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        missingId = "tvConfirm";
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type fails
      // here with ClassCastException.
      return new ActivityRecordFoldAarBinding((LinearLayout) rootView, ivCategory, recyclerView,
          refreshLayout, rlCategory, tvCategory, tvConfirm);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
