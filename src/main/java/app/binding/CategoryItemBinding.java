/*
 * Binds a category cell layout: a card holding an image, a title and a course count, under a
 * LinearLayout root. The inflate method builds the view tree and hands it to bind, which finds
 * each child by id and fails at the first one that is missing. The resulting object keeps final
 * references, so lookups happen once and callers then use the fields directly.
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

/** Binding of category_item: one square category cell (cover, name, course count). */
public final class CategoryItemBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot so the root cannot be reassigned from outside.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialCardView cardLayout;

    @NonNull
    public final AppCompatImageView categoryImage;

    @NonNull
    public final AppCompatTextView categoryTitle;

    @NonNull
    public final AppCompatTextView courseCount;

    private CategoryItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardLayout, @NonNull AppCompatImageView categoryImage, @NonNull AppCompatTextView categoryTitle, @NonNull AppCompatTextView courseCount) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.categoryImage = categoryImage;
        this.categoryTitle = categoryTitle;
        this.courseCount = courseCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attachToParent false so the parent can supply layout parameters
     * without attaching; attachment is done by hand afterwards. With attachToParent true the
     * parent must be non-null, since addView is called on it.
     */
    @NonNull
    public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.category_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The four ids are checked in a fixed order (card, image, title, count), so when several are
     * missing, only the first one is named in the exception. The final cast throws
     * ClassCastException if the root is not a LinearLayout.
     */
    @NonNull
    public static CategoryItemBinding bind(@NonNull View rootView) {
        MaterialCardView cardLayout = ViewBindings.findChildViewById(rootView, R.id.card_layout);
        if (cardLayout == null) {
            // getResourceName turns the numeric id into its resource name so the message shows
            // which view is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.card_layout));
        }
        AppCompatImageView categoryImage = ViewBindings.findChildViewById(rootView, R.id.category_image);
        if (categoryImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.category_image));
        }
        AppCompatTextView categoryTitle = ViewBindings.findChildViewById(rootView, R.id.category_title);
        if (categoryTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.category_title));
        }
        AppCompatTextView courseCount = ViewBindings.findChildViewById(rootView, R.id.course_count);
        if (courseCount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.course_count));
        }
        return new CategoryItemBinding((LinearLayout) rootView, cardLayout, categoryImage, categoryTitle, courseCount);
    }
}
