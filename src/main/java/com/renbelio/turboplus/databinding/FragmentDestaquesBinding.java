/*
 * Gives typed access to thirteen child views of the R.layout.fragment_destaques layout under a
 * ScrollView root. They are two CardViews, a LinearLayout, two ImageViews, a RecyclerView, a
 * nested ConstraintLayout and six TextViews. inflate builds the tree and passes the root to bind,
 * which finds each child by ID and hands them to the private constructor. bind throws on the first
 * missing child, so any instance has every field set.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class FragmentDestaquesBinding implements ViewBinding {
  /**
   * Because the root is a ScrollView, getRoot returns that type and the cast in bind requires it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * btnPlayCard and btnPlayLayout are separate fields, a CardView and a LinearLayout, each found
   * by its own ID.
   */
  @NonNull
  public final CardView btnPlayCard;

  @NonNull
  public final LinearLayout btnPlayLayout;

  @NonNull
  public final CardView heroCard;

  @NonNull
  public final ImageView ivHeroBackdrop;

  @NonNull
  public final ImageView ivHeroPoster;

  @NonNull
  public final RecyclerView rvTop10;

  /**
   * A ConstraintLayout inside the tree, separate from the ScrollView root.
   */
  @NonNull
  public final ConstraintLayout top10Root;

  @NonNull
  public final TextView tvAddedInfo;

  @NonNull
  public final TextView tvHeroOverview;

  @NonNull
  public final TextView tvHeroRating;

  @NonNull
  public final TextView tvHeroSubtitle;

  @NonNull
  public final TextView tvHeroTitle;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Private; instances exist only through bind, after all thirteen lookups have succeeded.
   */
  private FragmentDestaquesBinding(@NonNull ScrollView rootView, @NonNull CardView btnPlayCard,
      @NonNull LinearLayout btnPlayLayout, @NonNull CardView heroCard,
      @NonNull ImageView ivHeroBackdrop, @NonNull ImageView ivHeroPoster,
      @NonNull RecyclerView rvTop10, @NonNull ConstraintLayout top10Root,
      @NonNull TextView tvAddedInfo, @NonNull TextView tvHeroOverview, @NonNull TextView tvHeroRating,
      @NonNull TextView tvHeroSubtitle, @NonNull TextView tvHeroTitle,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.btnPlayCard = btnPlayCard;
    this.btnPlayLayout = btnPlayLayout;
    this.heroCard = heroCard;
    this.ivHeroBackdrop = ivHeroBackdrop;
    this.ivHeroPoster = ivHeroPoster;
    this.rvTop10 = rvTop10;
    this.top10Root = top10Root;
    this.tvAddedInfo = tvAddedInfo;
    this.tvHeroOverview = tvHeroOverview;
    this.tvHeroRating = tvHeroRating;
    this.tvHeroSubtitle = tvHeroSubtitle;
    this.tvHeroTitle = tvHeroTitle;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDestaquesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDestaquesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the method returns the inflated ScrollView itself; a given
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_destaques, parent, false);
    // parent must be non-null here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDestaquesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before the lookup, and a null result breaks out of this block
    // and skips the rest; if rvTop10 is missing, id holds R.id.rvTop10 and top10_root is never
    // looked up.
    missingId: {
      id = R.id.btnPlayCard;
      CardView btnPlayCard = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayCard == null) {
        break missingId;
      }

      id = R.id.btnPlayLayout;
      LinearLayout btnPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayLayout == null) {
        break missingId;
      }

      id = R.id.heroCard;
      CardView heroCard = ViewBindings.findChildViewById(rootView, id);
      if (heroCard == null) {
        break missingId;
      }

      id = R.id.ivHeroBackdrop;
      ImageView ivHeroBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroBackdrop == null) {
        break missingId;
      }

      id = R.id.ivHeroPoster;
      ImageView ivHeroPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroPoster == null) {
        break missingId;
      }

      id = R.id.rvTop10;
      RecyclerView rvTop10 = ViewBindings.findChildViewById(rootView, id);
      if (rvTop10 == null) {
        break missingId;
      }

      // The only snake_case ID in this layout; the field uses its camelCase form.
      id = R.id.top10_root;
      ConstraintLayout top10Root = ViewBindings.findChildViewById(rootView, id);
      if (top10Root == null) {
        break missingId;
      }

      id = R.id.tvAddedInfo;
      TextView tvAddedInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAddedInfo == null) {
        break missingId;
      }

      id = R.id.tvHeroOverview;
      TextView tvHeroOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroOverview == null) {
        break missingId;
      }

      id = R.id.tvHeroRating;
      TextView tvHeroRating = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroRating == null) {
        break missingId;
      }

      id = R.id.tvHeroSubtitle;
      TextView tvHeroSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHeroTitle;
      TextView tvHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTitle == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // Reached only when none of the thirteen lookups returned null.
      return new FragmentDestaquesBinding((ScrollView) rootView, btnPlayCard, btnPlayLayout,
          heroCard, ivHeroBackdrop, ivHeroPoster, rvTop10, top10Root, tvAddedInfo, tvHeroOverview,
          tvHeroRating, tvHeroSubtitle, tvHeroTitle, tvSectionTitle);
    }
    // Turns the ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
