/*
 * Wraps an inflated activity_web_title_aar view tree, exposing its ConstraintLayout root and four
 * child views as final fields so callers look each one up only once. Both inflate overloads end in
 * bind, and bind is the only caller of the private constructor, so every instance holds four
 * non-null views. A caller inflates, hands getRoot() to its host and then works with web, tvTitle
 * and the two RelativeLayouts directly.
 */
package com.base.patientloginviewservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.base.patientloginviewservice.R;

public final class ActivityWebTitleAarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView web;

  @NonNull
  public final RelativeLayout webTitle;

  private ActivityWebTitleAarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout rlBack, @NonNull TextView tvTitle, @NonNull WebView web,
      @NonNull RelativeLayout webTitle) {
    this.rootView = rootView;
    this.rlBack = rlBack;
    this.tvTitle = tvTitle;
    this.web = web;
    this.webTitle = webTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebTitleAarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebTitleAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attach false lets it build layout params from that
    // parent without adding the view. A true attachToParent then needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_web_title_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebTitleAarBinding bind(@NonNull View rootView) {
    // Holds the field name of the first view that could not be found.
    String missingId;
    // Each step stores its field name before searching, so a break leaves the first missing view's
    // name in missingId. For example, with no tv_title view the message ends in "tvTitle", the
    // field name rather than the resource name.
    missingId: {
      missingId = "rlBack";
      RelativeLayout rlBack = rootView.findViewById(R.id.rl_back);
      if (rlBack == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "web";
      WebView web = rootView.findViewById(R.id.web);
      if (web == null) {
        break missingId;
      }

      missingId = "webTitle";
      RelativeLayout webTitle = rootView.findViewById(R.id.web_title);
      if (webTitle == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityWebTitleAarBinding((ConstraintLayout) rootView, rlBack, tvTitle, web,
          webTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
