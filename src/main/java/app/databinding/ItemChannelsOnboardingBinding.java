/*
 * Base binding that exposes one text view, messageText. Its static inflate helpers inflate
 * item_channels_onboarding_main through the data binding runtime and return the binding built for
 * that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

public abstract class ItemChannelsOnboardingBinding extends ViewDataBinding {
    public final AppCompatTextView messageText;

    protected ItemChannelsOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            AppCompatTextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
    }

    public static ItemChannelsOnboardingBinding inflate(LayoutInflater inflater,
                                              ViewGroup root, boolean attachToRoot) {
        // Passes the default DataBindingComponent from DataBindingUtil, which is null unless one
        // was set there.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemChannelsOnboardingBinding inflate(LayoutInflater inflater, ViewGroup root,
                                                        boolean attachToRoot, Object component) {
        // The type argument fixes only the return type; the concrete binding class comes from the
        // runtime's mapping for this layout id.
        return ViewDataBinding.<ItemChannelsOnboardingBinding>inflateInternal(inflater, R.layout.item_channels_onboarding_main, root, attachToRoot, component);
    }
}
