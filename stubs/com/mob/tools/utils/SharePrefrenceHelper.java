// Stand-in for the maker's SharePrefrenceHelper, which no registry serves: objects kept in the app's
// SharedPreferences, each as its Java serialized form in Base64 text, so that it comes back as it was put.
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one SharedPreferences file named name_version, picked by open(), which must run before any
 * other call. Each value is Java-serialized, Base64-encoded and stored as a string, so values must
 * be Serializable, and a write or read that fails raises IllegalStateException.
 */
public class SharePrefrenceHelper {
    private final Context context;
    private SharedPreferences prefs;

    public SharePrefrenceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void open(String name, int version) {
        prefs = context.getSharedPreferences(name + "_" + version, Context.MODE_PRIVATE);
    }

    public HashMap<String, Object> getAll() {
        HashMap<String, Object> all = new HashMap<>();
        for (String key : prefs.getAll().keySet()) {
            all.put(key, getObj(key));
        }
        return all;
    }

    /**
     * The stored object, or null when the key is missing.
     */
    public Object getObj(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void putObj(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        put(editor, key, value);
        editor.commit();
    }

    public void putAll(HashMap<String, Object> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
}
