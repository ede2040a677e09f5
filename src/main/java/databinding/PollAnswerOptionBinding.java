package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

import app.reader.adapters.PollAnswerClickHandler;

/**
 * The data-binding base class of the poll answer row (recycler_item_poll_answer; its implementation
 * is app.binding.PollAnswerOptionBinding): the bound text view and the variables (handler, option,
 * position) that the implementation reads, as the data-binding compiler declares them in a normal
 * build.
 */
public abstract class PollAnswerOptionBinding extends ViewDataBinding {
    @NonNull
    public final TextView optionText;

    @Nullable
    protected PollAnswerClickHandler mHandler;

    @Nullable
    protected com.galridex.reader.models.PollAnswerOption mOption;

    @Nullable
    protected Integer mPosition;

    protected PollAnswerOptionBinding(Object bindingComponent, View root, int localFieldCount,
            TextView optionText) {
        super(bindingComponent, root, localFieldCount);
        this.optionText = optionText;
    }

    @NonNull
    public static PollAnswerOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.recycler_item_poll_answer, parent, attachToParent,
                DataBindingUtil.getDefaultComponent());
    }

    public abstract void setHandler(@Nullable PollAnswerClickHandler handler);

    public abstract void setOption(@Nullable com.galridex.reader.models.PollAnswerOption option);

    public abstract void setPosition(@Nullable Integer position);

    // The poll answer list binds its rows under these names (answerItem, position, clickHandler).
    @Nullable
    public com.galridex.reader.models.PollAnswerOption getAnswerItem() {
        return mOption;
    }

    public void setAnswerItem(@Nullable com.galridex.reader.models.PollAnswerOption answerItem) {
        setOption(answerItem);
    }

    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    @Nullable
    public PollAnswerClickHandler getClickHandler() {
        return mHandler;
    }

    public void setClickHandler(@Nullable PollAnswerClickHandler clickHandler) {
        setHandler(clickHandler);
    }
}
