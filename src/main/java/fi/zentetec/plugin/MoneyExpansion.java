/*
 * Exposes a player's stored balance to PlaceholderAPI under the "moneyplugin" identifier.
 * PlaceholderAPI calls onRequest with the text after the identifier, and the balance is read from
 * the plugin's data manager by UUID.
 */
package fi.zentetec.plugin;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class MoneyExpansion extends PlaceholderExpansion {

    private final MoneyPlugin plugin;

    public MoneyExpansion(MoneyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "moneyplugin";
    }

    @Override
    public @NotNull String getAuthor() {
        return "MoneyPlugin";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps PlaceholderAPI from unregistering the expansion when PlaceholderAPI
        // itself reloads.
        return true;
    }

    /**
     * %moneyplugin_balance%     -> formatted balance (e.g. 1.3M)
     * %moneyplugin_balance_raw% -> raw balance (e.g. 1300000)
     */
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // A null player means no player context, so "0" is returned instead of a lookup.
        if (player == null) return "0";
        double balance = plugin.getDataManager().getBalance(player.getUniqueId());
        // Matching is case-insensitive, so "Balance_RAW" works too; any other text returns null,
        // which PlaceholderAPI treats as an unknown placeholder.
        return switch (params.toLowerCase()) {
            case "balance"     -> MoneyFormatter.format(balance);
            case "balance_raw" -> String.format("%.0f", balance);
            default            -> null;
        };
    }
}
