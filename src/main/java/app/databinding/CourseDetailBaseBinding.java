/*
 * Holds the nine views of a course detail screen as public final fields. The protected constructor
 * sets each one once, from the arguments a concrete subclass passes. The subclass decides which
 * view lands in which field, so its call must follow this parameter order. Swapping two of the
 * five AppCompatTextView arguments still compiles but crosses the fields.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

public abstract class CourseDetailBaseBinding extends ViewDataBinding {
    public final SwitchMaterial notificationsSwitch;

    public final TabLayout tabLayout;

    public final Toolbar toolBar;

    public final AppCompatTextView txtCourseName;

    public final AppCompatTextView txtCreatedAt;

    public final AppCompatTextView txtDescription;

    public final AppCompatTextView txtEmoji;

    public final AppCompatTextView txtTitle;

    public final ViewPager viewPager;

    protected CourseDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      SwitchMaterial notificationsSwitch, TabLayout tabLayout, Toolbar toolBar,
                                      AppCompatTextView txtCourseName, AppCompatTextView txtCreatedAt,
                                      AppCompatTextView txtDescription, AppCompatTextView txtEmoji, AppCompatTextView txtTitle, ViewPager viewPager) {
        // The superclass constructor runs before any view field here is assigned, so all nine
        // fields read null until this constructor returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.notificationsSwitch = notificationsSwitch;
        this.tabLayout = tabLayout;
        this.toolBar = toolBar;
        this.txtCourseName = txtCourseName;
        this.txtCreatedAt = txtCreatedAt;
        this.txtDescription = txtDescription;
        this.txtEmoji = txtEmoji;
        this.txtTitle = txtTitle;
        this.viewPager = viewPager;
    }
}
