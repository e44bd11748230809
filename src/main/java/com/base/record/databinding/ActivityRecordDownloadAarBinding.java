/*
 * Binds the activity_record_download_aar layout, a LinearLayout root holding eight views found by
 * ID, including a NestedScrollView, a RecyclerView, a SmartRefreshLayout and a WebView. Each
 * inflate overload creates the tree and delegates to bind. bind resolves the IDs in field order
 * and builds the binding only when all are found, throwing for the first that is not. Fields are
 * final and point into the one inflated tree.
 */
package com.base.record.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.base.record.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public final class ActivityRecordDownloadAarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caseSummary;

  @NonNull
  public final LinearLayout caseSummaryLl;

  @NonNull
  public final TextView download;

  /**
   * The WebView type comes from com.tencent.smtt.sdk, not android.webkit, so the view under
   * hint_text must be that class or a subclass for bind to succeed.
   */
  @NonNull
  public final WebView hintText;

  @NonNull
  public final NestedScrollView myScrollView;

  @NonNull
  public final SmartRefreshLayout pull;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView sharePdf;

  private ActivityRecordDownloadAarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView caseSummary, @NonNull LinearLayout caseSummaryLl,
      @NonNull TextView download, @NonNull WebView hintText, @NonNull NestedScrollView myScrollView,
      @NonNull SmartRefreshLayout pull, @NonNull RecyclerView recyclerView,
      @NonNull TextView sharePdf) {
    this.rootView = rootView;
    this.caseSummary = caseSummary;
    this.caseSummaryLl = caseSummaryLl;
    this.download = download;
    this.hintText = hintText;
    this.myScrollView = myScrollView;
    this.pull = pull;
    this.recyclerView = recyclerView;
    this.sharePdf = sharePdf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordDownloadAarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the XML root's layout_ attributes ignored, since no parent exists to
    // generate layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordDownloadAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the check below; with attachToParent true, parent must not be null
    // or addView throws.
    View root = inflater.inflate(R.layout.activity_record_download_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordDownloadAarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingId;
    missingId: {
      missingId = "caseSummary";
      TextView caseSummary = rootView.findViewById(R.id.case_summary);
      if (caseSummary == null) {
        break missingId;
      }

      missingId = "caseSummaryLl";
      LinearLayout caseSummaryLl = rootView.findViewById(R.id.case_summary_ll);
      if (caseSummaryLl == null) {
        break missingId;
      }

      missingId = "download";
      TextView download = rootView.findViewById(R.id.download);
      if (download == null) {
        break missingId;
      }

      missingId = "hintText";
      WebView hintText = rootView.findViewById(R.id.hint_text);
      if (hintText == null) {
        break missingId;
      }

      missingId = "myScrollView";
      NestedScrollView myScrollView = rootView.findViewById(R.id.my_scroll_view);
      if (myScrollView == null) {
        break missingId;
      }

      missingId = "pull";
      SmartRefreshLayout pull = rootView.findViewById(R.id.pull);
      if (pull == null) {
        break missingId;
      }

      missingId = "recyclerView";
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "sharePdf";
      TextView sharePdf = rootView.findViewById(R.id.share_pdf);
      if (sharePdf == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException. Arguments are
      // passed in the constructor's parameter order, which matches the field order.
      return new ActivityRecordDownloadAarBinding((LinearLayout) rootView, caseSummary,
          caseSummaryLl, download, hintText, myScrollView, pull, recyclerView, sharePdf);
    }
    // Reached only through a break, so missingId names the first field not found, for example
    // caseSummaryLl when case_summary exists but case_summary_ll does not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
