/*
 * Base binding for a post viewer. It holds three image buttons, a user image, a top linear layout,
 * three text views and a CustomImageViewPager, each in a final field. The protected constructor
 * assigns them once, after the superclass has run, from arguments a subclass passes in this order.
 * Three arguments share the AppCompatImageButton type and three share AppCompatTextView, so a swap
 * within either group compiles and crosses the fields.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.databinding.ViewDataBinding;

import com.community.utils.CustomImageViewPager;

public abstract class PostViewerBaseBinding extends ViewDataBinding {
    public final AppCompatImageButton backButton;

    public final AppCompatImageButton nextButton;

    public final AppCompatImageButton previousButton;

    public final AppCompatImageView userImage;

    public final LinearLayoutCompat topLayout;

    public final AppCompatTextView initialsText;

    public final AppCompatTextView nameText;

    public final AppCompatTextView timeText;

    public final CustomImageViewPager pager;

    protected PostViewerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    AppCompatImageButton backButton, AppCompatImageButton nextButton, AppCompatImageButton previousButton,
                                    AppCompatImageView userImage, LinearLayoutCompat topLayout, AppCompatTextView initialsText,
                                    AppCompatTextView nameText, AppCompatTextView timeText, CustomImageViewPager pager) {
        // Until this call returns, every view field here is still null.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.userImage = userImage;
        this.topLayout = topLayout;
        this.initialsText = initialsText;
        this.nameText = nameText;
        this.timeText = timeText;
        this.pager = pager;
    }
}
