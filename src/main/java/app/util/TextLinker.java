/*
 * Turns regex matches in text into clickable, styled spans. Callers register rules, each a
 * pattern, a style and a listener, through the chainable add methods. linkify then runs every rule
 * over a copy of the text in registration order and attaches a LinkSpan to each match. applyTo
 * puts the result into a TextView and sets LinkMovementMethod, without which taps would not reach
 * the spans. A tapped span reads its own range back from the view's text and hands that matched
 * text to its rule's listener.
 */
package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinker {

    public interface LinkListener {
        void onLinkClick(String clickedText);
    }

    /**
     * Non-static inner class, so each rule belongs to a TextLinker instance; rules are kept in the
     * order added.
     */
    public class LinkRule {
        public Pattern pattern;
        public LinkStyle style;
        public LinkListener listener;

        public LinkRule(Pattern pattern, LinkStyle style, LinkListener listener) {
            this.pattern = pattern;
            this.style = style;
            this.listener = listener;
        }
    }

    public abstract static class LinkStyle {
        public int color;

        public LinkStyle(int color) {
            this.color = color;
        }

        /**
         * Called while drawing each span, before ClickableSpan's own updateDrawState.
         */
        abstract void applyStyle(TextPaint textPaint);
    }

    ArrayList<LinkRule> rules = new ArrayList<>();

    /**
     * The style only sets linkColor; ClickableSpan's base updateDrawState then uses that as the
     * text color and adds the underline.
     */
    public TextLinker addColoredLink(Pattern pattern, int color, LinkListener listener) {
        addLink(
                pattern,
                new LinkStyle(color) {
                    @Override
                    public void applyStyle(TextPaint textPaint) {
                        textPaint.linkColor = color;
                    }
                },
                listener
        );

        return this;
    }

    public TextLinker addLink(Pattern pattern, LinkStyle style, LinkListener listener) {
        rules.add(new LinkRule(pattern, style, listener));
        return this;
    }

    public SpannableStringBuilder linkify(CharSequence text) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);

        for (LinkRule rule : rules) {
            // Spans do not change the characters, so matching the builder while spans are added
            // keeps every offset valid.
            Matcher matcher = rule.pattern.matcher(textBuilder);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Flags 0 uses the default span flags; overlapping matches from different rules
                // each get their own span on the same characters.
                textBuilder.setSpan(
                        new LinkSpan(rule),
                        start,
                        end,
                        0
                );
            }
        }

        return textBuilder;
    }

    public void applyTo(TextView textView) {
        SpannableStringBuilder linkified = linkify(textView.getText());
        textView.setText(linkified);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public class LinkSpan extends ClickableSpan {
        LinkRule rule;

        public LinkSpan(LinkRule rule) {
            this.rule = rule;
        }

        /**
         * Expects a TextView whose text is Spanned, as after applyTo; the span's own start and end
         * recover the tapped substring. With a null listener it only redraws.
         */
        @Override
        public void onClick(View view) {
            if (rule.listener != null) {
                TextView target = (TextView) view;
                Spanned textSpanned = (Spanned) target.getText();
                CharSequence text = textSpanned.subSequence(
                        textSpanned.getSpanStart(this),
                        textSpanned.getSpanEnd(this)
                );
                rule.listener.onLinkClick(text.toString());
            }

            // Redraws the view after the tap, whether or not a listener ran.
            view.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            if (rule.style != null) {
                rule.style.applyStyle(textPaint);
            }

            // Runs after the style so the linkColor it set is the one the base class applies.
            super.updateDrawState(textPaint);
        }
    }
}
