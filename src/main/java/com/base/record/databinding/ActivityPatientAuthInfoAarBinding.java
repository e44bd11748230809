/*
 * Binds the activity_patient_auth_info_aar layout, a LinearLayout root with 25 views found by ID:
 * four EditTexts, four LinearLayouts and seventeen TextViews. Both inflate overloads create the
 * view tree and pass its root to bind. bind looks up every ID in a fixed order and builds the
 * binding only when all of them are found. Once built, every field is final and non-null, so
 * holders can read them without checks for as long as they keep the binding.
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

public final class ActivityPatientAuthInfoAarBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose covariant return type keeps it typed as
   * LinearLayout for callers.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields follow the same alphabetical order as the constructor parameters and the
   * lookups in bind. Keep all three in step when adding a view, since the constructor assigns by
   * position.
   */
  @NonNull
  public final TextView createTipsLayout;

  @NonNull
  public final EditText etCard;

  @NonNull
  public final EditText etHeight;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etWeight;

  @NonNull
  public final LinearLayout goService;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final TextView menopause;

  @NonNull
  public final TextView menopauseDate;

  @NonNull
  public final LinearLayout menopauseDateLayout;

  @NonNull
  public final LinearLayout menopauseLayout;

  @NonNull
  public final TextView noMenopause;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvCaType;

  @NonNull
  public final TextView tvCaTypeSelect;

  @NonNull
  public final TextView tvCm;

  @NonNull
  public final TextView tvKg;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvRelationship;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TextView tvTitleAddress;

  @NonNull
  public final TextView tvTitleCard;

  @NonNull
  public final TextView tvTitleName;

  @NonNull
  public final TextView tvWeight;

  /**
   * Private, so bind is the only way to build an instance. Many parameters share a type, so two
   * EditTexts or TextViews swapped in the call from bind would still compile but hold the wrong
   * views.
   */
  private ActivityPatientAuthInfoAarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createTipsLayout, @NonNull EditText etCard, @NonNull EditText etHeight,
      @NonNull EditText etName, @NonNull EditText etWeight, @NonNull LinearLayout goService,
      @NonNull LinearLayout llInfo, @NonNull TextView menopause, @NonNull TextView menopauseDate,
      @NonNull LinearLayout menopauseDateLayout, @NonNull LinearLayout menopauseLayout,
      @NonNull TextView noMenopause, @NonNull TextView tvAddress, @NonNull TextView tvAge,
      @NonNull TextView tvCaType, @NonNull TextView tvCaTypeSelect, @NonNull TextView tvCm,
      @NonNull TextView tvKg, @NonNull TextView tvNext, @NonNull TextView tvRelationship,
      @NonNull TextView tvSex, @NonNull TextView tvTitleAddress, @NonNull TextView tvTitleCard,
      @NonNull TextView tvTitleName, @NonNull TextView tvWeight) {
    this.rootView = rootView;
    this.createTipsLayout = createTipsLayout;
    this.etCard = etCard;
    this.etHeight = etHeight;
    this.etName = etName;
    this.etWeight = etWeight;
    this.goService = goService;
    this.llInfo = llInfo;
    this.menopause = menopause;
    this.menopauseDate = menopauseDate;
    this.menopauseDateLayout = menopauseDateLayout;
    this.menopauseLayout = menopauseLayout;
    this.noMenopause = noMenopause;
    this.tvAddress = tvAddress;
    this.tvAge = tvAge;
    this.tvCaType = tvCaType;
    this.tvCaTypeSelect = tvCaTypeSelect;
    this.tvCm = tvCm;
    this.tvKg = tvKg;
    this.tvNext = tvNext;
    this.tvRelationship = tvRelationship;
    this.tvSex = tvSex;
    this.tvTitleAddress = tvTitleAddress;
    this.tvTitleCard = tvTitleCard;
    this.tvTitleName = tvTitleName;
    this.tvWeight = tvWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPatientAuthInfoAarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout parameters are generated for the XML root, so its layout_
    // attributes are ignored until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatientAuthInfoAarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attach set to false, so the root gets parent-derived layout
    // parameters without being added. The add happens below only when asked, so a true flag with a
    // null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_patient_auth_info_aar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends here, so an inflated layout missing any required ID throws before a
    // binding is returned.
    return bind(root);
  }

  @NonNull
  public static ActivityPatientAuthInfoAarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its field name.
    String missingId;
    // Each failed lookup breaks out to the throw below, and only a fully successful run reaches
    // the return inside. For example, if both et_card and tv_weight are absent, the message reads
    // Missing required view with ID: etCard, because etCard is checked first.
    missingId: {
      missingId = "createTipsLayout";
      // The generic findViewById casts to TextView here, so the view under create_tips_layout must
      // be a TextView or subclass. Any other class throws ClassCastException instead of the
      // missing-view exception.
      TextView createTipsLayout = rootView.findViewById(R.id.create_tips_layout);
      if (createTipsLayout == null) {
        break missingId;
      }

      missingId = "etCard";
      EditText etCard = rootView.findViewById(R.id.et_card);
      if (etCard == null) {
        break missingId;
      }

      missingId = "etHeight";
      EditText etHeight = rootView.findViewById(R.id.et_height);
      if (etHeight == null) {
        break missingId;
      }

      missingId = "etName";
      EditText etName = rootView.findViewById(R.id.et_name);
      if (etName == null) {
        break missingId;
      }

      missingId = "etWeight";
      EditText etWeight = rootView.findViewById(R.id.et_weight);
      if (etWeight == null) {
        break missingId;
      }

      missingId = "goService";
      // Like llInfo and the two menopause layouts, this view is looked up as a LinearLayout, so
      // the layout must use that class or a subclass for this ID.
      LinearLayout goService = rootView.findViewById(R.id.go_service);
      if (goService == null) {
        break missingId;
      }

      missingId = "llInfo";
      LinearLayout llInfo = rootView.findViewById(R.id.ll_info);
      if (llInfo == null) {
        break missingId;
      }

      missingId = "menopause";
      TextView menopause = rootView.findViewById(R.id.menopause);
      if (menopause == null) {
        break missingId;
      }

      missingId = "menopauseDate";
      TextView menopauseDate = rootView.findViewById(R.id.menopause_date);
      if (menopauseDate == null) {
        break missingId;
      }

      missingId = "menopauseDateLayout";
      LinearLayout menopauseDateLayout = rootView.findViewById(R.id.menopause_date_layout);
      if (menopauseDateLayout == null) {
        break missingId;
      }

      missingId = "menopauseLayout";
      LinearLayout menopauseLayout = rootView.findViewById(R.id.menopause_layout);
      if (menopauseLayout == null) {
        break missingId;
      }

      missingId = "noMenopause";
      TextView noMenopause = rootView.findViewById(R.id.no_menopause);
      if (noMenopause == null) {
        break missingId;
      }

      missingId = "tvAddress";
      TextView tvAddress = rootView.findViewById(R.id.tv_address);
      if (tvAddress == null) {
        break missingId;
      }

      missingId = "tvAge";
      TextView tvAge = rootView.findViewById(R.id.tv_age);
      if (tvAge == null) {
        break missingId;
      }

      missingId = "tvCaType";
      TextView tvCaType = rootView.findViewById(R.id.tv_ca_type);
      if (tvCaType == null) {
        break missingId;
      }

      // The reported name is the field name, not the resource name: a missing tv_ca_type_select
      // shows up as tvCaTypeSelect in the message.
      missingId = "tvCaTypeSelect";
      TextView tvCaTypeSelect = rootView.findViewById(R.id.tv_ca_type_select);
      if (tvCaTypeSelect == null) {
        break missingId;
      }

      missingId = "tvCm";
      TextView tvCm = rootView.findViewById(R.id.tv_cm);
      if (tvCm == null) {
        break missingId;
      }

      missingId = "tvKg";
      TextView tvKg = rootView.findViewById(R.id.tv_kg);
      if (tvKg == null) {
        break missingId;
      }

      missingId = "tvNext";
      TextView tvNext = rootView.findViewById(R.id.tv_next);
      if (tvNext == null) {
        break missingId;
      }

      missingId = "tvRelationship";
      TextView tvRelationship = rootView.findViewById(R.id.tv_relationship);
      if (tvRelationship == null) {
        break missingId;
      }

      missingId = "tvSex";
      TextView tvSex = rootView.findViewById(R.id.tv_sex);
      if (tvSex == null) {
        break missingId;
      }

      missingId = "tvTitleAddress";
      TextView tvTitleAddress = rootView.findViewById(R.id.tv_title_address);
      if (tvTitleAddress == null) {
        break missingId;
      }

      missingId = "tvTitleCard";
      TextView tvTitleCard = rootView.findViewById(R.id.tv_title_card);
      if (tvTitleCard == null) {
        break missingId;
      }

      missingId = "tvTitleName";
      TextView tvTitleName = rootView.findViewById(R.id.tv_title_name);
      if (tvTitleName == null) {
        break missingId;
      }

      missingId = "tvWeight";
      TextView tvWeight = rootView.findViewById(R.id.tv_weight);
      if (tvWeight == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root throws
      // ClassCastException even after all 25 lookups succeed.
      return new ActivityPatientAuthInfoAarBinding((LinearLayout) rootView, createTipsLayout,
          etCard, etHeight, etName, etWeight, goService, llInfo, menopause, menopauseDate,
          menopauseDateLayout, menopauseLayout, noMenopause, tvAddress, tvAge, tvCaType,
          tvCaTypeSelect, tvCm, tvKg, tvNext, tvRelationship, tvSex, tvTitleAddress, tvTitleCard,
          tvTitleName, tvWeight);
    }
    // Reached only through a break, so missingId always holds the field whose lookup returned
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
