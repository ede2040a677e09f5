/*
 * Declares typed handles to the five views of the report block layout and inflates that layout
 * through the data binding runtime. inflate passes the default binding component to
 * inflateWithComponent. That method inflates R.layout.activity_report_block with no parent and
 * casts the result, so the object returned is whichever concrete subclass the runtime builds for
 * that layout. The five view fields are final and set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public abstract class ActivityReportBlockBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final MaterialButton btnSubmit;

    @NonNull
    public final AppCompatImageButton ibClose;

    @NonNull
    public final RecyclerView rvReportBlock;

    @NonNull
    public final AppCompatTextView txtDescription;

    @NonNull
    public final AppCompatTextView txtTitle;

    /**
     * Subclasses pass in the views they have already located; _localFieldCount goes to the base
     * class, which uses it to track observed fields.
     */
    protected ActivityReportBlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         MaterialButton btnSubmit, AppCompatImageButton ibClose,
                                         RecyclerView rvReportBlock, AppCompatTextView txtDescription,
                                         AppCompatTextView txtTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.ibClose = ibClose;
        this.rvReportBlock = rvReportBlock;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }

    @NonNull
    public static ActivityReportBlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityReportBlockBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                  @Nullable Object component) {
        // Passing a null parent and false leaves the inflated root detached, so the caller must
        // add it to a view hierarchy.
        return (ActivityReportBlockBinding)androidx.databinding.ViewDataBinding
                .inflateInternal(inflater, R.layout.activity_report_block, null, false, component);
    }
}
