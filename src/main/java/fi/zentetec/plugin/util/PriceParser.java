/*
 * Converts price text like "2.5m" to a double, scaling by a trailing t, b, m or k.
 */
package fi.zentetec.plugin.util;

public class PriceParser {

    public static double parse(String input) {

        // Lowercasing lets "5K" match; null input throws NullPointerException here, outside the
        // catch.
        String s = input.toLowerCase().trim();

        try {
            if (s.endsWith("t")) {
                return Double.parseDouble(s.replace("t", "")) * 1_000_000_000_000D;
            }
            if (s.endsWith("b")) {
                return Double.parseDouble(s.replace("b", "")) * 1_000_000_000D;
            }
            if (s.endsWith("m")) {
                return Double.parseDouble(s.replace("m", "")) * 1_000_000D;
            }
            if (s.endsWith("k")) {
                // Example: "1.5k" becomes "1.5", giving 1500.0.
                return Double.parseDouble(s.replace("k", "")) * 1_000D;
            }

            return Double.parseDouble(s);

        } catch (NumberFormatException e) {
            // The message shows the original, untrimmed input.
            throw new IllegalArgumentException("Invalid price: " + input);
        }
    }
}
