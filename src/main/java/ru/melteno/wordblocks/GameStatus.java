/*
 * Holds the string keys for saved game state (field, mode, score, words, next figure, speed) and a
 * private holder for one cell's colours, letter and fixed flag.
 */
package ru.melteno.wordblocks;

public class GameStatus {
    public static String FIELD = "field";
    public static String MODE = "mode";
    public static String SCORE = "score";
    public static String WORDS = "words";
    public static String NEXT_FIGURE = "next_figure";
    /**
     * The key's value, "gameSpeed", differs from the constant's name.
     */
    public static String SPEED = "gameSpeed";

    private class CellStatus {
        int lineColor, bgColor;
        char let;
        boolean fixed;
    }
}
