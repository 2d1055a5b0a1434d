/*
 * Holds one menu entry read from a JSON object, with a link to its parent entry and a list of
 * child entries that is attached after construction and stays null until then.
 */
package com.cybenia.myAPP.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO Voce di menù (nodo/foglia)
 */

public class VoceMenu {

    public String label;
    private VoceMenu parent;
    private ArrayList subMenu;
    public String url;
    public String imgUrl;
    public String name;
    public boolean selected = false;

    /**
     * Each of the four keys is read with getString, so a missing key throws JSONException; extra
     * keys such as "analytics" are ignored.
     */
    public VoceMenu(JSONObject voce, VoceMenu parent) throws JSONException {
        Log.d("menu","nuovo nodo : " + voce.getString("label") + ", url immagine: " + voce.getString("icon"));
        this.label = voce.getString("label");
        this.imgUrl = voce.getString("icon");
        this.url = voce.getString("uri");
        this.name = voce.getString("name");
        this.parent = parent;
    }

    public ArrayList getSubMenu() {
        return this.subMenu;
    }

    public void addSubMenu(ArrayList subMenu) {
        this.subMenu = subMenu;
    }

    public String getName() {
        return this.name;
    }

    public VoceMenu getParent() {
        return this.parent;
    }

    /**
     * A uri of "#" in any letter case marks a node that only groups children, so {"uri":"#"} gives
     * false and any real address gives true.
     */
    public boolean isLeaf() {
        return !this.url.equalsIgnoreCase("#");
    }
}
