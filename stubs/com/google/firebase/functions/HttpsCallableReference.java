// Stand-in for Cloud Functions for Firebase (not served): calls answer from the "functions" object of the
// stand-in data file (see com.google.firebase.firestore.FirebaseFirestore); a function not listed there
// fails with NOT_FOUND, as an undeployed function does.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call() {
        JSONObject functions = StandInData.section("functions");
        if (!functions.has(name)) {
            return Tasks.forException(new Exception("NOT_FOUND: function " + name + " is not deployed"));
        }
        return Tasks.forResult(new HttpsCallableResult(fromJson(functions.opt(name))));
    }

    /** JSON as the Functions SDK decodes it: Integer/Long/Double, String, Boolean, Map, List, null. */
    private static Object fromJson(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.opt(i)));
            return list;
        }
        return value;
    }
}
