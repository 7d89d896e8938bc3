/*
 * Plain data holder pairing a percentage value with a color integer.
 */
package com.landerio.sitaralotto.utils;

public class ProgressItem {

    public float progressItemPercentage;
    public int color;
}
