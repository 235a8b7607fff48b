package com.sellalor.KmMall.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: number formats, masks, spans, and the rules for the shop's links.
 * <p>
 * Links: {@link #contains} accepts only http(s) URLs of the shop's own hosts (mall.example,
 * shop.example and their sub-domains) and of the live800 service. Among them a product page is
 * ".../product/&lt;skuId&gt;.html" (or has a productSkuId=&lt;id&gt; parameter) and a search page has a
 * keyword=&lt;word&gt; (or kw=) parameter; {@link #substringPath} gives that id or word.
 */
public class StringUtils {

    private static final Pattern HOST = Pattern.compile("^https?://([^/:?#]+)", Pattern.CASE_INSENSITIVE);
    private static final String[] TRUSTED_DOMAINS = {"mall.example", "shop.example", "live800.com"};
    private static final Pattern PRODUCT = Pattern.compile("/product/(\\d+)\\.html|[?&]productSkuId=(\\d+)");
    private static final Pattern SEARCH = Pattern.compile("[?&](?:keyword|kw)=([^&#]*)");

    private StringUtils() {
    }

    // ---- numbers ----

    /** Two decimals, rounded half up, no grouping: 9.9 gives "9.90" (parseable again). */
    public static String formatDouble(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number without a zero fraction: 10.0 gives "10", 2.50 gives "2.5", 0 gives "0". */
    public static String isZero(double value) {
        if (value == 0) {
            return "0";
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** The int in the text (ignoring spaces); 0 when it is not one. */
    public static int StringToInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True for 1 to 9 digits, i.e. text that Integer.parseInt always takes. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d{1,9}");
    }

    /** A price range label "low-high" as the search parameter "low,high". */
    public static String replacePrice(String priceName) {
        return priceName.replace("元", "").replace("¥", "").replace(" ", "").replace("-", ",");
    }

    // ---- time strings ----

    /** The "HH:mm" of a time string: "2017-05-01 10:00:00" gives "10:00". */
    public static String substring(String time) {
        if (time == null) {
            return "";
        }
        String value = time.trim();
        int space = value.lastIndexOf(' ');
        if (space >= 0) {
            value = value.substring(space + 1);
        }
        return value.length() > 5 ? value.substring(0, 5) : value;
    }

    /**
     * The same time on the next day, in the same format: a session ending at "00:00" ends at the
     * coming midnight. "2017-05-01 00:00:00" gives "2017-05-02 00:00:00", "00:00" gives "24:00".
     */
    public static String changeDate(String time) {
        if (time == null) {
            return null;
        }
        String value = time.trim();
        for (String pattern : TimeFormatUtil.PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(value, pos);
            if (date == null || pos.getIndex() != value.length()) {
                continue;
            }
            if (pattern.startsWith("HH")) {
                int colon = value.indexOf(':');
                return (Integer.parseInt(value.substring(0, colon)) + 24) + value.substring(colon);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return format.format(calendar.getTime());
        }
        return value;
    }

    // ---- masks and cuts ----

    /** A mobile number with its middle four digits hidden: "138****1234". */
    public static String getConfoundPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 11) {
            return stringMix(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Hides the middle of a name or number, keeping its first and last characters. */
    public static String stringMix(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        int length = text.length();
        if (length >= 11) {
            return text.substring(0, 3) + "****" + text.substring(length - 4);
        }
        if (length <= 2) {
            return text.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(text.charAt(0));
        for (int i = 1; i < length - 1; i++) {
            sb.append('*');
        }
        return sb.append(text.charAt(length - 1)).toString();
    }

    /** The first maxLength characters of text followed by suffix when text is longer. */
    public static String getAbbreviationsString(int maxLength, String suffix, String text) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + (suffix == null ? "" : suffix);
    }

    // ---- spans and html ----

    /** HTML: before + colored (in a font of color) + after, each part escaped. */
    public static String getHtmlFontText(String before, String colored, String after, String color) {
        return TextUtils.htmlEncode(before) + "<font color='" + color + "'>" + TextUtils.htmlEncode(colored) + "</font>"
                + TextUtils.htmlEncode(after);
    }

    /** The lines joined by line breaks (null lines left out). */
    public static Spanned getMultiLineSpan(String[] lines) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (lines != null) {
            for (String line : lines) {
                if (line == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        }
        return builder;
    }

    /** text with part1 drawn in color1 and part2 (the first one after part1) in color2. */
    public static SpannableStringBuilder getColorTextSpan(String text, int color1, int color2, String part1, String part2) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int end1 = setSpan(builder, new ForegroundColorSpan(color1), part1, 0);
        setSpan(builder, new ForegroundColorSpan(color2), part2, end1);
        return builder;
    }

    /** text with part on a bgColor background in textColor. */
    public static SpannableStringBuilder getBackgroundSpan(String text, int bgColor, int textColor, String part) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.lastIndexOf(part);
        builder.setSpan(new BackgroundColorSpan(bgColor), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(textColor), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** text with part drawn as a label: textColor on a bgColor rounded rectangle of radius px. */
    public static SpannableStringBuilder getRoundBackgroundSpan(String text, int bgColor, int textColor, int radius, String part) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        setSpan(builder, new RoundBackgroundSpan(bgColor, textColor, radius), part, 0);
        return builder;
    }

    /** text with the characters from start (inclusive) to end (exclusive) in color. */
    public static SpannableStringBuilder getForegroundColorSpanByIndex(String text, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** Spans the first part at or after from (the callers' parts are in the text); returns its end. */
    private static int setSpan(SpannableStringBuilder builder, Object span, String part, int from) {
        int start = builder.toString().indexOf(part, from);
        builder.setSpan(span, start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return start + part.length();
    }

    /** Draws its text on a rounded rectangle. */
    static class RoundBackgroundSpan extends ReplacementSpan {
        private final int mBgColor;
        private final int mTextColor;
        private final int mRadius;

        RoundBackgroundSpan(int bgColor, int textColor, int radius) {
            mBgColor = bgColor;
            mTextColor = textColor;
            mRadius = radius;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end)) + 2 * mRadius;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            int color = paint.getColor();
            float width = paint.measureText(text, start, end);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            paint.setColor(mBgColor);
            canvas.drawRoundRect(new RectF(x, y + metrics.ascent, x + width + 2 * mRadius, y + metrics.descent),
                    mRadius, mRadius, paint);
            paint.setColor(mTextColor);
            canvas.drawText(text, start, end, x + mRadius, y, paint);
            paint.setColor(color);
        }
    }

    // ---- links ----

    /** True for an http(s) URL of the shop's own hosts or of the live800 service. */
    public static boolean contains(String path) {
        if (path == null) {
            return false;
        }
        Matcher matcher = HOST.matcher(path.trim());
        if (!matcher.find()) {
            return false;
        }
        String host = matcher.group(1).toLowerCase(Locale.US);
        for (String domain : TRUSTED_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** True for a product page of the shop. */
    public static boolean contains_product(String path) {
        return contains(path) && PRODUCT.matcher(path).find();
    }

    /** True for a search page of the shop (one with a keyword). */
    public static boolean contains_search(String path) {
        return contains(path) && !PRODUCT.matcher(path).find() && SEARCH.matcher(path).find();
    }

    /**
     * The product id of a product page, the keyword (URL-decoded) of a search page, or null
     * for any other page.
     */
    public static String substringPath(String path) {
        if (path == null) {
            return null;
        }
        Matcher product = PRODUCT.matcher(path);
        if (product.find()) {
            return product.group(1) != null ? product.group(1) : product.group(2);
        }
        Matcher search = SEARCH.matcher(path);
        if (search.find() && search.group(1).length() > 0) {
            try {
                return URLDecoder.decode(search.group(1), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return search.group(1);
            }
        }
        return null;
    }

    /** The title shown before a page reports its own: "在线咨询" for live800, else the app name. */
    public static String containsTitle(Context context, String path) {
        if (path != null && path.contains("live800")) {
            return "在线咨询";
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
