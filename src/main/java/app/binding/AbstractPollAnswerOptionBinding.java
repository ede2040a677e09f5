package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.reader.adapters.PollAnswerClickHandler;

/**
 * The data-binding base class of PollAnswerOptionBinding: its bound text view and the variables
 * (handler, option, position) that the implementation reads, as the data-binding compiler declares
 * them in a normal build.
 */
public abstract class AbstractPollAnswerOptionBinding extends ViewDataBinding {
    @NonNull
    public final TextView optionText;

    @Nullable
    protected PollAnswerClickHandler mHandler;

    @Nullable
    protected com.galridex.reader.models.PollAnswerOption mOption;

    @Nullable
    protected Integer mPosition;

    protected AbstractPollAnswerOptionBinding(Object bindingComponent, View root, int localFieldCount,
            TextView optionText) {
        super(bindingComponent, root, localFieldCount);
        this.optionText = optionText;
    }

    public abstract void setHandler(@Nullable PollAnswerClickHandler handler);

    public abstract void setOption(@Nullable com.galridex.reader.models.PollAnswerOption option);

    public abstract void setPosition(@Nullable Integer position);
}
