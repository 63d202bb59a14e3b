package fi.zentetec.plugin;

public class MoneyFormatter {

    private static final double THOUSAND = 1_000.0;
    private static final double MILLION  = 1_000_000.0;
    private static final double BILLION  = 1_000_000_000.0;
    private static final double TRILLION = 1_000_000_000_000.0;

    /**
     * Uses the largest unit the amount reaches once rounded, with one decimal place, e.g.
     * 1_300_000 gives "1.3M" and 999_960 gives "1M" (not "1000K").
     */
    public static String format(double amount) {
        String result;
        if (amount >= TRILLION - BILLION / 20) {
            result = String.format("%.1fT", amount / TRILLION);
        } else if (amount >= BILLION - MILLION / 20) {
            result = String.format("%.1fB", amount / BILLION);
        } else if (amount >= MILLION - THOUSAND / 20) {
            result = String.format("%.1fM", amount / MILLION);
        } else if (amount >= THOUSAND - 0.5) {
            result = String.format("%.1fK", amount / THOUSAND);
        } else {
            // Amounts that round under 1000, negatives included, print as whole numbers without a
            // suffix.
            return String.format("%.0f", amount);
        }
        // Drops a trailing ".0" before the suffix, so 2_000_000 gives "2M" while 1_500_000 stays
        // "1.5M".
        return result.replaceAll("\\.0([KMBT])$", "$1");
    }
}
