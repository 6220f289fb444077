// Stand-in for the maker's Hashon, which no registry serves: maps to JSON text and back, through Gson.
package com.mob.tools.utils;

import com.google.gson.Gson;

import java.util.HashMap;

public class Hashon {
    static final Gson GSON = new Gson();

    public String fromHashMap(HashMap<String, Object> map) {
        return GSON.toJson(map);
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, Object> fromJson(String json) {
        return GSON.fromJson(json, HashMap.class);
    }
}
