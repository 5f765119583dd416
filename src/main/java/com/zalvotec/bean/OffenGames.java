/*
 * A list of game entries, each with a name and a name colour string.
 */
package com.zalvotec.bean;

import java.util.ArrayList;

public class OffenGames {


    public ArrayList<OffenGame> often_game;

    public static class OffenGame{
        public String name_colour;
        public String game_name;
    }
}
