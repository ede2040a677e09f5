/*
 * Turns one inflated package_item layout into fourteen typed child views, so a card can be filled
 * without searching the view tree each time. inflate reads the layout and hands its root to bind;
 * bind resolves every ID in turn and throws at the first absent one, so a binding is built whole
 * or not at all. getRoot returns the row's LinearLayout, the view a caller attaches or recycles.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

/** Binding of package_item: one store package card (title, price, learners, rating and its first two courses). */
public final class PackageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as MaterialCardView, so card methods such as stroke, corner radius or checked state
     * are usable without a cast.
     */
    @NonNull
    public final MaterialCardView courseCard;

    @NonNull
    public final AppCompatTextView courseTitle;

    /**
     * A LinearLayout, not a text view; as a ViewGroup, one setVisibility call on it also hides
     * every child it holds.
     */
    @NonNull
    public final LinearLayout priceLayout;

    @NonNull
    public final AppCompatTextView priceText;

    @NonNull
    public final AppCompatTextView mrpText;

    @NonNull
    public final AppCompatTextView discountText;

    /**
     * learnerCount, ratingText and courseCount are text views, so numbers must become strings
     * before setText; an int passed to setText is read as a string resource ID, not shown as
     * digits.
     */
    @NonNull
    public final AppCompatTextView learnerCount;

    @NonNull
    public final AppCompatTextView ratingText;

    @NonNull
    public final AppCompatTextView courseCount;

    @NonNull
    public final AppCompatTextView moreCourses;

    /**
     * Course entries are two fixed image-and-title pairs rather than a list, so this binding can
     * show at most two of them; a third needs new views and fields.
     */
    @NonNull
    public final AppCompatImageView firstCourseImage;

    @NonNull
    public final AppCompatTextView firstCourseTitle;

    @NonNull
    public final AppCompatImageView secondCourseImage;

    @NonNull
    public final AppCompatTextView secondCourseTitle;

    /**
     * Only bind reaches this private constructor, after each argument has passed its null check;
     * all fields are final, so the views bound here stay the same for the binding's life.
     */
    private PackageItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView courseCard, @NonNull AppCompatTextView courseTitle, @NonNull LinearLayout priceLayout, @NonNull AppCompatTextView priceText, @NonNull AppCompatTextView mrpText, @NonNull AppCompatTextView discountText, @NonNull AppCompatTextView learnerCount, @NonNull AppCompatTextView ratingText, @NonNull AppCompatTextView courseCount, @NonNull AppCompatTextView moreCourses, @NonNull AppCompatImageView firstCourseImage, @NonNull AppCompatTextView firstCourseTitle, @NonNull AppCompatImageView secondCourseImage, @NonNull AppCompatTextView secondCourseTitle) {
        this.rootView = rootView;
        this.courseCard = courseCard;
        this.courseTitle = courseTitle;
        this.priceLayout = priceLayout;
        this.priceText = priceText;
        this.mrpText = mrpText;
        this.discountText = discountText;
        this.learnerCount = learnerCount;
        this.ratingText = ratingText;
        this.courseCount = courseCount;
        this.moreCourses = moreCourses;
        this.firstCourseImage = firstCourseImage;
        this.firstCourseTitle = firstCourseTitle;
        this.secondCourseImage = secondCourseImage;
        this.secondCourseTitle = secondCourseTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PackageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent only lends its layout parameters; the explicit addView
        // below runs just for attachToParent true and needs a non-null parent.
        View root = inflater.inflate(R.layout.package_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PackageItemBinding bind(@NonNull View rootView) {
        // Checks run in field order and the first failure stops bind: with both mrp_text and
        // rating_text absent, the exception names mrp_text, since its lookup comes first.
        MaterialCardView courseCard = ViewBindings.findChildViewById(rootView, R.id.course_card);
        if (courseCard == null) {
            // getResourceName turns the integer ID into its resource name, so the message shows
            // the view's ID name rather than a bare number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.course_card));
        }
        AppCompatTextView courseTitle = ViewBindings.findChildViewById(rootView, R.id.course_title);
        if (courseTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.course_title));
        }
        LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, R.id.price_layout);
        if (priceLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.price_layout));
        }
        AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, R.id.price_text);
        if (priceText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.price_text));
        }
        AppCompatTextView mrpText = ViewBindings.findChildViewById(rootView, R.id.mrp_text);
        if (mrpText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mrp_text));
        }
        AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, R.id.discount_text);
        if (discountText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discount_text));
        }
        AppCompatTextView learnerCount = ViewBindings.findChildViewById(rootView, R.id.learner_count);
        if (learnerCount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.learner_count));
        }
        AppCompatTextView ratingText = ViewBindings.findChildViewById(rootView, R.id.rating_text);
        if (ratingText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rating_text));
        }
        AppCompatTextView courseCount = ViewBindings.findChildViewById(rootView, R.id.course_count);
        if (courseCount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.course_count));
        }
        AppCompatTextView moreCourses = ViewBindings.findChildViewById(rootView, R.id.more_courses);
        if (moreCourses == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.more_courses));
        }
        // findChildViewById is generic and the type is fixed by the assignment, so a view of
        // another class under this ID fails with ClassCastException here rather than returning
        // null.
        AppCompatImageView firstCourseImage = ViewBindings.findChildViewById(rootView, R.id.first_course_image);
        if (firstCourseImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.first_course_image));
        }
        AppCompatTextView firstCourseTitle = ViewBindings.findChildViewById(rootView, R.id.first_course_title);
        if (firstCourseTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.first_course_title));
        }
        AppCompatImageView secondCourseImage = ViewBindings.findChildViewById(rootView, R.id.second_course_image);
        if (secondCourseImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.second_course_image));
        }
        AppCompatTextView secondCourseTitle = ViewBindings.findChildViewById(rootView, R.id.second_course_title);
        if (secondCourseTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.second_course_title));
        }
        // The root cast means package_item must have a LinearLayout root; any other root type
        // throws ClassCastException only after all fourteen child checks passed.
        return new PackageItemBinding((LinearLayout) rootView, courseCard, courseTitle, priceLayout, priceText, mrpText, discountText, learnerCount, ratingText, courseCount, moreCourses, firstCourseImage, firstCourseTitle, secondCourseImage, secondCourseTitle);
    }
}
