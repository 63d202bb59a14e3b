/*
 * Drives the plug-in end to end through typed commands, clicks, chat and restarts, one scenario
 * per job. Each scenario checks what players see: view titles, slot text, chat and action-bar
 * lines, balances and inventories. Every test starts with no config.yml, so prices and shop items
 * come from the bundled defaults. Slot numbers are raw slots of the open view, and money prints in
 * short units, such as $ 1.5K for 1500.
 */
package fi.zentetec.plugin;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

/** One test per job of ../shared/jobs.md, numbered as there. */
class JobsTest extends PluginTestBase {

    /**
     * Startup checks: the seven commands each have an executor, the shop lists four items in
     * config order, and cobblestone sells for 0.5. The written config.yml must match the bundled
     * resource exactly. The last clicks show that clicks in the balance view and in the auction
     * view are cancelled, so nothing can be taken out of them.
     */
    @Test
    void job1EnableRegistersCommandsConfigAndPlaceholders() throws Exception {
        start(null);
        for (String name : List.of("bal", "baltop", "shop", "pay", "money", "ah", "destroy")) {
            assertNotNull(server.getPluginCommand(name).getExecutor(), name);
        }
        assertEquals(List.of(DIAMOND, IRON_INGOT, GOLD_INGOT, BREAD),
            MoneyPlugin.getInstance().getShopItems().stream().map(ShopItem::getMaterial).toList());
        assertEquals(0.5, MoneyPlugin.getInstance().getSellPrice(COBBLESTONE));
        File config = new File(folder, "plugins/MoneyPlugin/config.yml");
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
            Files.readString(config.toPath()));
        assertTrue(PlaceholderAPI.isRegistered("moneyplugin"));
        Player ann = join("Ann", false);
        run(ann, "bal");
        assertTrue(server.click(ann, 14).isCancelled());
        run(ann, "ah");
        assertTrue(server.click(ann, 0).isCancelled());
    }

    @Test
    void job1BalancesAndListingsComeBackAfterRestart() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        give(ann, 2500);
        ItemStack gem = new ItemStack(DIAMOND, 2);
        ItemMeta meta = gem.getItemMeta();
        meta.setDisplayName("Lucky Gem");
        gem.setItemMeta(meta);
        ann.getInventory().setItemInMainHand(gem);
        run(ann, "ah sell 1k");
        // stop() quits every player and stops the server, so the balance and listing checked below
        // must come back from the data folder. Ann joins again because the old Player belonged to
        // the stopped server.
        stop();
        start(null);
        ann = join("Ann", false);
        assertEquals(2500, bal(ann));
        run(ann, "ah");
        // The display name and the amount of two both survive, so the stored item keeps its meta.
        // Ann's balance stays 2500 across the listing and the restart.
        assertEquals("Lucky Gem | Seller: Ann | Price:  $ 1K | (Your listing)", text(ann, 0));
        assertEquals(2, slot(ann, 0).getAmount());
    }

    /**
     * Bob is offline for the second lookup, and the mixed-case bOB shows that the name match
     * ignores case. Slot 12 holds the player's head and slot 14 the balance; 1500 prints as $ 1.5K
     * and 2 000 000 as $ 2M.
     */
    @Test
    void job2BalShowsOwnAndOtherBalance() throws Exception {
        start(null);
        Player ann = join("Ann", false), bob = join("Bob", false);
        give(ann, 1500);
        give(bob, 2_000_000);
        run(ann, "bal");
        assertEquals("Balance", title(ann));
        assertEquals("Ann | Your account", text(ann, 12));
        assertEquals("Balance | $ 1.5K", text(ann, 14));
        server.quit(bob);
        run(ann, "bal bOB");
        assertEquals("Bob | Player balance", text(ann, 12));
        assertEquals(bob.getUniqueId(), ((SkullMeta) slot(ann, 12).getItemMeta()).getOwningPlayer().getUniqueId());
        assertEquals("Balance | $ 2M", text(ann, 14));
        says(ann, "bal Nobody", "Player 'Nobody' not found.");
        says(null, "bal", "Only players can use this command.");
    }

    /**
     * Balances of 3000, 100 and 20 must rank Bob, Ann and Cat in slots 0 to 2. With only three
     * players, slot 3 already holds a gray filler pane.
     */
    @Test
    void job3BaltopRanksHeadsByBalance() throws Exception {
        start(null);
        Player ann = join("Ann", false), bob = join("Bob", false), cat = join("Cat", false);
        give(ann, 100);
        give(bob, 3000);
        give(cat, 20);
        run(cat, "baltop");
        assertEquals("Top Balances", title(cat));
        assertEquals("#1 Bob | Balance: $ 3K", text(cat, 0));
        assertEquals("#2 Ann | Balance: $ 100", text(cat, 1));
        assertEquals("#3 Cat | Balance: $ 20", text(cat, 2));
        assertEquals(PLAYER_HEAD, slot(cat, 0).getType());
        assertEquals(GRAY_STAINED_GLASS_PANE, slot(cat, 3).getType());
    }

    /**
     * Online Bob gets a chat line and exactly one action-bar line. Cat quits and is typed in
     * lowercase, yet the reply uses the stored name Cat. Her earlier 1 makes her end at 51, so a
     * payment adds to the stored amount. Ann ends at 500 - 100 - 50 = 350.
     */
    @Test
    void job4PayMovesMoneyToOnlineAndStoredPlayers() throws Exception {
        start(null);
        Player ann = join("Ann", false), bob = join("Bob", false), cat = join("Cat", false);
        give(ann, 500);
        give(cat, 1);
        server.quit(cat);
        says(ann, "pay Bob 100", "You paid Bob $ 100. Balance: $ 400");
        assertEquals(400, bal(ann));
        assertEquals(100, bal(bob));
        assertEquals("Ann paid you $ 100. Balance: $ 100", last(bob));
        assertEquals(List.of("Ann paid you $ 100"), bob.actionBar.stream().map(PluginTestBase::plain).toList());
        says(ann, "pay cat 50", "You paid Cat $ 50. Balance: $ 350");
        assertEquals(51, bal(cat));
    }

    /**
     * The console may run /money without being an operator, and Olli joins as one. Ann is told of
     * each change, and removing 800 from her 700 is refused with her balance unchanged.
     */
    @Test
    void job5MoneyAddsAndRemoves() throws Exception {
        start(null);
        Player ann = join("Ann", false), op = join("Olli", true);
        says(null, "money add Ann 1000", "Added $ 1K to Ann. New balance: $ 1K");
        assertEquals("An admin added $ 1K to your balance. New balance: $ 1K", last(ann));
        says(op, "money remove Ann 300", "Removed $ 300 from Ann. New balance: $ 700");
        assertEquals("An admin removed $ 300 from your balance. New balance: $ 700", last(ann));
        says(op, "money remove Ann 800", "Ann only has $ 700");
        assertEquals(700, bal(ann));
    }

    /**
     * Slot 10 of the main shop is its first item, Diamond, priced 1K. Buying with 1500 leaves 500,
     * so the second buy at slot 15 fails and changes nothing. Slot 11 of the item view goes back
     * to the main menu.
     */
    @Test
    void job6ShopBuyGivesOneItemForItsPrice() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        give(ann, 1500);
        run(ann, "shop");
        assertEquals("Shop", title(ann));
        server.click(ann, 10);
        assertEquals("Shop - Diamond", title(ann));
        server.click(ann, 15);
        assertEquals("Bought 1x Diamond for $ 1K", last(ann));
        assertEquals(500, bal(ann));
        assertEquals(1, count(ann, DIAMOND));
        server.click(ann, 15);
        assertEquals("Not enough money! Need $ 1K", last(ann));
        assertEquals(500, bal(ann));
        assertEquals(1, count(ann, DIAMOND));
        server.click(ann, 11);
        assertEquals("Shop", title(ann));
    }

    /**
     * Slot 53 confirms the sale; on an empty view it only warns and stays open. Three diamonds and
     * ten cobblestones at 0.5 pay 1505, so each diamond sells for (1505 - 5) / 3 = 500. Selling
     * closes the view and takes the stacks.
     */
    @Test
    void job7SellCreditsPlacedStacksOrGivesThemBack() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        run(ann, "shop sell");
        assertEquals("Sell Items", title(ann));
        server.click(ann, 53);
        assertEquals("Nothing to sell!", last(ann));
        assertEquals("Sell Items", title(ann));
        place(ann, DIAMOND, 3, 0);
        place(ann, COBBLESTONE, 10, 44);
        server.click(ann, 53);
        assertEquals("Sold items for $ 1.5K", last(ann));
        assertEquals(1505, bal(ann));
        assertEquals(0, count(ann, DIAMOND) + count(ann, COBBLESTONE));
        assertNull(title(ann));
        nevermindAndCloseGiveItemsBack(ann, "shop sell");
        assertEquals(1505, bal(ann));
    }

    /**
     * Slot 49 confirms; with nothing placed it warns and stays open. Placed diamonds and a full
     * bread stack in slot 44 are gone after confirming and are not handed back.
     */
    @Test
    void job8DestroyRemovesPlacedStacksOrGivesThemBack() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        run(ann, "destroy");
        assertEquals("Destroy Items", title(ann));
        server.click(ann, 49);
        assertEquals("Nothing to destroy!", last(ann));
        assertEquals("Destroy Items", title(ann));
        place(ann, DIAMOND, 3, 0);
        place(ann, BREAD, 64, 44);
        server.click(ann, 49);
        assertEquals("Items destroyed.", last(ann));
        assertNull(title(ann));
        assertEquals(0, count(ann, DIAMOND) + count(ann, BREAD));
        nevermindAndCloseGiveItemsBack(ann, "destroy");
    }

    /**
     * The whole held stack of three is listed and leaves the hand. The input 2.5m means 2 500 000,
     * and the seller's own listing shows (Your listing).
     */
    @Test
    void job9AhSellListsTheHeldStack() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        hold(ann, DIAMOND, 3);
        says(ann, "ah sell 2.5m", "Listed Diamond for $ 2.5M on the auction house!");
        assertEquals(0, count(ann, DIAMOND));
        run(ann, "ah");
        assertEquals("Diamond | Seller: Ann | Price:  $ 2.5M | (Your listing)", text(ann, 0));
        assertEquals(3, slot(ann, 0).getAmount());
    }

    /**
     * Listings of two sellers appear oldest first. The input ah gold searches names, and ah player
     * bob filters by seller, ignoring case. Slot 48 closes the view and turns Cat's next chat line
     * into the query, which Ann never sees as chat.
     */
    @Test
    void job10AhBrowsesSearchesAndFilters() throws Exception {
        start(null);
        Player ann = join("Ann", false), bob = join("Bob", false), cat = join("Cat", false);
        hold(ann, DIAMOND, 1);
        run(ann, "ah sell 1k");
        hold(ann, GOLD_INGOT, 1);
        run(ann, "ah sell 200");
        hold(bob, DIAMOND, 1);
        run(bob, "ah sell 5k");
        String annGem = "Diamond | Seller: Ann | Price:  $ 1K | Click to purchase";
        String bobGem = "Diamond | Seller: Bob | Price:  $ 5K | Click to purchase";
        run(cat, "ah");
        assertEquals("Auction House", title(cat));
        assertEquals(List.of(annGem, "Gold Ingot | Seller: Ann | Price:  $ 200 | Click to purchase", bobGem),
            List.of(text(cat, 0), text(cat, 1), text(cat, 2)));
        assertNull(slot(cat, 3));
        run(cat, "ah gold");
        assertEquals("Gold Ingot", text(cat, 0).split(" \\| ")[0]);
        assertNull(slot(cat, 1));
        run(cat, "ah player bob");
        assertEquals(bobGem, text(cat, 0));
        assertNull(slot(cat, 1));
        server.click(cat, 48);
        assertNull(title(cat));
        server.chat(cat, "diam");
        assertEquals(List.of(annGem, bobGem), List.of(text(cat, 0), text(cat, 1)));
        assertFalse(ann.messages.contains("<Cat> diam"));
        // Bob lists a third diamond while Cat's search view is open. Slot 49 reloads the view, so
        // the new match appears in slot 2.
        hold(bob, DIAMOND, 1);
        run(bob, "ah sell 9");
        server.click(cat, 49);
        assertEquals("Diamond | Seller: Bob | Price:  $ 9 | Click to purchase", text(cat, 2));
        assertNull(slot(cat, 3));
        server.click(cat, 48);
        // After Cancel, slot 3 is filled, which only the unfiltered list of four listings does.
        server.chat(cat, "Cancel");
        assertEquals("Search cancelled.", last(cat));
        assertNotNull(slot(cat, 3));
    }

    /**
     * Bob's slots hold cobblestone except 62 diamonds in slot 0. Two of the three diamonds he buys
     * fill that stack to 64, and the third is dropped. Slot 15 confirms; Bob goes from 1500 to 500
     * and Ann receives the full 1000.
     */
    @Test
    void job11BuyingAListingPaysTheSeller() throws Exception {
        start(null);
        Player ann = join("Ann", false), bob = join("Bob", false);
        give(bob, 1500);
        hold(ann, DIAMOND, 3);
        run(ann, "ah sell 1k");
        fill(bob, COBBLESTONE);
        bob.getInventory().setItem(0, new ItemStack(DIAMOND, 62));
        run(bob, "ah");
        server.click(bob, 0);
        assertEquals("Confirm Purchase", title(bob));
        assertEquals("Diamond | Seller: Ann | Price:  $ 1K", text(bob, 13));
        server.click(bob, 15);
        assertEquals("Purchased Diamond for $ 1K!", last(bob));
        assertEquals("Bob bought your Diamond for $ 1K!", last(ann));
        assertEquals(500, bal(bob));
        assertEquals(1000, bal(ann));
        assertEquals(64, count(bob, DIAMOND));
        assertEquals(DIAMOND, bob.dropped.get(0).getType());
        assertEquals(1, bob.dropped.get(0).getAmount());
        assertNull(title(bob));
        run(bob, "ah");
        assertNull(slot(bob, 0));
    }

    /**
     * Slot 50 opens the seller's own listings. Retrieving slot 0 keeps the view open with the next
     * listing moved up to slot 0, and an empty list shows its notice in slot 22.
     */
    @Test
    void job12OwnListingsGiveItemsBackOneClickAfterAnother() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        hold(ann, DIAMOND, 3);
        run(ann, "ah sell 1k");
        hold(ann, GOLD_INGOT, 2);
        run(ann, "ah sell 500");
        run(ann, "ah");
        server.click(ann, 50);
        assertEquals("Your Listings", title(ann));
        assertEquals("Diamond | Price: $ 1K | Click to retrieve", text(ann, 0));
        server.click(ann, 0);
        assertEquals("Retrieved Diamond from the auction house.", last(ann));
        assertEquals(3, count(ann, DIAMOND));
        assertEquals("Your Listings", title(ann));
        assertEquals("Gold Ingot | Price: $ 500 | Click to retrieve", text(ann, 0));
        server.click(ann, 0);
        assertEquals(2, count(ann, GOLD_INGOT));
        assertEquals("No active listings", text(ann, 22));
    }

    /**
     * An input of 1 300 000 gives 1.3M formatted and 1300000 raw. The rank placeholder is expected
     * back as typed.
     */
    @Test
    void job13PlaceholdersGiveFormattedAndRawBalance() throws Exception {
        start(null);
        Player ann = join("Ann", false);
        give(ann, 1_300_000);
        assertEquals("1.3M 1300000 %moneyplugin_rank%", PlaceholderAPI.setPlaceholders(ann,
            "%moneyplugin_balance% %moneyplugin_balance_raw% %moneyplugin_rank%"));
    }
}
