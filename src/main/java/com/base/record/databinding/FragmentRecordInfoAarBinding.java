/*
 * Binds the fragment_record_info_aar layout, whose root is a RelativeLayout, to eight required
 * child views held in public final fields. inflate creates the tree and hands the root to bind.
 * bind looks each child up by ID in declaration order and builds the holder only when all eight
 * are found. Otherwise it throws a NullPointerException naming the first absent field.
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

public final class FragmentRecordInfoAarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addRecordManager;

  @NonNull
  public final LinearLayout editRecordInfo;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView infoLayoutLine;

  @NonNull
  public final TextView recordManagerCount;

  @NonNull
  public final ImageView recordRed;

  @NonNull
  public final TextView recordUserAge;

  @NonNull
  public final TextView recordUserName;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees every argument
   * is non-null.
   */
  private FragmentRecordInfoAarBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addRecordManager, @NonNull LinearLayout editRecordInfo,
      @NonNull RelativeLayout infoLayout, @NonNull TextView infoLayoutLine,
      @NonNull TextView recordManagerCount, @NonNull ImageView recordRed,
      @NonNull TextView recordUserAge, @NonNull TextView recordUserName) {
    this.rootView = rootView;
    this.addRecordManager = addRecordManager;
    this.editRecordInfo = editRecordInfo;
    this.infoLayout = infoLayout;
    this.infoLayoutLine = infoLayoutLine;
    this.recordManagerCount = recordManagerCount;
    this.recordRed = recordRed;
    this.recordUserAge = recordUserAge;
    this.recordUserName = recordUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordInfoAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, leaving it to the caller to attach getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordInfoAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and calling addView separately keeps the returned view the layout root in
    // both cases, so bind always searches the right tree.
    View root = inflater.inflate(R.layout.fragment_record_info_aar, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordInfoAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups stop at the first null. If both record_red and record_user_name were absent, the
    // message would name only recordRed.
    missingId: {
      missingId = "addRecordManager";
      LinearLayout addRecordManager = rootView.findViewById(R.id.add_record_manager);
      if (addRecordManager == null) {
        break missingId;
      }

      missingId = "editRecordInfo";
      LinearLayout editRecordInfo = rootView.findViewById(R.id.edit_record_info);
      if (editRecordInfo == null) {
        break missingId;
      }

      missingId = "infoLayout";
      RelativeLayout infoLayout = rootView.findViewById(R.id.info_layout);
      if (infoLayout == null) {
        break missingId;
      }

      missingId = "infoLayoutLine";
      TextView infoLayoutLine = rootView.findViewById(R.id.info_layout_line);
      if (infoLayoutLine == null) {
        break missingId;
      }

      missingId = "recordManagerCount";
      TextView recordManagerCount = rootView.findViewById(R.id.record_manager_count);
      if (recordManagerCount == null) {
        break missingId;
      }

      missingId = "recordRed";
      ImageView recordRed = rootView.findViewById(R.id.record_red);
      if (recordRed == null) {
        break missingId;
      }

      missingId = "recordUserAge";
      TextView recordUserAge = rootView.findViewById(R.id.record_user_age);
      if (recordUserAge == null) {
        break missingId;
      }

      missingId = "recordUserName";
      TextView recordUserName = rootView.findViewById(R.id.record_user_name);
      if (recordUserName == null) {
        break missingId;
      }

      // A ClassCastException results if the root element is not a RelativeLayout.
      return new FragmentRecordInfoAarBinding((RelativeLayout) rootView, addRecordManager,
          editRecordInfo, infoLayout, infoLayoutLine, recordManagerCount, recordRed, recordUserAge,
          recordUserName);
    }
    // The message carries the field name, not the resource name: a missing
    // R.id.record_manager_count is reported as recordManagerCount.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
