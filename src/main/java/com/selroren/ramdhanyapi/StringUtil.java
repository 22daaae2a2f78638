/*
 * Turns a space-separated string into styled text in which each word starting with "#" is colored
 * and clickable, reporting it to a listener. LinkMovementMethod is set on the TextView so these
 * spans receive clicks.
 */
package com.selroren.ramdhanyapi;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class StringUtil {
    public static CharSequence stringHashtaged(Context context, TextView textview, String str, onHashtagClickListener listener, int colorHashtag) {
        textview.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder spannableString = null;
        // Every word is followed by an appended space, so "hi #tag" becomes "hi #tag " with spans
        // over "#tag". A string of only spaces splits to no words and returns null.
        String words[] = str.split(" ");
        for (String word : words) {
            if (spannableString == null) {
                spannableString = new SpannableStringBuilder();
            }

            int start = spannableString.length();
            spannableString.append(word);
            int end = spannableString.length();
            if (word.startsWith("#")) {
                // The span covers the "#" but the listener gets the text after it, with
                // punctuation kept: "#tag," reports "tag,".
                spannableString.setSpan(new HashtagClickableSpan(word.substring(1), listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(colorHashtag), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableString.append(" ");
        }

        return spannableString;
    }

    private static class HashtagClickableSpan extends ClickableSpan {
        private String word;
        private onHashtagClickListener listener;

        private HashtagClickableSpan(String word, onHashtagClickListener listener) {
            this.word = word;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener!=null)
                listener.onHashtagClicked(word);
        }

        /**
         * Uses the paint's link color and removes the underline that ClickableSpan draws by
         * default.
         */
        public void updateDrawState(TextPaint ds) {
            // link color
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);      // remove underline
        }
    }

    public static interface onHashtagClickListener {
        void onHashtagClicked(String hashtag);
    }
}
