/*
 * Wraps the category item layout with typed view references: name and course-count text, a cover
 * image, and a card, all inside a LinearLayout root. inflate builds the tree and calls bind, which
 * fills the fields through the private constructor. contentLayout is not looked up but is the root
 * itself, so it and getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the torvobex category item. Either all four child views resolve or bind throws.
 */
public final class TorvobexCategoryItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView categoryName;

    @NonNull
    public final AppCompatTextView courseCount;

    @NonNull
    public final AppCompatImageView cover;

    @NonNull
    public final MaterialCardView rootCard;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Reached only from bind, once every lookup has succeeded.
     */
    private TorvobexCategoryItemBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView categoryName, @NonNull AppCompatTextView courseCount,
            @NonNull AppCompatImageView cover, @NonNull MaterialCardView rootCard,
            @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.categoryName = categoryName;
        this.courseCount = courseCount;
        this.cover = cover;
        this.rootCard = rootCard;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TorvobexCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view; when attachToParent is true it is added afterwards,
        // so parent must then be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_torvobex_category_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TorvobexCategoryItemBinding bind(@NonNull View rootView) {
        // Tracks the id being resolved so the throw after the block names the view that was not
        // found. For example, it names cover if category_name and course_count were found but
        // cover was not.
        int id;
        missingId: {
            id = R.id.category_name;
            AppCompatTextView categoryName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (categoryName == null) {
                break missingId;
            }

            id = R.id.course_count;
            AppCompatTextView courseCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (courseCount == null) {
                break missingId;
            }

            id = R.id.cover;
            AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.root_card;
            MaterialCardView rootCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            // There is no lookup and so no null check; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new TorvobexCategoryItemBinding((LinearLayout) rootView, categoryName,
                    courseCount, cover, rootCard, contentLayout);
        }
        // getResourceName maps the numeric id to a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
