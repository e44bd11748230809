/*
 * Binds the dialog_cancer_aar layout's two NestRecyclerView views and its close container. bind
 * looks up cancer_list, then common_cancer_list, then rl_close, and reaches the private
 * constructor only if all three were found. The inflate overloads build the tree and pass it to
 * bind, so every instance refers to one tree for its lifetime.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;
import com.base.record.view.NestRecyclerView;

public final class DialogCancerAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestRecyclerView cancerList;

  @NonNull
  public final NestRecyclerView commonCancerList;

  @NonNull
  public final RelativeLayout rlClose;

  private DialogCancerAarBinding(@NonNull LinearLayout rootView,
      @NonNull NestRecyclerView cancerList, @NonNull NestRecyclerView commonCancerList,
      @NonNull RelativeLayout rlClose) {
    this.rootView = rootView;
    this.cancerList = cancerList;
    this.commonCancerList = commonCancerList;
    this.rlClose = rlClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancerAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCancerAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when it is non-null. The root is added by addView below
    // only when attachToParent is true, so a false flag leaves it detached for the caller to
    // place.
    View root = inflater.inflate(R.layout.dialog_cancer_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCancerAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.cancer_list;
      NestRecyclerView cancerList = rootView.findViewById(id);
      if (cancerList == null) {
        missingId = "cancerList";
        break missingId;
      }

      id = R.id.common_cancer_list;
      NestRecyclerView commonCancerList = rootView.findViewById(id);
      if (commonCancerList == null) {
        missingId = "commonCancerList";
        break missingId;
      }

      // Checked last. A tree missing both NestRecyclerView views and rl_close reports only
      // cancerList, since the first failure ends the block.
      id = R.id.rl_close;
      RelativeLayout rlClose = rootView.findViewById(id);
      if (rlClose == null) {
        missingId = "rlClose";
        break missingId;
      }

      return new DialogCancerAarBinding((LinearLayout) rootView, cancerList, commonCancerList,
          rlClose);
    }
    // The message carries the field name recorded just before the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
