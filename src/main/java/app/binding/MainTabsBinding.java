/*
 * Holds typed references to the views of a tabbed main screen. These are a header with left and
 * right containers, menu, search, previous and next buttons, a logo and a title, plus a TabLayout,
 * a ViewPager and a content frame. A concrete subclass finds the views and passes them to the
 * protected constructor. The constructor sets up ViewDataBinding and stores each view in a final
 * field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class MainTabsBinding extends ViewDataBinding {

   public final FrameLayout contentFrame;

   public final AppCompatImageButton menuButton;

   public final AppCompatImageButton searchButton;

   public final AppCompatImageView logoImage;

   public final AppCompatImageButton previousButton;

   public final AppCompatImageButton nextButton;

   /**
    * viewPager and tabLayout are separate fields and nothing here links them, so a caller that
    * wants tabs to follow pages must connect them.
    */
   public final ViewPager viewPager;

   public final LinearLayoutCompat leftContainer;

   public final LinearLayoutCompat rightContainer;

   public final RelativeLayout headerLayout;

   public final TabLayout tabLayout;

   public final AppCompatTextView titleText;

   /**
    * Arguments must follow field order; four parameters share the type AppCompatImageButton, so a
    * swapped pair compiles but binds the wrong button.
    */
   protected MainTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
         FrameLayout contentFrame, AppCompatImageButton menuButton,
         AppCompatImageButton searchButton, AppCompatImageView logoImage,
         AppCompatImageButton previousButton, AppCompatImageButton nextButton,
         ViewPager viewPager, LinearLayoutCompat leftContainer,
         LinearLayoutCompat rightContainer, RelativeLayout headerLayout, TabLayout tabLayout,
         AppCompatTextView titleText) {
      super(_bindingComponent, _root, _localFieldCount);
      this.contentFrame = contentFrame;
      this.menuButton = menuButton;
      this.searchButton = searchButton;
      this.logoImage = logoImage;
      this.previousButton = previousButton;
      this.nextButton = nextButton;
      this.viewPager = viewPager;
      this.leftContainer = leftContainer;
      this.rightContainer = rightContainer;
      this.headerLayout = headerLayout;
      this.tabLayout = tabLayout;
      this.titleText = titleText;
   }
}
