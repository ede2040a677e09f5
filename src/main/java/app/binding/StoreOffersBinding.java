/*
 * Wraps a store offers layout for view binding, giving typed access to a page indicator, a
 * ViewPager, an offer container and two included sub-layouts. bind() looks up each view by ID and
 * turns the two included layouts into their own bindings through NoInternetBinding.bind and
 * HelloBinding.bind. It throws on the first missing ID. inflate() builds the layout, adds it to a
 * parent if asked, then runs bind().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.targetbatch.courses.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class StoreOffersBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final DotsIndicator dotsIndicator;

  /**
   * Included layouts are exposed as nested binding objects rather than bare views, so their
   * children are reached through these fields.
   */
  @NonNull
  public final NoInternetBinding layoutNoContent;

  @NonNull
  public final LinearLayout offerContainer;

  @NonNull
  public final ViewPager storeOffersPager;

  @NonNull
  public final HelloBinding titleLayout;

  private StoreOffersBinding(@NonNull LinearLayout root, @NonNull DotsIndicator dotsIndicator,
      @NonNull NoInternetBinding layoutNoContent, @NonNull LinearLayout offerContainer,
      @NonNull ViewPager storeOffersPager, @NonNull HelloBinding titleLayout) {
    this.root = root;
    this.dotsIndicator = dotsIndicator;
    this.layoutNoContent = layoutNoContent;
    this.offerContainer = offerContainer;
    this.storeOffersPager = storeOffersPager;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static StoreOffersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_torvobex_store_offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreOffersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dots_indicator;
      DotsIndicator dotsIndicator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.layout_no_content;
      // Found as a plain View first, so a missing include is reported with this ID; only after
      // that is it passed to NoInternetBinding.bind.
      View layoutNoContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutNoContent == null) {
        break missingId;
      }
      NoInternetBinding binding_layoutNoContent = NoInternetBinding.bind(layoutNoContent);

      id = R.id.offer_container;
      LinearLayout offerContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (offerContainer == null) {
        break missingId;
      }

      id = R.id.store_offers_pager;
      ViewPager storeOffersPager = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (storeOffersPager == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      HelloBinding binding_titleLayout = HelloBinding.bind(titleLayout);

      // The root is cast to LinearLayout without a check. Every argument is non-null here, because
      // each lookup either succeeded or broke out of the block.
      return new StoreOffersBinding((LinearLayout) rootView, dotsIndicator,
          binding_layoutNoContent, offerContainer, storeOffersPager, binding_titleLayout);
    }
    // id holds the ID of the first lookup that failed, for example R.id.offer_container when the
    // indicator and the no-content include exist but the container does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
