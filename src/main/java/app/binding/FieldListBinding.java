/*
 * Binds one list field of a form: a LinearLayout root holding an auto-complete input and an error
 * line below it. The inflate method builds the view tree, and the private constructor looks up
 * both children once and keeps them in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.targetbatch.courses.R;

/** View binding of field_list, a list field of the billing form (its choices and its error line). */
public final class FieldListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppCompatAutoCompleteTextView autoCompleteView;
    @NonNull
    public final AppCompatTextView errorText;

    /**
     * The cast throws ClassCastException if the layout root is not a LinearLayout.
     */
    private FieldListBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
        autoCompleteView = root.findViewById(R.id.auto_complete_view);
        errorText = root.findViewById(R.id.error_text);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FieldListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent means the root gets no layout parameters from a parent and
        // is not attached; the caller adds it.
        return new FieldListBinding(inflater.inflate(R.layout.field_list, null, false));
    }
}
