/*
 * Binds the views of the activity_record_write_aar layout: one EditText and three TextViews under
 * a LinearLayout root. inflate creates the tree and bind resolves the four views in order,
 * throwing on the first one absent. Any instance bind returns therefore has all fields non-null.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;

public final class ActivityRecordWriteAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvExample;

  @NonNull
  public final TextView tvSubmit;

  private ActivityRecordWriteAarBinding(@NonNull LinearLayout rootView, @NonNull EditText etContent,
      @NonNull TextView tvCount, @NonNull TextView tvExample, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.tvCount = tvCount;
    this.tvExample = tvExample;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordWriteAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordWriteAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, possibly null, is used here only for layout parameters. The real attach happens
    // below, so the returned root is the layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.activity_record_write_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordWriteAarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        missingId = "etContent";
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        missingId = "tvCount";
        break missingId;
      }

      id = R.id.tv_example;
      TextView tvExample = rootView.findViewById(id);
      if (tvExample == null) {
        missingId = "tvExample";
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        missingId = "tvSubmit";
        break missingId;
      }

      return new ActivityRecordWriteAarBinding((LinearLayout) rootView, etContent, tvCount, tvExample,
          tvSubmit);
    }
    // Runs only after a break from the block above, and missingId is always assigned on that path.
    // The message names the field, such as tvSubmit, rather than the resource name tv_submit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
