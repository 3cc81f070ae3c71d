package com.zallalio.health.views.widgets;

/**
 * Picks a colour from a fixed palette by a key's hash, so the same key always gets the same colour.
 */
public class ColorGenerator {

    // Dark enough for white text on top.
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF3949AB,
            0xFF1E88E5, 0xFF00897B, 0xFF43A047, 0xFFF4511E});

    private final int[] mColors;

    private ColorGenerator(int[] colors) {
        mColors = colors;
    }

    /**
     * Throws on a null key.
     */
    public int getColor(Object key) {
        // floorMod keeps a negative hash in range: a hash of -1 picks the last colour, index 7.
        return mColors[Math.floorMod(key.hashCode(), mColors.length)];
    }
}
