/*
 * Declares the shared abstract base of a data binding whose layout holds an organisation-switch
 * button, five social icon buttons, seven row containers, a progress bar, eleven text views and
 * two nested separator bindings. It adds no behaviour to ViewDataBinding and only holds final
 * references, one per bound view, that code outside this class reads directly. A concrete subclass
 * resolves the views and hands them to the single constructor, which passes the first three
 * arguments to ViewDataBinding and then stores each view. Every reference is fixed once the
 * constructor returns.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of AboutAppBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class AboutAppBaseBinding extends ViewDataBinding {
    /**
     * Like every field here it is final and public, so callers read the view directly, and it
     * cannot be replaced after construction.
     */
    @NonNull
    public final com.google.android.material.button.MaterialButton switchOrgButton;

    /**
     * Nullable, unlike the other fields, so a subclass may pass null here; callers must check
     * before using this nested binding, and the same holds for faqSeparator.
     */
    @Nullable
    public final RootOnlyBinding contactSeparator;

    @Nullable
    public final RootOnlyBinding faqSeparator;

    /**
     * The five icon buttons share one type, so the constructor accepts them in any order without a
     * compile error.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton facebookIcon;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton instagramIcon;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton linkedinIcon;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton twitterIcon;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton youtubeIcon;

    /**
     * The row containers are declared, and taken by the constructor, in alphabetical order of
     * their names (fifth, first, fourth, second, seventh, sixth, third), not in row order.
     */
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat fifthRowLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat firstRowLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat fourthRowLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat secondRowLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat seventhRowLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat sixthRowLayout;

    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat thirdRowLayout;

    /**
     * The progress bar is the only view of its type, so it is the one argument here that a type
     * check keeps in place.
     */
    @NonNull
    public final android.widget.ProgressBar progressBar;

    /**
     * Eleven text views of the same type follow; a swapped argument among them still compiles but
     * points a field at the wrong view.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView aboutUsText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView affiliateText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView blogsText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView chatWithKakaoText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView chatWithUsText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView contactUsText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView openDematText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView faqsText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView userNameText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView rateUsText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView versionText;

    protected AboutAppBaseBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.material.button.MaterialButton switchOrgButton,
            RootOnlyBinding contactSeparator,
            RootOnlyBinding faqSeparator,
            androidx.appcompat.widget.AppCompatImageButton facebookIcon,
            androidx.appcompat.widget.AppCompatImageButton instagramIcon,
            androidx.appcompat.widget.AppCompatImageButton linkedinIcon,
            androidx.appcompat.widget.AppCompatImageButton twitterIcon,
            androidx.appcompat.widget.AppCompatImageButton youtubeIcon,
            androidx.appcompat.widget.LinearLayoutCompat fifthRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat firstRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat fourthRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat secondRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat seventhRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat sixthRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat thirdRowLayout,
            android.widget.ProgressBar progressBar,
            androidx.appcompat.widget.AppCompatTextView aboutUsText,
            androidx.appcompat.widget.AppCompatTextView affiliateText,
            androidx.appcompat.widget.AppCompatTextView blogsText,
            androidx.appcompat.widget.AppCompatTextView chatWithKakaoText,
            androidx.appcompat.widget.AppCompatTextView chatWithUsText,
            androidx.appcompat.widget.AppCompatTextView contactUsText,
            androidx.appcompat.widget.AppCompatTextView openDematText,
            androidx.appcompat.widget.AppCompatTextView faqsText,
            androidx.appcompat.widget.AppCompatTextView userNameText,
            androidx.appcompat.widget.AppCompatTextView rateUsText,
            androidx.appcompat.widget.AppCompatTextView versionText) {
        // Java requires the superclass call first; it gives ViewDataBinding the binding component,
        // the root view and the count of observable local fields before any view reference is
        // stored.
        super(bindingComponent, root, localFieldCount);
        // Each final field must be assigned exactly once in this constructor; leaving one out is a
        // compile error.
        this.switchOrgButton = switchOrgButton;
        this.contactSeparator = contactSeparator;
        this.faqSeparator = faqSeparator;
        this.facebookIcon = facebookIcon;
        this.instagramIcon = instagramIcon;
        this.linkedinIcon = linkedinIcon;
        this.twitterIcon = twitterIcon;
        this.youtubeIcon = youtubeIcon;
        this.fifthRowLayout = fifthRowLayout;
        this.firstRowLayout = firstRowLayout;
        this.fourthRowLayout = fourthRowLayout;
        this.secondRowLayout = secondRowLayout;
        this.seventhRowLayout = seventhRowLayout;
        this.sixthRowLayout = sixthRowLayout;
        this.thirdRowLayout = thirdRowLayout;
        this.progressBar = progressBar;
        this.aboutUsText = aboutUsText;
        this.affiliateText = affiliateText;
        this.blogsText = blogsText;
        this.chatWithKakaoText = chatWithKakaoText;
        this.chatWithUsText = chatWithUsText;
        this.contactUsText = contactUsText;
        this.openDematText = openDematText;
        this.faqsText = faqsText;
        this.userNameText = userNameText;
        this.rateUsText = rateUsText;
        this.versionText = versionText;
    }
}
