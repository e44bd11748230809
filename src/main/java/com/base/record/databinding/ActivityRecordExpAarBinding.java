/*
 * Binds the activity_record_exp_aar layout, a LinearLayout root that must contain an ImageView
 * with ID exp_iv_pic. Both inflate overloads end in bind, which makes the one lookup and creates
 * the binding only if it succeeds.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ActivityRecordExpAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expIvPic;

  private ActivityRecordExpAarBinding(@NonNull LinearLayout rootView, @NonNull ImageView expIvPic) {
    this.rootView = rootView;
    this.expIvPic = expIvPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordExpAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordExpAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_record_exp_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordExpAarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingId;
    missingId: {
      missingId = "expIvPic";
      ImageView expIvPic = rootView.findViewById(R.id.exp_iv_pic);
      if (expIvPic == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other class throws ClassCastException here.
      return new ActivityRecordExpAarBinding((LinearLayout) rootView, expIvPic);
    }
    // Only reachable when exp_iv_pic is absent, giving the message Missing required view with ID:
    // expIvPic.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
