package com.evsafen.ui.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A JSON object read through org.json. getString gives "" for a missing or null value; the other
 * getters throw.
 */
public class JieJSONObject {

    private final JSONObject json;

    public JieJSONObject(String text) throws JSONException {
        this(new JSONObject(text));
    } // constructor

    private JieJSONObject(JSONObject json) {
        this.json = json;
    } // constructor

    public JieJSONObject getObject(String name) throws JSONException {
        return new JieJSONObject(json.getJSONObject(name));
    } // getObject

    public ArrayList<JieJSONObject> getJSONArrayList(String name) throws JSONException {
        JSONArray array = json.getJSONArray(name);
        ArrayList<JieJSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(new JieJSONObject(array.getJSONObject(i)));
        return list;
    } // getJSONArrayList

    public int getInt(String name) throws JSONException {
        return json.getInt(name);
    } // getInt

    public boolean getBoolean(String name) throws JSONException {
        return json.getBoolean(name);
    } // getBoolean

    public String getString(String name) throws JSONException {
        return contains(name) ? json.getString(name) : "";
    } // getString

    // 有值且不為 null
    public boolean contains(String name) {
        return !json.isNull(name);
    } // contains
} // JieJSONObject
