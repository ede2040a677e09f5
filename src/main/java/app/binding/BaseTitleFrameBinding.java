package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of TitleFrameBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class BaseTitleFrameBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout frameContainer;

    @NonNull
    public final android.widget.RelativeLayout rlTop;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;

    protected BaseTitleFrameBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.FrameLayout frameContainer,
            android.widget.RelativeLayout rlTop,
            androidx.appcompat.widget.AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
        this.rlTop = rlTop;
        this.titleText = titleText;
    }
}
