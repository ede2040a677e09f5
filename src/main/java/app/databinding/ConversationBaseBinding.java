/*
 * Declares the views of a conversation screen as public final fields, for data binding. A concrete
 * subclass locates the views and hands them to the protected constructor, which assigns each field
 * once. The views include top and bottom bars, three cards, three containers, an emoji-capable
 * message box, action rows, three lists and two scroll containers. One field, shimmerBinding,
 * holds a nested binding for an included shimmer layout rather than a view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.card.MaterialCardView;
import com.vanniktech.emoji.EmojiEditText;

/**
 * This class is abstract, so it is never built directly. Only a subclass calling the protected
 * constructor can create one, and the subclass decides which view fills each field.
 */
public abstract class ConversationBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final LinearLayoutCompat llTopBar;
    @NonNull
    public final MaterialCardView cardFirst;
    @NonNull
    public final MaterialCardView cardSecond;
    @NonNull
    public final MaterialCardView cardThird;
    @NonNull
    public final FrameLayout flContainerOne;
    @NonNull
    public final EmojiEditText edtMessage;
    @NonNull
    public final com.community.utils.FlowLayout flowTags;
    @NonNull
    public final FrameLayout flContainerTwo;
    @NonNull
    public final LinearLayoutCompat llBottomBar;
    @NonNull
    public final FrameLayout flContainerThree;
    @NonNull
    public final AppCompatImageButton btnBack;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivFirst;
    @NonNull
    public final AppCompatImageButton btnMenu;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivSecond;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivThird;
    @NonNull
    public final LinearLayoutCompat llActionOne;
    @NonNull
    public final LinearLayoutCompat llActionTwo;
    @NonNull
    public final LinearLayoutCompat llActionThree;
    @NonNull
    public final android.widget.RelativeLayout rlActionRoot;
    @NonNull
    public final LinearLayoutCompat llActionFour;
    @NonNull
    public final LinearLayoutCompat llActionFive;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lottieAnim;
    @NonNull
    public final ProgressBar progressLoading;
    @NonNull
    public final android.widget.RelativeLayout rlOne;
    @NonNull
    public final android.widget.RelativeLayout rlTwo;
    /**
     * Each of the three RecyclerViews needs its own layout manager and adapter before it displays
     * any items.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvFirst;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvSecond;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvThird;
    /**
     * Of the two scroll containers, hsvScroll scrolls horizontally and nsvScroll scrolls
     * vertically; NestedScrollView also supports nested scrolling with children such as
     * RecyclerView.
     */
    @NonNull
    public final android.widget.HorizontalScrollView hsvScroll;
    @NonNull
    public final androidx.core.widget.NestedScrollView nsvScroll;
    /**
     * Holds the included layout's binding rather than a view. Reach the shimmer views through its
     * own fields, for example shimmerBinding.shimmerLayout.
     */
    @NonNull
    public final ShimmerLayoutBinding shimmerBinding;
    /**
     * Typed as a plain TextView, unlike the txt fields, which are all AppCompatTextView. Code that
     * assigns this field must pass a TextView or a subclass.
     */
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtOne;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtTwo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtThree;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtFour;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtFive;
    @NonNull
    public final AppCompatTextView txtSix;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtSeven;
    @NonNull
    public final AppCompatTextView txtEight;
    @NonNull
    public final LinearLayout llLegacy;
    @NonNull
    public final ImageView ivLogo;

    protected ConversationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayoutCompat llTopBar, MaterialCardView cardFirst, MaterialCardView cardSecond, MaterialCardView cardThird, FrameLayout flContainerOne, EmojiEditText edtMessage, com.community.utils.FlowLayout flowTags
           , FrameLayout flContainerTwo, LinearLayoutCompat llBottomBar, FrameLayout flContainerThree
        , AppCompatImageButton btnBack, androidx.appcompat.widget.AppCompatImageView ivFirst, AppCompatImageButton btnMenu, androidx.appcompat.widget.AppCompatImageView ivSecond, androidx.appcompat.widget.AppCompatImageView ivThird
        , LinearLayoutCompat llActionOne, LinearLayoutCompat llActionTwo, LinearLayoutCompat llActionThree, android.widget.RelativeLayout rlActionRoot, LinearLayoutCompat llActionFour, LinearLayoutCompat llActionFive
        , com.airbnb.lottie.LottieAnimationView lottieAnim, ProgressBar progressLoading, android.widget.RelativeLayout rlOne, android.widget.RelativeLayout rlTwo, androidx.recyclerview.widget.RecyclerView rvFirst, androidx.recyclerview.widget.RecyclerView rvSecond, androidx.recyclerview.widget.RecyclerView rvThird
        , android.widget.HorizontalScrollView hsvScroll, androidx.core.widget.NestedScrollView nsvScroll, ShimmerLayoutBinding shimmerBinding, android.widget.TextView tvTitle, androidx.appcompat.widget.AppCompatTextView txtOne
            , androidx.appcompat.widget.AppCompatTextView txtTwo, androidx.appcompat.widget.AppCompatTextView txtThree
            , androidx.appcompat.widget.AppCompatTextView txtFour, androidx.appcompat.widget.AppCompatTextView txtFive
            , AppCompatTextView txtSix, androidx.appcompat.widget.AppCompatTextView txtSeven
            , AppCompatTextView txtEight, LinearLayout llLegacy, ImageView ivLogo
        ) {
        // Java requires super first. The local field count sizes the base class's table of
        // observed fields; a subclass with no observed fields passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is assigned exactly once, here. Because the fields are final, a binding keeps
        // the views it was built with for its whole life.
        this.llTopBar = llTopBar;
        this.cardFirst = cardFirst;
        this.cardSecond = cardSecond;
        this.cardThird = cardThird;
        this.flContainerOne = flContainerOne;
        this.edtMessage = edtMessage;
        this.flowTags = flowTags;
        this.flContainerTwo = flContainerTwo;
        this.llBottomBar = llBottomBar;
        this.flContainerThree = flContainerThree;
        this.btnBack = btnBack;
        this.ivFirst = ivFirst;
        this.btnMenu = btnMenu;
        this.ivSecond = ivSecond;
        this.ivThird = ivThird;
        this.llActionOne = llActionOne;
        this.llActionTwo = llActionTwo;
        this.llActionThree = llActionThree;
        this.rlActionRoot = rlActionRoot;
        this.llActionFour = llActionFour;
        this.llActionFive = llActionFive;
        this.lottieAnim = lottieAnim;
        this.progressLoading = progressLoading;
        this.rlOne = rlOne;
        this.rlTwo = rlTwo;
        this.rvFirst = rvFirst;
        this.rvSecond = rvSecond;
        this.rvThird = rvThird;
        this.hsvScroll = hsvScroll;
        this.nsvScroll = nsvScroll;
        this.shimmerBinding = shimmerBinding;
        this.tvTitle = tvTitle;
        this.txtOne = txtOne;
        this.txtTwo = txtTwo;
        this.txtThree = txtThree;
        this.txtFour = txtFour;
        this.txtFive = txtFive;
        this.txtSix = txtSix;
        this.txtSeven = txtSeven;
        this.txtEight = txtEight;
        this.llLegacy = llLegacy;
        this.ivLogo = ivLogo;
    }
}
