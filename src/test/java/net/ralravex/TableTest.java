/*
 * Tests the table item itself: use spends one fuel and opens the menu or fails with a chat
 * message. A dropped table refuels from coal, charcoal and coal blocks lying beside it, and the
 * tooltip and durability bar follow the fuel. The grid is kept in the table between openings, and
 * the menu closes once no table is left.
 */
package net.ralravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.ralravex.client.gui.PocketCraftingScreen;
import net.ralravex.item.PocketCraftingTableItem;
import net.ralravex.menu.PocketCraftingMenu;
import net.ralravex.platform.Services;

class TableTest {
    private final ServerPlayer player = Boot.fabric();

    private InteractionResult use() {
        // Calls the held item's use directly, skipping the launcher's use command and its printed
        // output.
        return player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    @Test
    void useSpendsOneFuelAndOpensTheScreenOrSaysThereIsNoFuel() {
        ItemStack table = Boot.table(5);
        player.getInventory().setItem(0, table);
        // 5 fuel becomes 4, and both the server menu and the client screen are open.
        assertTrue(Boot.run("use").contains("screen opened: Pocket Crafting Table"));
        assertEquals(4, PocketCraftingTableItem.getFuel(table));
        assertInstanceOf(PocketCraftingMenu.class, player.containerMenu);
        assertInstanceOf(PocketCraftingScreen.class, Main.client.screen);

        Boot.run("close");
        PocketCraftingTableItem.setFuel(table, 0);
        // With no fuel the use fails with a red chat message, and neither a menu nor a screen
        // opens.
        assertTrue(Boot.run("use").contains("[chat] The table has no fuel [RED]\nuse: FAIL"));
        assertNull(player.containerMenu);
        assertNull(Main.client.screen);
    }

    private ItemEntity lay(ItemStack stack) {
        // Returns the dropped entity; tests keep its stack and read the fuel from it later, so
        // refuelling shows as a change to that stack.
        return player.drop(stack, false);
    }

    @Test
    void aLyingTableRefuelsFromCoalCharcoalAndCoalBlocksBesideIt() {
        ItemStack table = lay(Boot.table(0)).getItem();
        ItemEntity coal = lay(new ItemStack(Items.COAL, 1));
        ItemEntity charcoal = lay(new ItemStack(Items.CHARCOAL, 1));
        ItemEntity block = lay(new ItemStack(Items.COAL_BLOCK, 5));
        for (int i = 0; i < 4; i++) Main.server.tick();
        assertEquals(0, PocketCraftingTableItem.getFuel(table), "checks only every fifth tick");

        String out = Boot.output(Main.server::tick);
        // Coal 8 + charcoal 8, then ceil(84 / 72) = 2 blocks, clamped at 100.
        assertEquals(100, PocketCraftingTableItem.getFuel(table));
        assertFalse(coal.isAlive() || charcoal.isAlive());
        assertEquals(3, block.getItem().getCount());
        assertTrue(out.contains("particles minecraft:flame") && out.contains("particles minecraft:smoke")
                && out.contains("sound minecraft:item.firecharge.use"), out);
    }

    @Test
    void refuellingTakesOnlyTheCoalNeededAndOnlyForTheTable() {
        // One coal's 8 fuel on top of 95 clamps at 100, and the stick, which gives no fuel, stays.
        ItemStack table = lay(Boot.table(95)).getItem();
        ItemEntity coal = lay(new ItemStack(Items.COAL, 3));
        ItemEntity stick = lay(new ItemStack(Items.STICK, 1));
        for (int i = 0; i < 5; i++) Main.server.tick();
        assertEquals(100, PocketCraftingTableItem.getFuel(table));
        assertEquals(2, coal.getItem().getCount(), "ceil(5 / 8) = 1 coal");
        assertTrue(stick.isAlive());
        for (int i = 0; i < 5; i++) Main.server.tick();
        assertEquals(2, coal.getItem().getCount(), "a full table takes nothing");
    }

    @Test
    void theTooltipAndBarShowTheFuel() {
        ItemStack table = Boot.table(50);
        Item item = table.getItem();
        // There are three lines: the second is the fuel line, gold at 50 and red at 10, and the
        // third is gray.
        List<String> lines = table.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Object::toString).toList();
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).endsWith("[GOLD]") && lines.get(2).endsWith("[GRAY]"), lines.toString());
        // At 50 fuel the bar is 7 wide and green; 30 turns it orange and 10 red.
        assertEquals(7, item.getBarWidth(table));
        assertEquals(0x55FF55, item.getBarColor(table));
        PocketCraftingTableItem.setFuel(table, 30);
        assertEquals(0xFFAA00, item.getBarColor(table));
        PocketCraftingTableItem.setFuel(table, 10);
        assertEquals(0xFF3333, item.getBarColor(table));
        assertTrue(table.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).get(1).toString().endsWith("[RED]"));
        // Fuel above 100 is stored as 100, and a full table hides its bar.
        PocketCraftingTableItem.setFuel(table, 250);
        assertEquals(100, PocketCraftingTableItem.getFuel(table));
        assertFalse(item.isBarVisible(table));
    }

    @Test
    void closingSavesTheGridIntoTheTableAndReopeningRestoresIt() {
        ItemStack table = Boot.table(10);
        player.getInventory().setItem(0, table);
        // The 3 logs in the grid's middle slot are saved on close and reloaded by the next use,
        // which also recomputes the 4-plank result.
        use();
        player.containerMenu.slots.get(5).set(new ItemStack(Items.OAK_LOG, 3));
        player.closeContainer();
        use();
        assertEquals("3 minecraft:oak_log", player.containerMenu.slots.get(5).getItem().toString());
        assertEquals("4 minecraft:oak_planks", player.containerMenu.slots.get(0).getItem().toString());
    }

    @Test
    void theMenuClosesWhenTheTableLeavesTheInventory() {
        // With two tables held, the menu survives a tick. After both are gone, the next tick
        // closes it.
        player.getInventory().setItem(3, Boot.table(10));
        player.getInventory().setItem(0, Boot.table(10));
        use();
        Main.server.tick();
        assertInstanceOf(PocketCraftingMenu.class, player.containerMenu, "another table still in the inventory");
        player.drop(player.getInventory().removeItem(0, 1), false);
        player.getInventory().setItem(3, ItemStack.EMPTY);
        Main.server.tick();
        assertNull(player.containerMenu);
    }

    @Test
    void thePlatformHelperIsFabric() {
        assertEquals("Fabric", Services.PLATFORM.getPlatformName());
        assertTrue(Services.PLATFORM.isModLoaded(Constants.MOD_ID));
        assertFalse(Services.PLATFORM.isModLoaded("absent"));
        assertFalse(Services.PLATFORM.isDevelopmentEnvironment());
        // Setting fabric.development to true makes the helper report a development environment.
        System.setProperty("fabric.development", "true");
        assertTrue(Services.PLATFORM.isDevelopmentEnvironment());
    }
}
