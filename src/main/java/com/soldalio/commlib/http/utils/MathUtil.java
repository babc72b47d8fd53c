package com.soldalio.commlib.http.utils;

import java.util.Random;

public class MathUtil {

    private static final Random random = new Random();

    /**
     * A random int from min to max, both included. The range is counted in long, so
     * (0, Integer.MAX_VALUE) does not overflow.
     */
    public static int getRandomInteger(int min, int max) {
        return (int) (min + (long) (random.nextDouble() * ((long) max - min + 1)));
    }
}
