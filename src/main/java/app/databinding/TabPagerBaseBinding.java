/*
 * Holds a tab strip and its view pager as public final fields, assigned once by a protected
 * constructor that a subclass calls after finding both views.
 */
package app.databinding;

import android.view.View;

import cc.cuichanghao.library.InfiniteViewPager;
import cc.cuichanghao.library.RecyclerTabLayout;

public abstract class TabPagerBaseBinding extends androidx.databinding.ViewDataBinding {
  public final RecyclerTabLayout tabLayout;

  public final InfiniteViewPager viewPager;

  protected TabPagerBaseBinding(Object bindingComponent, View root, int localFieldCount
    , RecyclerTabLayout tabLayout
    , InfiniteViewPager viewPager
  ) {
    super(bindingComponent, root, localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }
}
