/*
 * Gives typed access to the membership card's five required child views. inflate creates the
 * layout and passes its root to bind; bind looks each child up by ID and either builds the binding
 * or throws before any field is set, so a caller never holds a half-filled binding. getRoot
 * returns the card's LinearLayout for attaching or recycling.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

/** Binding of membership_item: the store home's membership card. */
public final class MembershipItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout membershipLayout;

    @NonNull
    public final LottieAnimationView lottieView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView descriptionText;

    @NonNull
    public final AppCompatTextView priceText;

    private MembershipItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout membershipLayout, @NonNull LottieAnimationView lottieView, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView descriptionText, @NonNull AppCompatTextView priceText) {
        this.rootView = rootView;
        this.membershipLayout = membershipLayout;
        this.lottieView = lottieView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.priceText = priceText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MembershipItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout parameters; the add happens in the
        // next step and needs a non-null parent when attachToParent is true, since parent.addView
        // would otherwise throw.
        View root = inflater.inflate(R.layout.membership_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MembershipItemBinding bind(@NonNull View rootView) {
        // Lookups run in field order and the first absent ID throws: with both title_text and
        // price_text absent, the message names only title_text. getResourceName turns the integer
        // ID into its readable resource name for that message.
        LinearLayout membershipLayout = ViewBindings.findChildViewById(rootView, R.id.membership_layout);
        if (membershipLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.membership_layout));
        }
        LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, R.id.lottie_view);
        if (lottieView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.lottie_view));
        }
        AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title_text));
        }
        AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text);
        if (descriptionText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.description_text));
        }
        AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, R.id.price_text);
        if (priceText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.price_text));
        }
        // The cast requires membership_item's root to be a LinearLayout; another root type throws
        // ClassCastException here, after all child checks have passed.
        return new MembershipItemBinding((LinearLayout) rootView, membershipLayout, lottieView, titleText, descriptionText, priceText);
    }
}
