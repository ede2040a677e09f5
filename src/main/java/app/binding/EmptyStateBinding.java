/*
 * Wraps an empty-state layout whose LinearLayoutCompat root contains a title and a message text
 * view. bind looks both up and fails fast if either is missing.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.targetbatch.courses.R;

public final class EmptyStateBinding implements ViewBinding {

    private final LinearLayoutCompat rootView;

    public final LinearLayoutCompat container;

    public final AppCompatTextView messageText;

    public final AppCompatTextView titleText;

    private EmptyStateBinding(LinearLayoutCompat rootView, LinearLayoutCompat container, AppCompatTextView messageText, AppCompatTextView titleText) {
        this.rootView = rootView;
        this.container = container;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    public static EmptyStateBinding bind(View rootView) {
        // The root is cast before any lookup. A root of another type therefore throws
        // ClassCastException rather than the NullPointerException below.
        LinearLayoutCompat container = (LinearLayoutCompat) rootView;
        // id always holds the id being looked up, so the exception names the first missing view.
        // If the message is found but the title is not, it reports txt_no_result_title.
        int id = R.id.txt_no_result_message;
        AppCompatTextView messageText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (messageText != null) {
            id = R.id.txt_no_result_title;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                // The root is passed twice: it serves as both rootView and container.
                return new EmptyStateBinding(container, container, messageText, titleText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }
}
