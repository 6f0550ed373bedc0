/*
 * Drives the storage screen through launcher clicks, keys and renders. It covers the search box's
 * query forms and ways to clear it, the sort tabs and rescan, wheel and scrollbar scrolling, and
 * the fuel bar with its tooltip. open() fills a chest at 2,64,2, gives a table with the given fuel
 * and uses it, which spends one fuel.
 */
package net.ralravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

class ScreenTest {
    private final ServerPlayer player = Boot.fabric();
    private final Item wool = BuiltInRegistries.ITEM.getValue(Identifier.parse("white_wool"));

    private void open(int fuel, ItemStack... stored) {
        Boot.chest(2, 64, 2, stored);
        player.getInventory().setItem(0, Boot.table(fuel));
        Boot.run("use");
    }

    private List<String> shown() {
        return Boot.terminal(Boot.run("render 0 0"));
    }

    @Test
    void searchMatchesNameNamespaceModAndTagAndEscapeRightClickAndTheButtonClearIt() {
        // Boot.table(3) is a single table with 3 fuel, so its cell shows an empty count label.
        open(50, Boot.table(3), new ItemStack(Items.COAL, 10), new ItemStack(Items.CHARCOAL, 5), new ItemStack(wool, 3));
        // The click focuses the search box; uppercase WOOL still finds white wool.
        Boot.run("click 300 55", "type WOOL");
        assertEquals(List.of("minecraft:white_wool 3"), shown());
        // Escape empties the focused box and #coals matches by tag; after a right-click clears the
        // box, @ralra matches by mod.
        Boot.run("key 256", "type #coals");
        assertEquals(List.of("minecraft:coal 10", "minecraft:charcoal 5"), shown());
        Boot.run("click 300 55 right", "type @ralra");
        assertEquals(List.of("ralravex:pocket_crafting_table "), shown());
        Boot.run("click 388 55", "type ralravex");
        assertEquals(List.of("ralravex:pocket_crafting_table "), shown());
        // After the eight presses of key 259 the box is empty, as the next assertion's message
        // takes for granted, so all four entries show again.
        Boot.run("key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259");
        assertEquals(4, shown().size());
        Boot.run("key 256");
        assertNotNull(Main.client.screen, "the first Escape on an empty box only drops focus");
        Boot.run("key 256");
        assertNull(Main.client.screen);
    }

    @Test
    void theTabsSortByCountNameAndModAndTheLastOneRescans() {
        open(50, Boot.table(3), new ItemStack(Items.COAL, 10), new ItemStack(wool, 30), new ItemStack(Items.OAK_LOG, 20));
        // The default order is by count, largest first. The clicks below hit the second, third and
        // fourth tabs, 24 px apart from y 59; these sort by name, then group minecraft ahead of
        // ralravex.
        assertEquals(List.of("minecraft:white_wool 30", "minecraft:oak_log 20", "minecraft:coal 10", "ralravex:pocket_crafting_table "), shown());
        Boot.run("click 56 93");
        assertEquals(List.of("minecraft:coal 10", "minecraft:oak_log 20", "ralravex:pocket_crafting_table ", "minecraft:white_wool 30"), shown());
        Boot.run("click 56 117");
        assertEquals(List.of("minecraft:coal 10", "minecraft:white_wool 30", "minecraft:oak_log 20", "ralravex:pocket_crafting_table "), shown());
        // A chest placed while the screen is open is not listed until the fourth tab rescans.
        Boot.chest(-2, 64, 2, new ItemStack(Items.STICK, 2));
        assertEquals(4, shown().size());
        Boot.run("click 56 141");
        assertEquals(5, shown().size());
    }

    @Test
    void theWheelAndTheScrollbarScrollPastEightRows() {
        ChestBlockEntity[] chests = {Boot.chest(-2, 64, 0), Boot.chest(-1, 64, 0), Boot.chest(0, 64, -2)};
        String[] colours = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan",
                "purple", "blue", "brown", "green", "red", "black"};
        String[] kinds = {"_wool", "_dye", "_carpet", "_concrete"};
        for (int i = 0; i < 64; i++) {
            // 64 distinct items fill 27 slots per chest. Rows hold six cells, so eight rows show
            // 48, and one wheel notch down starts at the second row. Dragging the scrollbar to the
            // bottom shows the last eight of eleven rows, 6 × 7 + 4 = 46.
            chests[i / 27].setItem(i % 27, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(colours[i % 16] + kinds[i / 16]))));
        }
        open(50);
        List<String> top = shown();
        assertEquals(48, top.size());
        Boot.run("scroll 0 0 -1");
        assertEquals(top.get(6), shown().get(0));
        Boot.run("press 404 63", "drag 404 300", "release");
        assertEquals(46, shown().size());
        Boot.run("scroll 0 0 5");
        assertEquals(top, shown());
    }

    @Test
    void theFuelBarAndItsTooltipShowTheSyncedFuel() {
        open(50);
        // Opening spends one fuel, so 50 becomes 49. Opening with 7 and 6 leaves 6 (orange) and 5
        // (red), each a one-pixel bar; 1 leaves 0, with no bar and a red tooltip.
        String frame = Boot.run("render 234 102");
        assertTrue(frame.contains("fill 225,101 to 234,104 #FFFFAA00") && frame.contains("tooltip: Fuel: 49 / 100 [GOLD]"), frame);
        Boot.run("close");
        open(7);
        assertTrue(Boot.run("render 0 0").contains("fill 225,101 to 226,104 #FFFF7700"));
        Boot.run("close");
        open(6);
        assertTrue(Boot.run("render 0 0").contains("fill 225,101 to 226,104 #FFFF3333"));
        Boot.run("close");
        open(1);
        frame = Boot.run("render 234 102");
        assertTrue(!frame.contains("to 226,104") && frame.contains("tooltip: Fuel: 0 / 100 [RED]"), frame);
    }
}
