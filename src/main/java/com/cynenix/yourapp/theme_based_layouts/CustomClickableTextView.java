/*
 * A TextView that makes each occurrence of one chosen word clickable. Once setClickableWord stores
 * the word and listener, every later text change wraps all matches in a non-underlined span
 * colored blue_dark that forwards taps to the listener. The spanned text is then set back and link
 * movement is enabled so the spans receive touches. Text set before setClickableWord stays plain
 * until the text changes again.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lamiaapp.comune_roncofreddo.R;

import android.support.v4.content.ContextCompat;

/**
 *
 * Custom TextView to add a clickable
 * word to the full text of a TextView
 *
 */

public class CustomClickableTextView extends AppCompatTextView {

    /**
     * Empty by default, which keeps onTextChanged from adding any spans.
     */
    private String clickableWord = "";
    private OnClickListener clickListener;
    private boolean spanApplied = false;

    public CustomClickableTextView(Context context) {
        super(context);
    }

    public CustomClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Span is applied once per text change: the setText call below re-enters this method, and
     * spanApplied, set while the span is applied, stops the recursion.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Without both a non-empty word and a listener, the text stays plain.
        if (clickableWord == null || clickableWord.length() <= 0 || clickListener == null ) {
            return;
        }

        if (text != null && !spanApplied) {
            spanApplied = true;
            String line = text.toString();

            // Built from the incoming text, so spans that text already carried are kept alongside
            // the new ones.
            SpannableString span = new SpannableString(text);
            // Each instance reads clickListener when tapped, so a later setClickableWord also
            // changes where existing spans send their clicks.
            class Click extends ClickableSpan {

                @Override
                public void onClick(View v) {
                    clickListener.onClick(v);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.blue_dark));
                }
            }

            // The search resumes one character after the last match start, so overlapping matches
            // are found: "aa" in "aaa" gets spans at 0..2 and 1..3.
            int startIndexOfLink = line.indexOf(clickableWord);
            while (startIndexOfLink >= 0) {
                // EXCLUSIVE_EXCLUSIVE keeps characters later inserted at either edge of the word
                // out of the span.
                span.setSpan(new Click(), startIndexOfLink, startIndexOfLink + clickableWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndexOfLink = line.indexOf(clickableWord, startIndexOfLink + 1);
            }
            spanApplied = true;
            setText(span);
            setClickable(true);
            // LinkMovementMethod is what routes touches on the text to ClickableSpan.onClick.
            setMovementMethod(LinkMovementMethod.getInstance());
            // Reset so the next text change from outside gets its spans applied again.
            spanApplied = false;
        }
    }

    /**
     * @param word the part of the text that becomes clickable
     * @param listener callback applied on the clickable word
     */
    public void setClickableWord(String word, OnClickListener listener) {
        // A null word or listener is ignored and the previous pair stays; an empty word is stored
        // and turns spanning off.
        if (word != null && listener != null) {
            this.clickableWord = word;
            this.clickListener = listener;
        }
    }
}
