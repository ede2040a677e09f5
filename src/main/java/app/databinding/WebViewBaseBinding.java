/*
 * Holds a progress bar, a title and an AdvancedWebView for data binding. A concrete subclass finds
 * these views and passes them to the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public abstract class WebViewBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtTitle;
    @NonNull
    public final im.delight.android.webview.AdvancedWebView webView;

    /**
     * Order is progressBar, txtTitle, webView. WebViewBinding passes slot 3 first to match.
     */
    protected WebViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar, androidx.appcompat.widget.AppCompatTextView txtTitle, im.delight.android.webview.AdvancedWebView webView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.txtTitle = txtTitle;
        this.webView = webView;
    }
}
