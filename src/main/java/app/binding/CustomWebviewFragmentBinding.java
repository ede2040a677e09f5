package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

/**
 * Abstract. Instances come only from ViewDataBinding.r with R.layout.custom_webview_fragment, and its result
 * is cast to this type.
 */
public abstract class CustomWebviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  protected CustomWebviewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static CustomWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies DataBindingUtil.getDefaultComponent() as the component, so the deprecated overload is the single place that calls
    // ViewDataBinding.r.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // A layout that yields a different binding class makes this cast throw ClassCastException.
    return (CustomWebviewFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.custom_webview_fragment, parent, attachToParent, component);
  }
}
