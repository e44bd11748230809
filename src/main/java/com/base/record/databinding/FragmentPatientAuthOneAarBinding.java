/*
 * Binds the fragment_patient_auth_one_aar layout, whose root is a NestedScrollView, to its one
 * TextView. inflate builds the tree, and bind finds tv_record under it before constructing the
 * binding, so tvRecord is never null.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class FragmentPatientAuthOneAarBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView tvRecord;

  private FragmentPatientAuthOneAarBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView tvRecord) {
    this.rootView = rootView;
    this.tvRecord = tvRecord;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatientAuthOneAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatientAuthOneAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_patient_auth_one_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatientAuthOneAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // With a single lookup, the block either constructs the binding or exits with missingId set to
    // tvRecord. The throw after it has no other way to run.
    missingId: {
      id = R.id.tv_record;
      TextView tvRecord = rootView.findViewById(id);
      if (tvRecord == null) {
        missingId = "tvRecord";
        break missingId;
      }

      // The root must be a NestedScrollView; any other top-level type fails this cast with
      // ClassCastException.
      return new FragmentPatientAuthOneAarBinding((NestedScrollView) rootView, tvRecord);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
