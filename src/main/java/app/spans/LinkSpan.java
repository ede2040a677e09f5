package app.spans;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import app.links.LinkHandler;
import app.theme.SpanTheme;

public class LinkSpan extends URLSpan {
    private final SpanTheme style;
    private final String url;
    private final LinkHandler clickHandler;

    public LinkSpan(SpanTheme style, String url, LinkHandler clickHandler) {
        super(url);
        this.style = style;
        this.url = url;
        this.clickHandler = clickHandler;
    }

    /**
     * Clicks go to clickHandler with the stored url instead of URLSpan's default handling.
     */
    @Override
    public void onClick(View widget) {
        clickHandler.onLinkClicked(widget, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        style.applyLinkStyle(ds);
    }
}
