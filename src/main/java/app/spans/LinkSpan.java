/*
 * Shows a link with the theme's link styling and sends clicks to the resolver given at
 * construction, which receives the clicked view and the URL.
 */
package app.spans;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import io.noties.markwon.LinkResolver;
import io.noties.markwon.core.MarkwonTheme;

public class LinkSpan extends URLSpan {
    private final MarkwonTheme style;
    private final String url;
    private final LinkResolver clickHandler;

    public LinkSpan(MarkwonTheme style, String url, LinkResolver clickHandler) {
        super(url);
        this.style = style;
        this.url = url;
        this.clickHandler = clickHandler;
    }

    @Override
    public void onClick(View widget) {
        // A click goes to the resolver with the stored URL instead of the default URL handling.
        clickHandler.resolve(widget, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the theme's link style is applied here, so the link's colour and underline come
        // entirely from the theme.
        style.applyLinkStyle(ds);
    }
}
