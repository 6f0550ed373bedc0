/*
 * Exercises the pocket crafting menu on the server, mostly by calling clicked() with menu slot
 * numbers. It covers crafting in the grid, where shift-clicks send grid, armour, shield and
 * inventory stacks, and which items the armour slots accept. Each test starts in a new world with
 * a 50-fuel table selected in hotbar slot 8, which is menu slot 50.
 */
package net.ralravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.ralravex.item.PocketCraftingTableItem;

/** Menu slots: 0 result, 1-9 grid, 10-13 head to feet, 14 shield, 15-41 main inventory, 42-50 hotbar. */
class MenuTest {
    /**
     * JUnit makes a new instance per test, so each test boots a fresh world.
     */
    private final ServerPlayer player = Boot.fabric();
    private final Inventory inventory = player.getInventory();
    private AbstractContainerMenu menu;

    @BeforeEach
    void open() {
        inventory.setItem(8, Boot.table(50));
        inventory.setSelectedSlot(8);
    }

    private void use() {
        // The item's use is called directly, and the menu is read afterwards because opening
        // replaces the player's containerMenu.
        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        menu = player.containerMenu;
    }

    private void click(int slot, ClickType type) {
        menu.clicked(slot, 0, type, player);
    }

    @Test
    void theGridShowsTheResultAndTakingItUsesTheIngredientsAndShiftCraftsAll() {
        inventory.setItem(0, new ItemStack(Items.OAK_LOG, 3));
        use();
        // Slot 42 is hotbar slot 0. Placed in slot 5, the grid's middle, one log makes 4 planks,
        // and the shift-click crafts the other 2 logs into 8 planks in inventory slot 7.
        click(42, ClickType.PICKUP);
        click(5, ClickType.PICKUP);
        assertEquals("4 minecraft:oak_planks", menu.slots.get(0).getItem().toString());
        click(0, ClickType.PICKUP);
        assertEquals("4 minecraft:oak_planks", menu.getCarried().toString());
        assertEquals(2, menu.slots.get(5).getItem().getCount());
        click(0, ClickType.QUICK_MOVE);
        assertTrue(menu.slots.get(5).getItem().isEmpty());
        assertTrue(menu.slots.get(0).getItem().isEmpty());
        assertEquals("8 minecraft:oak_planks", inventory.getItem(7).toString());
    }

    @Test
    void shiftClickMovesGridArmourAndShieldToTheInventoryAndNeverTheTable() {
        // Inventory slot 39 is the head slot and 40 the offhand; the menu shows them as slots 10
        // and 14.
        inventory.setItem(39, new ItemStack(Items.IRON_HELMET));
        inventory.setItem(40, new ItemStack(Items.SHIELD));
        use();
        menu.slots.get(1).set(new ItemStack(Items.STICK, 4));
        click(1, ClickType.QUICK_MOVE);
        click(10, ClickType.QUICK_MOVE);
        click(14, ClickType.QUICK_MOVE);
        // Main inventory slots 9 to 11 receive the three stacks in click order.
        assertEquals("[4 minecraft:stick, 1 minecraft:iron_helmet, 1 minecraft:shield]", inventory.getNonEquipmentItems().subList(9, 12).toString());
        assertTrue(inventory.getItem(39).isEmpty() && inventory.getItem(40).isEmpty());
        click(50, ClickType.QUICK_MOVE);
        assertTrue(inventory.getItem(8).getItem() instanceof PocketCraftingTableItem);
    }

    @Test
    void armourSlotsTakeOnlyMatchingArmourAndShowSpritesWhileEmpty() {
        inventory.setItem(9, new ItemStack(Items.IRON_HELMET));
        use();
        // Picks the helmet up from the main inventory, tries the chestplate slot, then
        // right-clicks it into the helmet slot.
        Boot.run("click 98 146", "click 130 84", "click 130 66 right");
        assertTrue(inventory.getItem(38).isEmpty(), "a helmet is no chestplate");
        assertEquals("1 minecraft:iron_helmet", inventory.getItem(39).toString());
        String frame = Boot.run("render 0 0");
        assertTrue(frame.contains("item minecraft:iron_helmet at 125,61") && !frame.contains("slot/helmet")
                && frame.contains("sprite minecraft:container/slot/chestplate at 125,79")
                && frame.contains("sprite minecraft:container/slot/shield at 145,115"), frame);
        // The tick syncs the new sticks; the chestplate slot refuses them, so both stay on the
        // cursor.
        inventory.setItem(9, new ItemStack(Items.STICK, 2));
        Boot.run("tick", "click 98 146", "click 130 84");
        assertTrue(inventory.getItem(38).isEmpty());
        assertEquals(2, menu.getCarried().getCount());
    }

    @Test
    void shiftClickFromTheInventoryGoesToStorageElseBetweenMainAndHotbar() {
        inventory.setItem(9, new ItemStack(Items.COAL, 10));
        inventory.setItem(0, new ItemStack(Items.STICK, 10));
        use();
        // With no storage in reach, menu slot 15 (inventory 9) moves to hotbar slot 1, the first
        // free one, and slot 42's sticks move back to main slot 9.
        click(15, ClickType.QUICK_MOVE);
        assertEquals("10 minecraft:coal", inventory.getItem(1).toString(), "main to hotbar with no storage");
        click(42, ClickType.QUICK_MOVE);
        assertEquals("10 minecraft:stick", inventory.getItem(9).toString(), "hotbar to main");

        ChestBlockEntity chest = Boot.chest(1, 64, 1);
        // The chest placed after the menu opened still receives the coal, so storage is looked up
        // at click time.
        click(43, ClickType.QUICK_MOVE);
        assertEquals("10 minecraft:coal", chest.getItem(0).toString());
        assertTrue(inventory.getItem(1).isEmpty());
    }
}
