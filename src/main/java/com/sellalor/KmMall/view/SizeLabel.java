package com.sellalor.KmMall.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/**
 * An {@link Html.TagHandler} that sets the text of the page's {@code <title>} to a size in px,
 * e.g. the session time on top of a seckill tab:
 * {@code Html.fromHtml("<html><head><title><big>10:00</big></title></head><body>...", null, new SizeLabel(px))}.
 * The HTML parser moves styled text out of the title into a body of its own; then the text of
 * that next body gets the size.
 */
public class SizeLabel implements Html.TagHandler {
    private final int size;
    private int startIndex;
    private boolean titleMoved;

    /** @param size text size in px */
    public SizeLabel(int size) {
        this.size = size;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        boolean title = "title".equalsIgnoreCase(tag);
        if (!title && !(titleMoved && "body".equalsIgnoreCase(tag))) {
            return;
        }
        if (opening) {
            startIndex = output.length();
        } else if (output.length() > startIndex) {
            output.setSpan(new AbsoluteSizeSpan(size), startIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleMoved = false;
        } else {
            titleMoved = title;
        }
    }
}
