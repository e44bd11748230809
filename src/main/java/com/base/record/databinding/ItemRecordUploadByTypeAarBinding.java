/*
 * Binds a section item made of a title TextView above a RecyclerView. Callers either inflate the
 * layout through an inflate overload or bind a view they already hold. Both routes end in bind,
 * which checks that the two children exist before constructing.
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

public final class ItemRecordUploadByTypeAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemTypeTitle;

  /**
   * The caller attaches an adapter through this reference. The binding attaches none, so the list
   * stays empty until one is set.
   */
  @NonNull
  public final RecyclerView recyclerRecord;

  private ItemRecordUploadByTypeAarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemTypeTitle, @NonNull RecyclerView recyclerRecord) {
    this.rootView = rootView;
    this.itemTypeTitle = itemTypeTitle;
    this.recyclerRecord = recyclerRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordUploadByTypeAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordUploadByTypeAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only controls the addView call below. Inflation itself never attaches, so
    // root is always this layout's root view.
    View root = inflater.inflate(R.layout.item_record_upload_by_type_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordUploadByTypeAarBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the error message
    String missingId;
    // item_type_title is checked before recycler_record, so if both are absent the message names
    // itemTypeTitle.
    missingView: {
      missingId = "itemTypeTitle";
      TextView itemTypeTitle = (TextView) rootView.findViewById(R.id.item_type_title);
      if (itemTypeTitle == null) {
        break missingView;
      }

      missingId = "recyclerRecord";
      RecyclerView recyclerRecord = (RecyclerView) rootView.findViewById(R.id.recycler_record);
      if (recyclerRecord == null) {
        break missingView;
      }

      // rootView is cast, not checked. A root other than LinearLayout throws ClassCastException
      // here.
      return new ItemRecordUploadByTypeAarBinding((LinearLayout) rootView, itemTypeTitle,
          recyclerRecord);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
