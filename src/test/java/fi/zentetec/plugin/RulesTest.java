/*
 * Checks the rules the jobs rest on. These cover price parsing and money formatting, each bad
 * argument of /pay, /money and /ah sell, and page limits. They also cover purchases that must
 * fail, a full inventory, and a config with malformed shop entries. Most refusals are also checked
 * to leave balances and items unchanged.
 */
package fi.zentetec.plugin;

import fi.zentetec.plugin.util.PriceParser;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static fi.zentetec.plugin.MoneyFormatter.format;
import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

/** The rules and error paths the jobs rest on. */
class RulesTest extends PluginTestBase {

    /** Bad shop entries and sell prices of every kind; only Gem, Gold, Odd and Log load. */
    static final String CONFIG = """
        default-sell-price: 0.25
        shop-items:
          - {key: gem, material: DIAMOND, display-name: Gem, buy: 10, sell: 500}
          - {key: gold, material: GOLD_INGOT, display-name: Gold, buy: 10, sell: 80}
          - {key: nobuy, material: IRON_INGOT, display-name: Iron, sell: 3}
          - {key: text, material: BREAD, display-name: Bread, buy: cheap, sell: 1}
          - {key: nomat, display-name: Nothing, buy: 1, sell: 1}
          - {key: odd, material: UNOBTAINIUM, display-name: Odd, buy: 5, sell: 9}
          - {key: log, material: oak_log, display-name: Log, buy: 4, sell: 2}
          - just text
        sell-prices:
          DiAmond: 7
          unobtainium: 99
        """;

    /**
     * Suffixes k, m, b and t work in either case, and surrounding spaces are ignored. A bare
     * suffix, a second point, an unknown suffix, and the words NaN and Infinity all throw.
     */
    @Test
    void priceParserReadsSuffixesAndRejectsBadInput() {
        assertEquals(500, PriceParser.parse("500"));
        assertEquals(1_000, PriceParser.parse("1k"));
        assertEquals(2_500_000, PriceParser.parse(" 2.5M "));
        assertEquals(1e9, PriceParser.parse("1b"));
        assertEquals(3e12, PriceParser.parse("3T"));
        for (String bad : List.of("", "abc", "k", "1.2.3m", "5x", "NaN", "Infinity")) {
            assertThrows(IllegalArgumentException.class, () -> PriceParser.parse(bad), bad);
        }
    }

    /**
     * One decimal is kept and a trailing .0 is dropped, so 1040 is 1.04K and prints as 1K. Below a
     * thousand no fraction shows.
     */
    @Test
    void moneyFormatterUsesUnitsAndDropsTrailingZero() {
        assertEquals("1.5K", format(1_500));
        assertEquals("1K", format(1_040));
        assertEquals("1.3M", format(1_300_000));
        assertEquals("2M", format(2_000_000));
        assertEquals("4.2B", format(4.2e9));
        assertEquals("7T", format(7e12));
        assertEquals("999", format(999.4));
        assertEquals("0", format(0.3));
    }

    /**
     * The input aNN shows that self-payment is caught ignoring case. The console may use /money
     * but Bob, not an operator, may not, and take gets the usage line. The final balances prove
     * nothing moved.
     */
    @Test
    void payAndMoneyRefuseBadAmountsAndNames() throws Exception {
        start(null);
        Player ann = join("Ann", false), bob = join("Bob", false);
        give(ann, 50);
        says(ann, "pay Bob", "Usage: /pay <player> <amount>");
        says(ann, "pay Bob abc", "Invalid amount: abc");
        says(ann, "pay Bob NaN", "Invalid amount: NaN");
        says(ann, "pay Bob Infinity", "Invalid amount: Infinity");
        says(ann, "pay Bob 0", "Amount must be greater than 0.");
        says(ann, "pay Bob -5", "Amount must be greater than 0.");
        says(ann, "pay aNN 5", "You cannot pay yourself.");
        says(ann, "pay Nobody 5", "Player 'Nobody' not found.");
        says(ann, "pay Bob 51", "Not enough money. Balance: $ 50");
        says(null, "pay Bob 5", "Only players can use this command.");
        says(bob, "money add Bob 5", "You must be OP to use this command.");
        says(null, "money add Ann", "Usage: /money <add|remove> <player> <amount>");
        says(null, "money add Ann x", "Invalid amount: x");
        says(null, "money add Ann NaN", "Invalid amount: NaN");
        says(null, "money remove Ann -1", "Amount must be greater than 0.");
        says(null, "money take Ann 5", "Usage: /money <add|remove> <player> <amount>");
        says(null, "money add Nobody 5", "Player 'Nobody' not found.");
        assertEquals(50, bal(ann));
        assertEquals(0, bal(bob));
    }

    /**
     * The usage line comes before the hand check, since Ann holds nothing yet. The value 1e400 is
     * beyond double range and is refused like text.
     */
    @Test
    void ahSellRefusesBadPricesEmptyHandAndEleventhListing() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        says(ann, "ah sell", "Usage: /ah sell <price>  (e.g. /ah sell 500k)");
        hold(ann, DIAMOND, 1);
        says(ann, "ah sell lots", "Invalid price. Examples: 500, 1k, 2.5m, 1b");
        says(ann, "ah sell 1e400", "Invalid price. Examples: 500, 1k, 2.5m, 1b");
        says(ann, "ah sell 0", "Price must be greater than 0.");
        says(ann, "ah sell -2k", "Price must be greater than 0.");
        assertEquals(1, count(ann, DIAMOND));
        ann.getInventory().setItemInMainHand(null);
        says(ann, "ah sell 5", "Hold the item you want to sell in your main hand.");
        // Ten bread listings reach the cap, so the eleventh is refused and the diamond is kept.
        // Slots 0 to 9 are filled and slot 10 is empty.
        for (int i = 1; i <= 10; i++) {
            hold(ann, BREAD, 1);
            run(ann, "ah sell " + i);
        }
        hold(ann, DIAMOND, 1);
        says(ann, "ah sell 5", "You already have 10 active listings. Remove some before listing more.");
        assertEquals(1, count(ann, DIAMOND));
        run(ann, "ah");
        assertEquals(BREAD, slot(ann, 9).getType());
        assertNull(slot(ann, 10));
    }

    /**
     * There are 46 players, each with balance i and a bread listing at price i, so the items fill
     * two pages of slots 0 to 44. Slot 53 moves forward and slot 45 moves back, and a second click
     * at either end stays put.
     */
    @Test
    void ahAndBaltopPagesStayInRange() throws Exception {
        start(null);
        Player p = null;
        for (int i = 1; i <= 46; i++) {
            p = join("P" + i, false);
            give(p, i);
            hold(p, BREAD, 1);
            run(p, "ah sell " + i);
        }
        run(p, "ah");
        assertEquals(BREAD, slot(p, 44).getType());
        server.click(p, 53);
        server.click(p, 53);
        assertEquals("Bread | Seller: P46 | Price:  $ 46 | (Your listing)", text(p, 0));
        assertNull(slot(p, 1));
        server.click(p, 45);
        server.click(p, 45);
        assertEquals("Bread | Seller: P1 | Price:  $ 1 | Click to purchase", text(p, 0));
        assertEquals("Bread | Seller: P45 | Price:  $ 45 | Click to purchase", text(p, 44));
        // On page 2, #46 P1 is followed by a filler pane, and slot 49 returns to page 1.
        run(p, "baltop");
        assertEquals("#1 P46 | Balance: $ 46", text(p, 0));
        server.click(p, 53);
        server.click(p, 53);
        assertEquals("#46 P1 | Balance: $ 1", text(p, 0));
        assertEquals(GRAY_STAINED_GLASS_PANE, slot(p, 1).getType());
        server.click(p, 45);
        assertEquals("#45 P2 | Balance: $ 2", text(p, 44));
        server.click(p, 53);
        server.click(p, 49);
        assertEquals("#1 P46 | Balance: $ 46", text(p, 0));
    }

    /**
     * Ann cannot buy her own listing and stays in the auction house. Bob, with 100, reaches the
     * confirm view but cannot pay 1K.
     */
    @Test
    void purchaseRefusesOwnVanishedAndUnaffordableListings() throws Exception {
        start(null);
        Player ann = join("Ann", false), bob = join("Bob", false);
        give(bob, 100);
        hold(ann, DIAMOND, 1);
        run(ann, "ah sell 1k");
        hold(ann, GOLD_INGOT, 1);
        run(ann, "ah sell 50");
        run(ann, "ah");
        server.click(ann, 0);
        assertEquals("You cannot buy your own listing.", last(ann));
        assertEquals("Auction House", title(ann));
        run(bob, "ah");
        server.click(bob, 0);
        server.click(bob, 15);
        assertEquals("Not enough money! Need $ 1K", last(bob));
        run(bob, "ah");
        // Ann retrieves her gold while Bob's view still shows it, so Bob's click finds it gone and
        // his view reloads without it.
        server.click(ann, 50);
        server.click(ann, 1);
        server.click(bob, 1);
        assertEquals("That listing no longer exists.", last(bob));
        assertNull(slot(bob, 1));
        server.click(bob, 0);
        // Ann retrieves the diamond while Bob is in its confirm view. Clearing Bob's messages
        // stops the earlier identical reply from passing the check.
        server.click(ann, 0);
        bob.messages.clear();
        server.click(bob, 15);
        assertEquals("That listing no longer exists.", last(bob));
        assertEquals(100, bal(bob));
        assertEquals(0, bal(ann));
        assertEquals(0, count(bob, DIAMOND) + count(bob, GOLD_INGOT));
    }

    /**
     * All 36 slots hold cobblestone, so buying only shows an action-bar warning. The balance ends
     * at 1000 with no diamond.
     */
    @Test
    void shopBuyWithFullInventoryIsRefunded() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        give(ann, 1000);
        fill(ann, COBBLESTONE);
        run(ann, "shop");
        server.click(ann, 10);
        server.click(ann, 15);
        assertEquals(List.of("\u26a0 Your inventory is full!"), ann.actionBar.stream().map(PluginTestBase::plain).toList());
        assertEquals(1000, bal(ann));
        assertEquals(0, count(ann, DIAMOND));
    }

    /**
     * The key DiAmond matches ignoring case and overrides the shop's 500, giving 7. Gold uses its
     * shop sell price, 2 x 80. Cobblestone and iron, whose entry has no buy price and so does not
     * load, take the 0.25 default. The total is 7 + 160 + 1 + 0.25 = 168.25, shown as $ 168.
     */
    @Test
    void sellPricesFallBackToShopItemThenDefault() throws Exception {
        start(CONFIG);
        Player ann = join("Ann", false);
        run(ann, "shop sell");
        place(ann, DIAMOND, 1, 0);
        place(ann, GOLD_INGOT, 2, 1);
        place(ann, COBBLESTONE, 4, 2);
        place(ann, IRON_INGOT, 1, 3);
        server.click(ann, 53);
        assertEquals(7 + 2 * 80 + 4 * 0.25 + 0.25, bal(ann));
        assertEquals("Sold items for $ 168", last(ann));
    }

    /**
     * Slots 10 to 13 hold the four valid entries in order. UNOBTAINIUM shows as a barrier still
     * named Odd, lowercase oak_log loads, and slot 14 is filler.
     */
    @Test
    void badShopItemsAreSkippedAndUnknownMaterialIsBarrier() throws Exception {
        start(CONFIG);
        Player ann = join("Ann", false);
        run(ann, "shop");
        assertEquals(List.of(DIAMOND, GOLD_INGOT, BARRIER, OAK_LOG, GRAY_STAINED_GLASS_PANE),
            List.of(10, 11, 12, 13, 14).stream().map(s -> slot(ann, s).getType()).toList());
        assertEquals("Odd", text(ann, 12).split(" \\| ")[0]);
    }
}
