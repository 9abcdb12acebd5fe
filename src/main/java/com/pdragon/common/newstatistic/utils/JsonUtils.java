package com.pdragon.common.newstatistic.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonUtils {
    /** Copies every key of from into to, replacing what to held under it. */
    public static void merge(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
