// Stand-in for the maker's HashonHelper, which no registry serves: JSON text to an object, through Gson.
package com.mob.tools.utils;

public class HashonHelper {

    public static <T> T fromJson(String json, Class<T> type) {
        return Hashon.GSON.fromJson(json, type);
    }
}
