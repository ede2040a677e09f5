/*
 * Abstract data-binding base that holds typed references to one MaterialButton and three
 * AppCompatTextViews, set once by a subclass constructor and exposed as final public fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ActionButtonsBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final AppCompatTextView firstText;

    @NonNull
    public final AppCompatTextView secondText;

    @NonNull
    public final AppCompatTextView thirdText;

    /**
     * Subclasses pass in views they have already resolved. The first three arguments go straight
     * to ViewDataBinding, and the four views are stored without a null check.
     */
    protected ActionButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton actionButton, AppCompatTextView firstText,
            AppCompatTextView secondText, AppCompatTextView thirdText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }
}
