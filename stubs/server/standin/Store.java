/*
 * The stand-in server's in-memory store, loaded from the seed files in stubs/data (seed-*.json,
 * one per area; arrays under the same name are joined). Images are kept in the seed as colours
 * ("#RRGGBB") and handed out as small solid PNGs in Base64, as the app expects them.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Store {
    static final String[] PARTS = {"core", "account", "shop", "cart", "order", "promo", "community", "elevator", "service"};
    private JSONObject data;

    public Store() {
        reset();
    }

    /** Reloads every seed part, dropping all changes. */
    public synchronized void reset() {
        data = new JSONObject();
        for (String part : PARTS) {
            try (InputStream in = Store.class.getResourceAsStream("/seed-" + part + ".json")) {
                if (in == null) {
                    continue;
                }
                JSONObject seed = new JSONObject(new String(StandInServer.readAll(in), StandardCharsets.UTF_8));
                for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = seed.get(key);
                    if (value instanceof JSONArray && data.has(key)) {
                        JSONArray all = data.getJSONArray(key);
                        for (int i = 0; i < ((JSONArray) value).length(); i++) {
                            all.put(((JSONArray) value).get(i));
                        }
                    } else {
                        data.put(key, value);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("seed-" + part + ".json: " + e, e);
            }
        }
    }

    /** The named list, created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            put(data, name, list);
        }
        return list;
    }

    /** A seed value that is not a list (settings, texts). */
    public Object value(String name) {
        return data.opt(name);
    }

    /** Items of a list whose fields equal the given key/value pairs (compared as strings). */
    public List<JSONObject> findAll(String name, String... keyValues) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray list = list(name);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && matches(item, keyValues)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The first matching item, or null. */
    public JSONObject find(String name, String... keyValues) {
        List<JSONObject> found = findAll(name, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Removes the matching items; returns how many went. */
    public int remove(String name, String... keyValues) {
        JSONArray list = list(name);
        int removed = 0;
        for (int i = list.length() - 1; i >= 0; i--) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && matches(item, keyValues)) {
                list.remove(i);
                removed++;
            }
        }
        return removed;
    }

    private static boolean matches(JSONObject item, String... keyValues) {
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            if (!keyValues[k + 1].equals(item.optString(keyValues[k], null))) {
                return false;
            }
        }
        return true;
    }

    /** The next number of a named counter, starting above the seed's highest. */
    public int nextId(String counter) {
        JSONObject counters = data.optJSONObject("counters");
        if (counters == null) {
            counters = new JSONObject();
            put(data, "counters", counters);
        }
        int next = counters.optInt(counter, 1000) + 1;
        put(counters, counter, next);
        return next;
    }

    /** JSONObject.put without the checked exception (names here are never null). */
    public static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Text as the app's chat and comment screens expect it: the GBK reading of its UTF-8 bytes. */
    public static String gbk(String text) {
        return new String(text.getBytes(StandardCharsets.UTF_8), Charset.forName("GBK"));
    }

    /** A colour "#RRGGBB" as a 16x16 solid PNG in Base64; any other text is taken as Base64 already. */
    public static String image(String colour) {
        if (colour == null || colour.isEmpty()) {
            return "";
        }
        if (!colour.startsWith("#")) {
            return colour;
        }
        int rgb = Integer.parseInt(colour.substring(1), 16);
        return Base64.getEncoder().encodeToString(png(rgb, 16, 16));
    }

    static byte[] png(int rgb, int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
