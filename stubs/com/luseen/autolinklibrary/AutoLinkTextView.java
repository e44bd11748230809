/*
 * Stand-in for AutoLinkTextView of the AutoLinkTextView library, which no registry serves. A
 * TextView that, when given text through setAutoLinkText, turns every match of the custom
 * pattern (when MODE_CUSTOM is added) into a tappable span in the custom mode colour, without
 * underline; a tap passes the matched text to the AutoLinkOnClickListener. Set the modes, colour
 * and pattern before the text.
 */
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {

    private final EnumSet<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private int customModeColor = Color.RED;
    private String customRegex;
    private String autoLinkText;
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            modes.add(mode);
        }
    }

    public void setCustomModeColor(int customModeColor) {
        this.customModeColor = customModeColor;
    }

    public void setCustomRegex(String regex) {
        this.customRegex = regex;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public String getAutoLinkText() {
        return autoLinkText;
    }

    public void setAutoLinkText(String text) {
        autoLinkText = text;
        if (text == null) {
            setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (modes.contains(AutoLinkMode.MODE_CUSTOM) && customRegex != null && !customRegex.isEmpty()) {
            Matcher matcher = Pattern.compile(customRegex).matcher(text);
            while (matcher.find()) {
                if (matcher.end() <= matcher.start()) {
                    continue;
                }
                final String matched = matcher.group();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onAutoLinkTextClick(AutoLinkMode.MODE_CUSTOM, matched);
                        }
                    }

                    // Only the mode colour is drawn here; the library's span also switches to a
                    // selected-state colour (setSelectedStateColor) while pressed, which this stub
                    // lacks.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(customModeColor);
                        ds.setUnderlineText(false);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(spannable);
    }
}
