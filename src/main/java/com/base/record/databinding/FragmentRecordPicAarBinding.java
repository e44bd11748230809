/*
 * Wraps the fragment_record_pic_aar layout: a LinearLayout root with sixteen required descendants
 * of RecyclerView, RelativeLayout, LinearLayout, TextView and ImageView types. inflate produces
 * the tree and passes its root to bind. bind resolves every child by ID in a fixed order and only
 * then calls the private constructor, so a holder never exists with a missing reference. Callers
 * read the public final fields and getRoot; the holder keeps no other state. If the layout lacks
 * any of the IDs, bind throws a NullPointerException naming the first field not found.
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

/**
 * Every field is final and set once in the constructor. If a view in the tree is later replaced,
 * the field still points at the instance found during bind.
 */
public final class FragmentRecordPicAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout noRecordTips;

  @NonNull
  public final RecyclerView recordList;

  @NonNull
  public final RelativeLayout recordsImage;

  @NonNull
  public final TextView recordsImageTitle;

  @NonNull
  public final LinearLayout recordsImageTitleLayout;

  @NonNull
  public final RelativeLayout recordsOutline;

  @NonNull
  public final TextView recordsOutlineMessage;

  @NonNull
  public final TextView recordsOutlineText;

  @NonNull
  public final TextView recordsOutlineTitle;

  @NonNull
  public final ImageView showMore;

  @NonNull
  public final ImageView showMoreBg;

  @NonNull
  public final LinearLayout showMoreLayout;

  @NonNull
  public final TextView uploadTimeLine;

  @NonNull
  public final LinearLayout uploadTipsLayout;

  @NonNull
  public final TextView uploadType;

  @NonNull
  public final RelativeLayout uploadTypeLayout;

  /**
   * Parameter order must match the argument order in bind's return statement. Several parameters
   * share a type, so a swap would still compile but wire the wrong view to a field.
   */
  private FragmentRecordPicAarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout noRecordTips, @NonNull RecyclerView recordList,
      @NonNull RelativeLayout recordsImage, @NonNull TextView recordsImageTitle,
      @NonNull LinearLayout recordsImageTitleLayout, @NonNull RelativeLayout recordsOutline,
      @NonNull TextView recordsOutlineMessage, @NonNull TextView recordsOutlineText,
      @NonNull TextView recordsOutlineTitle, @NonNull ImageView showMore,
      @NonNull ImageView showMoreBg, @NonNull LinearLayout showMoreLayout,
      @NonNull TextView uploadTimeLine, @NonNull LinearLayout uploadTipsLayout,
      @NonNull TextView uploadType, @NonNull RelativeLayout uploadTypeLayout) {
    this.rootView = rootView;
    this.noRecordTips = noRecordTips;
    this.recordList = recordList;
    this.recordsImage = recordsImage;
    this.recordsImageTitle = recordsImageTitle;
    this.recordsImageTitleLayout = recordsImageTitleLayout;
    this.recordsOutline = recordsOutline;
    this.recordsOutlineMessage = recordsOutlineMessage;
    this.recordsOutlineText = recordsOutlineText;
    this.recordsOutlineTitle = recordsOutlineTitle;
    this.showMore = showMore;
    this.showMoreBg = showMoreBg;
    this.showMoreLayout = showMoreLayout;
    this.uploadTimeLine = uploadTimeLine;
    this.uploadTipsLayout = uploadTipsLayout;
    this.uploadType = uploadType;
    this.uploadTypeLayout = uploadTypeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the same LinearLayout instance that bind received and cast.
    return rootView;
  }

  @NonNull
  public static FragmentRecordPicAarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and its layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordPicAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // while still returning the root itself. The addView below attaches it only on request.
    View root = inflater.inflate(R.layout.fragment_record_pic_aar, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordPicAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Each check assigns missingId before its lookup, so a break always reports the field whose
    // lookup just failed. With upload_type absent, fourteen lookups succeed and the message ends
    // in "uploadType".
    missingId: {
      missingId = "noRecordTips";
      LinearLayout noRecordTips = rootView.findViewById(R.id.no_record_tips);
      if (noRecordTips == null) {
        break missingId;
      }

      missingId = "recordList";
      // The declared type of each local is applied to findViewById's generic result. If the view
      // with this ID is not a RecyclerView, a ClassCastException is thrown here rather than
      // reaching the null check.
      RecyclerView recordList = rootView.findViewById(R.id.record_list);
      if (recordList == null) {
        break missingId;
      }

      missingId = "recordsImage";
      RelativeLayout recordsImage = rootView.findViewById(R.id.records_image);
      if (recordsImage == null) {
        break missingId;
      }

      missingId = "recordsImageTitle";
      TextView recordsImageTitle = rootView.findViewById(R.id.records_image_title);
      if (recordsImageTitle == null) {
        break missingId;
      }

      missingId = "recordsImageTitleLayout";
      LinearLayout recordsImageTitleLayout = rootView.findViewById(R.id.records_image_title_layout);
      if (recordsImageTitleLayout == null) {
        break missingId;
      }

      missingId = "recordsOutline";
      RelativeLayout recordsOutline = rootView.findViewById(R.id.records_outline);
      if (recordsOutline == null) {
        break missingId;
      }

      missingId = "recordsOutlineMessage";
      TextView recordsOutlineMessage = rootView.findViewById(R.id.records_outline_message);
      if (recordsOutlineMessage == null) {
        break missingId;
      }

      missingId = "recordsOutlineText";
      TextView recordsOutlineText = rootView.findViewById(R.id.records_outline_text);
      if (recordsOutlineText == null) {
        break missingId;
      }

      missingId = "recordsOutlineTitle";
      TextView recordsOutlineTitle = rootView.findViewById(R.id.records_outline_title);
      if (recordsOutlineTitle == null) {
        break missingId;
      }

      missingId = "showMore";
      ImageView showMore = rootView.findViewById(R.id.show_more);
      if (showMore == null) {
        break missingId;
      }

      missingId = "showMoreBg";
      ImageView showMoreBg = rootView.findViewById(R.id.show_more_bg);
      if (showMoreBg == null) {
        break missingId;
      }

      missingId = "showMoreLayout";
      LinearLayout showMoreLayout = rootView.findViewById(R.id.show_more_layout);
      if (showMoreLayout == null) {
        break missingId;
      }

      missingId = "uploadTimeLine";
      TextView uploadTimeLine = rootView.findViewById(R.id.upload_time_line);
      if (uploadTimeLine == null) {
        break missingId;
      }

      missingId = "uploadTipsLayout";
      LinearLayout uploadTipsLayout = rootView.findViewById(R.id.upload_tips_layout);
      if (uploadTipsLayout == null) {
        break missingId;
      }

      missingId = "uploadType";
      TextView uploadType = rootView.findViewById(R.id.upload_type);
      if (uploadType == null) {
        break missingId;
      }

      missingId = "uploadTypeLayout";
      RelativeLayout uploadTypeLayout = rootView.findViewById(R.id.upload_type_layout);
      if (uploadTypeLayout == null) {
        break missingId;
      }

      // All sixteen lookups have succeeded by this point. The root cast requires a LinearLayout
      // root element.
      return new FragmentRecordPicAarBinding((LinearLayout) rootView, noRecordTips, recordList,
          recordsImage, recordsImageTitle, recordsImageTitleLayout, recordsOutline,
          recordsOutlineMessage, recordsOutlineText, recordsOutlineTitle, showMore, showMoreBg,
          showMoreLayout, uploadTimeLine, uploadTipsLayout, uploadType, uploadTypeLayout);
    }
    // Reached only through a break, since the labeled block otherwise always returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
