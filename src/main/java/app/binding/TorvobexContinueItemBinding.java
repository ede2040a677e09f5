/*
 * Wraps the continue item layout with typed references to its cover image, heading and
 * sub-heading, live status and membership label, a rounded progress bar with its text, a card and
 * several nested layouts. inflate builds the tree from the layout resource and calls bind, which
 * resolves each child by id in order and passes them all to the private constructor. The root
 * LinearLayout is stored twice, as the private rootView behind getRoot and as the public root
 * field.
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
import androidx.appcompat.widget.LinearLayoutCompat;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.card.MaterialCardView;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the torvobex continue item. Eleven child views must resolve, and the root must be a
 * LinearLayout.
 */
public final class TorvobexContinueItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView cover;

    @NonNull
    public final AppCompatTextView heading;

    @NonNull
    public final AppCompatTextView liveStatus;

    @NonNull
    public final AppCompatTextView membershipLabel;

    @NonNull
    public final LinearLayoutCompat membershipLayout;

    @NonNull
    public final RoundCornerProgressBar progress;

    @NonNull
    public final AppCompatTextView progressText;

    @NonNull
    public final MaterialCardView rootCard;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AppCompatTextView subHeading;

    @NonNull
    public final LinearLayoutCompat textLayout;

    @NonNull
    public final LinearLayout watchingLayout;

    /**
     * Only bind calls this, with arguments already checked for null, so every public field is set
     * and final.
     */
    private TorvobexContinueItemBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView cover, @NonNull AppCompatTextView heading,
            @NonNull AppCompatTextView liveStatus, @NonNull AppCompatTextView membershipLabel,
            @NonNull LinearLayoutCompat membershipLayout,
            @NonNull RoundCornerProgressBar progress,
            @NonNull AppCompatTextView progressText, @NonNull MaterialCardView rootCard,
            @NonNull LinearLayout root, @NonNull AppCompatTextView subHeading,
            @NonNull LinearLayoutCompat textLayout, @NonNull LinearLayout watchingLayout) {
        this.rootView = rootView;
        this.cover = cover;
        this.heading = heading;
        this.liveStatus = liveStatus;
        this.membershipLabel = membershipLabel;
        this.membershipLayout = membershipLayout;
        this.progress = progress;
        this.progressText = progressText;
        this.rootCard = rootCard;
        this.root = root;
        this.subHeading = subHeading;
        this.textLayout = textLayout;
        this.watchingLayout = watchingLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TorvobexContinueItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets attachToParent false, so parent only supplies layout params. The view
        // is added manually afterwards, which requires a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_torvobex_continue_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TorvobexContinueItemBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it still holds the failing id for the
        // exception message.
        int id;
        // Each null result breaks out of this labeled block and skips the constructor call. A
        // complete pass through all eleven lookups is the only way to reach the return.
        missingId: {
            id = R.id.cover;
            AppCompatImageView cover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.heading;
            AppCompatTextView heading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (heading == null) {
                break missingId;
            }

            id = R.id.live_status;
            AppCompatTextView liveStatus = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (liveStatus == null) {
                break missingId;
            }

            id = R.id.membership_label;
            AppCompatTextView membershipLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (membershipLabel == null) {
                break missingId;
            }

            id = R.id.membership_layout;
            LinearLayoutCompat membershipLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (membershipLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            // The cast is to a third-party progress bar class, so the layout element with this id
            // must be that type; otherwise a ClassCastException occurs instead of the missing-view
            // error.
            RoundCornerProgressBar progress = (RoundCornerProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progress_text;
            AppCompatTextView progressText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.root_card;
            MaterialCardView rootCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            // The root needs no lookup. It sits between rootCard and subHeading in the parameter
            // order to match the constructor.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.sub_heading;
            AppCompatTextView subHeading = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (subHeading == null) {
                break missingId;
            }

            id = R.id.text_layout;
            LinearLayoutCompat textLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }

            id = R.id.watching_layout;
            // Cast to a plain LinearLayout, unlike membershipLayout and textLayout, which are
            // LinearLayoutCompat.
            LinearLayout watchingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (watchingLayout == null) {
                break missingId;
            }

            // rootView and root receive the same object.
            return new TorvobexContinueItemBinding((LinearLayout) rootView, cover, heading,
                    liveStatus, membershipLabel, membershipLayout, progress, progressText, rootCard,
                    root, subHeading, textLayout, watchingLayout);
        }
        // getResourceName converts the last assigned id to its resource name; for watching_layout,
        // the message ends with the app's package followed by id/watching_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
