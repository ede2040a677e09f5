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
    @NonNull
    public final com.google.android.material.button.MaterialButton btnSwitchWebsite;

    @Nullable
    public final RootOnlyBinding contactUsDivider;

    @Nullable
    public final RootOnlyBinding faqDivider;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton ibFacebook;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton ibInsta;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton ibLinkedin;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton ibTwitter;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageButton ibYoutube;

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

    @NonNull
    public final android.widget.ProgressBar progressBar;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtAboutUs;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtBecomeAffiliate;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtBlog;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtChatWithKakao;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtChatWithUs;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtContactUs;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtCustomTab;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtFaq;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtName;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtRateUsOnPlayStore;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtVersion;

    protected AboutAppBaseBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.material.button.MaterialButton btnSwitchWebsite,
            RootOnlyBinding contactUsDivider,
            RootOnlyBinding faqDivider,
            androidx.appcompat.widget.AppCompatImageButton ibFacebook,
            androidx.appcompat.widget.AppCompatImageButton ibInsta,
            androidx.appcompat.widget.AppCompatImageButton ibLinkedin,
            androidx.appcompat.widget.AppCompatImageButton ibTwitter,
            androidx.appcompat.widget.AppCompatImageButton ibYoutube,
            androidx.appcompat.widget.LinearLayoutCompat fifthRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat firstRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat fourthRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat secondRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat seventhRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat sixthRowLayout,
            androidx.appcompat.widget.LinearLayoutCompat thirdRowLayout,
            android.widget.ProgressBar progressBar,
            androidx.appcompat.widget.AppCompatTextView txtAboutUs,
            androidx.appcompat.widget.AppCompatTextView txtBecomeAffiliate,
            androidx.appcompat.widget.AppCompatTextView txtBlog,
            androidx.appcompat.widget.AppCompatTextView txtChatWithKakao,
            androidx.appcompat.widget.AppCompatTextView txtChatWithUs,
            androidx.appcompat.widget.AppCompatTextView txtContactUs,
            androidx.appcompat.widget.AppCompatTextView txtCustomTab,
            androidx.appcompat.widget.AppCompatTextView txtFaq,
            androidx.appcompat.widget.AppCompatTextView txtName,
            androidx.appcompat.widget.AppCompatTextView txtRateUsOnPlayStore,
            androidx.appcompat.widget.AppCompatTextView txtVersion) {
        super(bindingComponent, root, localFieldCount);
        this.btnSwitchWebsite = btnSwitchWebsite;
        this.contactUsDivider = contactUsDivider;
        this.faqDivider = faqDivider;
        this.ibFacebook = ibFacebook;
        this.ibInsta = ibInsta;
        this.ibLinkedin = ibLinkedin;
        this.ibTwitter = ibTwitter;
        this.ibYoutube = ibYoutube;
        this.fifthRowLayout = fifthRowLayout;
        this.firstRowLayout = firstRowLayout;
        this.fourthRowLayout = fourthRowLayout;
        this.secondRowLayout = secondRowLayout;
        this.seventhRowLayout = seventhRowLayout;
        this.sixthRowLayout = sixthRowLayout;
        this.thirdRowLayout = thirdRowLayout;
        this.progressBar = progressBar;
        this.txtAboutUs = txtAboutUs;
        this.txtBecomeAffiliate = txtBecomeAffiliate;
        this.txtBlog = txtBlog;
        this.txtChatWithKakao = txtChatWithKakao;
        this.txtChatWithUs = txtChatWithUs;
        this.txtContactUs = txtContactUs;
        this.txtCustomTab = txtCustomTab;
        this.txtFaq = txtFaq;
        this.txtName = txtName;
        this.txtRateUsOnPlayStore = txtRateUsOnPlayStore;
        this.txtVersion = txtVersion;
    }
}
