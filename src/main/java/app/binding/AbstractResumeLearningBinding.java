/*
 * Declares the abstract base of a data binding for a resume-learning prompt: a title and subtitle,
 * a resume button, a cancel button and a progress bar. The concrete subclass finds the views and
 * passes them to the constructor, which forwards the binding component, root and field count to
 * ViewDataBinding and then stores each view in a final public field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of ResumeLearningBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class AbstractResumeLearningBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnCancel;

    @NonNull
    public final com.google.android.material.button.MaterialButton btnResumeLearning;

    @NonNull
    public final android.widget.ProgressBar progressBar;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtSubTitle;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtTitle;

    /**
     * Both buttons share a type, as do both text views, so only argument position keeps btnCancel
     * and btnResumeLearning, or txtSubTitle and txtTitle, from being swapped.
     */
    protected AbstractResumeLearningBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.material.button.MaterialButton btnCancel,
            com.google.android.material.button.MaterialButton btnResumeLearning,
            android.widget.ProgressBar progressBar,
            androidx.appcompat.widget.AppCompatTextView txtSubTitle,
            androidx.appcompat.widget.AppCompatTextView txtTitle) {
        // Must run before the fields are set, since Java requires the superclass constructor
        // first.
        super(bindingComponent, root, localFieldCount);
        this.btnCancel = btnCancel;
        this.btnResumeLearning = btnResumeLearning;
        this.progressBar = progressBar;
        this.txtSubTitle = txtSubTitle;
        this.txtTitle = txtTitle;
    }
}
