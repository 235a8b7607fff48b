// Stand-in for the shop server: its JSON, Base64 and PNG helpers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import javax.imageio.ImageIO;

/** Small JSON, Base64 and PNG helpers of the shop server stand-in. */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** 3x5 bitmap digits, rows of 3 bits from the top. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private Json() {
    }

    /** An object from key/value pairs; values are converted by {@link #el}. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(el(item));
        }
        return a;
    }

    /** A JSON value: doubles rounded to cents, collections element by element, the rest as Gson writes it (null too). */
    static JsonElement el(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Double) {
            return new JsonPrimitive(r2((Double) v));
        }
        if (v instanceof Collection) {
            return a((Collection<?>) v);
        }
        return GSON.toJsonTree(v);
    }

    /** The string value of a key ("" when absent or null). */
    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int i(JsonObject o, String k, int def) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The request parameters (a JSON object's text); {} when none are sent. */
    static JsonObject parse(String text) {
        return text == null || text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A PNG of w x h in the color of seed's hash, with the digits of text drawn in bitmap
     * glyphs (no fonts needed), plus noise lines when noisy (the captcha).
     */
    static byte[] png(int w, int h, String text, int seed, boolean noisy) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.util.Random rnd = new java.util.Random(seed);
        int bg = noisy ? 0xF2F2F2 : (0x808080 | (rnd.nextInt(0xFFFFFF) & 0x7F7F7F));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, bg);
            }
        }
        String digits = text.replaceAll("\\D", "");
        int n = Math.max(1, digits.length());
        int cell = Math.max(1, Math.min(w / (n * 4 + 1), h / 7));
        int x0 = (w - (n * 4 - 1) * cell) / 2;
        int y0 = (h - 5 * cell) / 2;
        for (int k = 0; k < digits.length(); k++) {
            int glyph = DIGITS[digits.charAt(k) - '0'];
            int color = noisy ? rnd.nextInt(0x80) << 16 | rnd.nextInt(0x80) << 8 | rnd.nextInt(0x80) : 0xFFFFFF;
            int dy = noisy ? rnd.nextInt(3) - 1 : 0;
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 0) {
                    continue;
                }
                int gx = x0 + (k * 4 + bit % 3) * cell;
                int gy = y0 + (bit / 3 + dy) * cell;
                for (int y = Math.max(0, gy); y < Math.min(h, gy + cell); y++) {
                    for (int x = Math.max(0, gx); x < Math.min(w, gx + cell); x++) {
                        img.setRGB(x, y, color);
                    }
                }
            }
        }
        for (int l = 0; noisy && l < 4; l++) {
            int ya = rnd.nextInt(h);
            int yb = rnd.nextInt(h);
            for (int x = 0; x < w; x++) {
                img.setRGB(x, Math.min(h - 1, ya + (yb - ya) * x / w), 0x999999);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
