/*
 * Binds the activity_patient_auth_aar layout: a LinearLayout root that must contain a FrameLayout
 * with ID fl_auth. Both inflate overloads build the view tree and pass its root to bind. bind
 * makes the single lookup and only then creates the immutable binding.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ActivityPatientAuthAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flAuth;

  private ActivityPatientAuthAarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flAuth) {
    this.rootView = rootView;
    this.flAuth = flAuth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatientAuthAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatientAuthAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root. Attaching waits for the check
    // below, so a true attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_patient_auth_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPatientAuthAarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingId;
    missingId: {
      missingId = "flAuth";
      FrameLayout flAuth = rootView.findViewById(R.id.fl_auth);
      if (flAuth == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityPatientAuthAarBinding((LinearLayout) rootView, flAuth);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
