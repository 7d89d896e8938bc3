package com.landerio.sitaralotto.helper;

/**
 * App-wide settings. BASE_URL and GAME_MODE are read at each use, so they can be changed while the
 * app runs: GAME_MODE other than 1 turns the game off and stops the reload cycle.
 */
public class AppConstant {

    /**
     * Tests point this at their mock server before any screen builds Retrofit.
     */
    public static String BASE_URL = "http://localhost:8080/";
    public static int GAME_MODE = 1;
    public static final String CURRENCY_SIGN = "₹";
    public static final int MIN_DEPOSIT_LIMIT = 100;
    public static final int MAX_DEPOSIT_LIMIT = 50000;
}
