/*
 * Abstract data-binding holder for the bottomsheet_pick_plan layout, exposing its button, frame,
 * close button, title, root layout and plan list as final fields. Both static methods inflate
 * through ViewDataBinding.inflateInternal, which returns the concrete subclass for the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public abstract class PickPlanBottomSheetBinding extends ViewDataBinding {

    public final MaterialButton button;

    public final FrameLayout container;

    public final AppCompatImageButton closeButton;

    public final AppCompatTextView titleText;

    public final RelativeLayout rootLayout;

    public final RecyclerView planList;

    /**
     * Forwards the binding component, root and count of observed local fields to ViewDataBinding,
     * then stores the views the subclass found.
     */
    protected PickPlanBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         MaterialButton button, FrameLayout container, AppCompatImageButton closeButton,
                                         AppCompatTextView titleText, RelativeLayout rootLayout,
                                         RecyclerView planList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.container = container;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.planList = planList;
    }

    public static PickPlanBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component; callers needing a specific component call
        // inflateWithComponent directly.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PickPlanBottomSheetBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if bottomsheet_pick_plan is a data-binding layout whose generated
        // class extends this one; otherwise it throws ClassCastException.
        return (PickPlanBottomSheetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.bottomsheet_pick_plan, root, attachToRoot, component);
    }

}
