package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.f_2;
import androidx.databinding.m_2;

import com.targetbatch.courses.R;

/**
 * Abstract. Instances come only from m_2.r with R.layout.custom_webview_fragment, and its result
 * is cast to this type.
 */
public abstract class CustomWebviewFragmentBinding extends m_2 {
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
    // Supplies f_2.d() as the component, so the deprecated overload is the single place that calls
    // m_2.r.
    return inflate(inflater, parent, attachToParent, f_2.d());
  }

  @Deprecated
  @NonNull
  public static CustomWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // A layout that yields a different binding class makes this cast throw ClassCastException.
    return (CustomWebviewFragmentBinding)m_2.r(inflater, R.layout.custom_webview_fragment, parent, attachToParent, component);
  }
}
