package com.misalin.androidplaybulbcolor;

/**
 * Hex helpers for colours. The screens call only these statics: they turn the hex text typed by
 * the user or built from a bulb's bytes into an ARGB int, and an ARGB int back into text.
 */
public class ColorPickerPreference {

    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * "#aarrggbb": alpha first, two lower-case digits per channel, 9 characters in all.
     */
    public static String convertToARGB(int color) {
        return String.format("#%08x", color);
    }

    /**
     * "#rrggbb": the alpha is left out, 7 characters in all.
     */
    public static String convertToRGB(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }

    /**
     * Reads "#AARRGGBB", "AARRGGBB", "#RRGGBB" or "RRGGBB" in any case. Six digits mean an
     * opaque colour, so "FF0000" gives 0xFFFF0000; any other length or a non-hex digit throws.
     */
    public static int convertToColorInt(String argb) throws IllegalArgumentException {
        if (argb.startsWith("#")) {
            argb = argb.substring(1);
        }
        if (argb.length() == 6) {
            argb = "ff" + argb;
        } else if (argb.length() != 8) {
            throw new IllegalArgumentException("Not a 6 or 8 digit hex colour: " + argb);
        }
        int color = 0;
        for (int i = 0; i < argb.length(); i++) {
            int digit = HEX_DIGITS.indexOf(Character.toLowerCase(argb.charAt(i)));
            if (digit < 0) {
                throw new NumberFormatException("Not a hex digit in colour: " + argb);
            }
            color = (color << 4) | digit;
        }
        return color;
    }
}
