/*
 * Builds a two-level model from a JSON object: the outer object keeps title, width and height
 * strings and one list, and each element of the "gamelist" and "actions" arrays becomes a
 * SecondHomeGame with title, icon, action and a nested Game. Both constructors read their keys
 * through the same constants, so renaming one changes parsing at both levels. Parsing is lenient:
 * a missing key leaves its field null, and a JSONException ends parsing but keeps the fields and
 * entries already read.
 */
package com.zalvotec.bean;

import com.zalvotec.model.Game;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondGameList implements Serializable {
    public String title;
    public String width;
    public String height;
    /**
     * Created when the object is built, so it is empty rather than null after either constructor.
     * Entries from "gamelist" come before those from "actions": two games and one action give size
     * 3, with the action at index 2.
     */
    public ArrayList<SecondHomeGame> gamelist = new ArrayList<>();

    public SecondGameList(){

    }
    @Override
    public String toString() {
        return "SecondGameList{" +
                "title='" + title + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", gamelist=" + gamelist +
                '}';
    }

    /**
     * Key names shared with the nested SecondHomeGame constructor; WIETH holds the "width" key.
     */
    public static final String TITLE = "title";
    public static final String WIETH = "width";
    public static final String HEIGHT = "height";
    public static final String GAMELIST = "gamelist";
    public static final String ACTIONS = "actions";
    public static final String INFO = "info";
    public static final String ICON = "icon";
    public static final String ACTION = "action";
    public SecondGameList(JSONObject object) {
        try {
            if (object.has(TITLE)) {
                title = object.getString(TITLE);
            }
            if (object.has(WIETH)) {
                width = object.getString(WIETH);
            }
            if (object.has(HEIGHT)) {
                height = object.getString(HEIGHT);
            }
            if (object.has(GAMELIST)) {
                JSONArray gamelist = object.getJSONArray(GAMELIST);
                if (gamelist != null && gamelist.length() > 0 ) {
                    for (int i = 0; i < gamelist.length(); i++) {
                        this.gamelist.add(new SecondHomeGame((JSONObject) (gamelist.get(i))));
                    }
                }
            }
            // actions are appended to the same list as games
            if (object.has(ACTIONS)) {
                JSONArray actions = object.getJSONArray(ACTIONS);
                if (actions != null && actions.length() > 0 ) {
                    for (int i = 0; i < actions.length(); i++) {
                        this.gamelist.add(new SecondHomeGame((JSONObject) (actions.get(i))));
                    }
                }
            }
        } catch (JSONException e) {
            // Printing the trace is the only handling, so the caller still gets an object holding
            // every key read before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Static nested and Serializable so that the outer list can be serialized together with its
     * entries.
     */
    public static class SecondHomeGame implements Serializable {
        public String title;
        public String icon;
        public Game info;
        public String action;

        @Override
        public String toString() {
            return "SecondHomeGame{" +
                    "title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", info=" + info +
                    ", action='" + action + '\'' +
                    '}';
        }

        public SecondHomeGame(){

        }


        /**
         * Reads each key only when it is present, so absent keys leave nulls. Unlike the outer
         * constructor it catches any Exception, including one from the Game constructor; because
         * "info" is read last, a failure there still keeps title, icon and action.
         */
        public SecondHomeGame(JSONObject socile) {

            try {
                if (socile.has(TITLE)) {
                    this.title = socile.getString(TITLE);
                }
                if (socile.has(ICON)) {
                    this.icon = socile.getString(ICON);
                }

                if (socile.has(ACTION)) {
                    this.action = socile.getString(ACTION);
                }
                if (socile.has(INFO)) {
                    JSONObject info = socile.getJSONObject(INFO);
                    this.info = new Game(info);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
