/*
 * Binds the activity_home layout, whose root is a DrawerLayout, to the drawer plus eleven child
 * views: bottom navigation, checkout button, three frames, two cover images, navigation view, and
 * a cart footer with price and title text. inflate builds the tree and hands the root to bind,
 * which looks each child up in a fixed order and passes them to the private constructor. A binding
 * is returned only when every lookup succeeds; otherwise bind throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.targetbatch.courses.R;

public final class HomeActivityBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Holds the same view as drawer; getRoot() returns it.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final MaterialButton btnCheckout;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final FrameLayout frameDrawer;

  @NonNull
  public final FrameLayout frameImages;

  @NonNull
  public final AppCompatImageView ivCover1;

  @NonNull
  public final AppCompatImageView ivCover2;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rlCartFooter;

  @NonNull
  public final AppCompatTextView txtCartPrice;

  @NonNull
  public final AppCompatTextView txtCartTitle;

  private HomeActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull MaterialButton btnCheckout,
      @NonNull DrawerLayout drawer, @NonNull FrameLayout frameContainer,
      @NonNull FrameLayout frameDrawer, @NonNull FrameLayout frameImages,
      @NonNull AppCompatImageView ivCover1, @NonNull AppCompatImageView ivCover2,
      @NonNull NavigationView navView, @NonNull RelativeLayout rlCartFooter,
      @NonNull AppCompatTextView txtCartPrice, @NonNull AppCompatTextView txtCartTitle) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.btnCheckout = btnCheckout;
    this.drawer = drawer;
    this.frameContainer = frameContainer;
    this.frameDrawer = frameDrawer;
    this.frameImages = frameImages;
    this.ivCover1 = ivCover1;
    this.ivCover2 = ivCover2;
    this.navView = navView;
    this.rlCartFooter = rlCartFooter;
    this.txtCartPrice = txtCartPrice;
    this.txtCartTitle = txtCartTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when attachToParent is true; the root is added with addView below
    // instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, on failure, the code after the labeled block knows
    // which view was missing.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = (BottomNavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btn_checkout;
      MaterialButton btnCheckout = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      // The drawer is the root cast directly, since findChildViewById skips the root and searches
      // only its descendants; a root that is not a DrawerLayout throws ClassCastException.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.frame_container;
      FrameLayout frameContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.frame_drawer;
      FrameLayout frameDrawer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameDrawer == null) {
        break missingId;
      }

      id = R.id.frame_images;
      FrameLayout frameImages = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameImages == null) {
        break missingId;
      }

      id = R.id.iv_cover_1;
      AppCompatImageView ivCover1 = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCover1 == null) {
        break missingId;
      }

      id = R.id.iv_cover_2;
      AppCompatImageView ivCover2 = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCover2 == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = (NavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rl_cart_footer;
      RelativeLayout rlCartFooter = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rlCartFooter == null) {
        break missingId;
      }

      id = R.id.txt_cart_price;
      AppCompatTextView txtCartPrice = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtCartPrice == null) {
        break missingId;
      }

      id = R.id.txt_cart_title;
      AppCompatTextView txtCartTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtCartTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views, so every @NonNull field gets a real
      // view.
      return new HomeActivityBinding((DrawerLayout) rootView, bottomNavigation, btnCheckout, drawer,
          frameContainer, frameDrawer, frameImages, ivCover1, ivCover2, navView, rlCartFooter,
          txtCartPrice, txtCartTitle);
    }
    // Example: if frame_drawer is absent, the three earlier lookups succeed, the break leaves id
    // at frame_drawer, and the NullPointerException carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
