/*
 * Declares the binding type for one poll answer row. Three views are set once through the
 * constructor. There are three bindable values, an answer item, its attempt statistic and a list
 * position, and a subclass supplies their setters. The inflate methods inflate
 * recycler_item_poll_option through data binding and cast the result to this type. The binding
 * class tied to that layout must therefore extend this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.reader.models.AnswerAttemptStat;
import com.targetbatch.courses.R;

import app.download.state.DyteLiveClassViewModel;

public abstract class PollAnswerItemBinding extends ViewDataBinding {

    public final TextView answerText;
    public final TextView percentText;
    public final LinearProgressIndicator progressBar;

    /**
     * Protected so subclass setters can store the values that the getters below return. Each stays
     * null until something assigns it.
     */
    protected DyteLiveClassViewModel answerItem;
    protected AnswerAttemptStat answerAttemptStat;
    protected Integer position;

    protected PollAnswerItemBinding(Object bindingComponent, View root, int localFieldCount,
                                 TextView answerText, TextView percentText,
                                 LinearProgressIndicator progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.answerText = answerText;
        this.percentText = percentText;
        this.progressBar = progressBar;
    }

    /**
     * Abstract so the concrete binding can store the value and schedule a rebind in its own way.
     */
    public abstract void setAnswerAttemptStat(AnswerAttemptStat answerAttemptStat);

    public abstract void setPosition(Integer position);

    public abstract void setAnswerItem(DyteLiveClassViewModel dyteLiveClassViewModel);

    /**
     * Returns the stored field as it is, with no copy or default.
     */
    public AnswerAttemptStat getAnswerAttemptStat() {
        return answerAttemptStat;
    }

    public Integer getPosition() {
        return position;
    }

    public DyteLiveClassViewModel getAnswerItem() {
        return answerItem;
    }

    @NonNull
    public static PollAnswerItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the default DataBindingComponent, which is null unless the app has set one
        // through DataBindingUtil.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Kept for callers that pass their own binding component. The layout inflated is always
     * recycler_item_poll_option, the layout the mapper binds to PollOptionBindingImpl.
     */
    @Deprecated
    @NonNull
    public static PollAnswerItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent,
                                                             @Nullable Object component) {
        // inflateInternal returns a ViewDataBinding. This cast throws ClassCastException if the
        // layout is bound to a class outside this hierarchy.
        return (PollAnswerItemBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.recycler_item_poll_option,
                parent,
                attachToParent,
                component);
    }
}
