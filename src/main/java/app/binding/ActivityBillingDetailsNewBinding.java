/*
 * Abstract data-binding base for the billing-details layout, whose only exposed view is a
 * FrameLayout container; its static factories inflate that layout through the data-binding
 * runtime.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

public abstract class ActivityBillingDetailsNewBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout container;

    protected ActivityBillingDetailsNewBinding(Object _bindingComponent, View _root,
            int _localFieldCount, FrameLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    @NonNull
    public static ActivityBillingDetailsNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default DataBindingComponent, so a caller that needs a specific component must
        // call inflateWithComponent directly.
        return ActivityBillingDetailsNewBinding.inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityBillingDetailsNewBinding inflateWithComponent(
            @NonNull LayoutInflater inflater, Object component) {
        // Parent is null and attach is false, so the returned root has no parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_billing_details_new, null, false, component);
    }
}
