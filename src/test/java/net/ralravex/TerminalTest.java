/*
 * Tests the storage terminal behind the table's screen. Containers within 16 blocks are merged
 * into one list by item and components, with abbreviated count labels, resynced every 20 ticks.
 * Cell clicks withdraw, cursor clicks on the grid deposit, and the clear and quick-deposit buttons
 * empty the grid and the main inventory. It also round-trips each payload codec and sends an
 * unknown action code.
 */
package net.ralravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.ralravex.network.RequestTerminalSyncPayload;
import net.ralravex.network.StoredItemEntry;
import net.ralravex.network.SyncTerminalPayload;
import net.ralravex.network.TerminalActionPayload;
import net.ralravex.platform.Services;

class TerminalTest {
    private final ServerPlayer player = Boot.fabric();
    private final Inventory inventory = player.getInventory();

    @BeforeEach
    void holdTheTable() {
        inventory.setItem(8, Boot.table(50));
        inventory.setSelectedSlot(8);
    }

    private ItemStack carried() {
        // Reads the server-side menu's cursor, not the client's.
        return player.containerMenu.getCarried();
    }

    @Test
    void theScreenListsEveryContainerWithin16BlocksMergedByItemAndComponents() {
        ItemStack marked = new ItemStack(Items.COAL, 2);
        // Custom data makes these 2 coal a separate entry from the plain coal.
        CustomData.update(DataComponents.CUSTOM_DATA, marked, tag -> tag.putInt("Marked", 1));
        Boot.chest(3, 64, 0, new ItemStack(Items.COAL, 64), new ItemStack(Items.STICK, 5), marked);
        // Plain coal merges across chests, 64 + 40 = 104. The chest at z 17 is left out, so its
        // oak logs are absent and the tooltip counts two containers.
        Boot.chest(0, 80, 16, new ItemStack(Items.COAL, 40));
        Boot.chest(0, 64, 17, new ItemStack(Items.OAK_LOG, 9));
        Boot.run("use");
        assertEquals(List.of("minecraft:coal 104", "minecraft:stick 5", "minecraft:coal 2"), Boot.terminal(Boot.run("render 0 0")));
        assertTrue(Boot.run("render 385 47").contains("tooltip: 2 containers connected in 16-block radius"));

        ChestBlockEntity full = Boot.chest(-5, 60, 2);
        // 27 stacks of 64 give 1,728 charcoal. The open list does not change until the 20-tick
        // sync, after which charcoal comes first as 1.7k.
        for (int i = 0; i < 27; i++) full.setItem(i, new ItemStack(Items.CHARCOAL, 64));
        assertEquals(3, Boot.terminal(Boot.run("render 0 0")).size());
        assertEquals("minecraft:charcoal 1.7k", Boot.terminal(Boot.run("tick 20", "render 0 0")).get(0), "synced every 20 ticks");

        // A sync sent straight to the client sets the list: 999,949 shows as 999.9k while 999,950
        // becomes 1.0M, and the larger count is listed first.
        Services.PLATFORM.sendToPlayer(player, new SyncTerminalPayload(List.of(
                new StoredItemEntry(new ItemStack(Items.COAL), 999_949), new StoredItemEntry(new ItemStack(Items.STICK), 999_950)), 1));
        assertEquals(List.of("minecraft:stick 1.0M", "minecraft:coal 999.9k"), Boot.terminal(Boot.run("render 0 0")));
    }

    @Test
    void clickingACellWithdrawsAStackToTheCursorHalfWithRightOrIntoTheInventoryWithShift() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2, new ItemStack(Items.COAL, 40), new ItemStack(Items.COAL, 40));
        // A left click on the first cell takes a full stack of 64 from both chest slots, 40 + 24,
        // leaving 16 in slot 1.
        Boot.run("use", "click 297 72");
        assertEquals("64 minecraft:coal", carried().toString());
        assertEquals(16, chest.getItem(1).getCount());
        // The 64 are put down in inventory slot 0, then a right click takes half of the remaining
        // 16.
        Boot.run("click 93 199", "click 297 72 right");
        assertEquals("8 minecraft:coal", carried().toString());
        // The 8 go to inventory slot 1, then a shift-click moves the last 8 straight into the
        // inventory, where they merge to 16.
        Boot.run("click 111 199", "click 297 72 shift");
        assertEquals(0, chest.getItem(1).getCount());
        assertEquals("64 minecraft:coal", inventory.getItem(0).toString());
        assertEquals("16 minecraft:coal", inventory.getItem(1).toString());
        assertTrue(Boot.terminal(Boot.run("render 0 0")).isEmpty());

        for (int i = 0; i < 4; i++) chest.setItem(i, new ItemStack(Items.IRON_HELMET));
        Boot.run("click 50 135", "click 297 72 right"); // rescan, then half of the helmets
        assertEquals("1 minecraft:iron_helmet", carried().toString(), "half of four helmets is still one stack of one");
    }

    @Test
    void clickingTheGridWithACursorDepositsAllOrOneIntoMatchingStacksFirst() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2, ItemStack.EMPTY, new ItemStack(Items.COAL, 60));
        inventory.setItem(0, new ItemStack(Items.COAL, 10));
        // The 10 coal from inventory slot 0 go onto the cursor; a right click on the grid area
        // deposits one into the matching stack of 60, making 61.
        Boot.run("use", "click 93 199", "click 300 100 right");
        assertEquals(61, chest.getItem(1).getCount());
        assertEquals(9, carried().getCount());
        // A left click deposits all 9: 3 top up the matching stack to 64 first, then 6 go into the
        // empty slot 0.
        Boot.run("click 300 100");
        assertEquals(64, chest.getItem(1).getCount());
        assertEquals("6 minecraft:coal", chest.getItem(0).toString());
        assertTrue(carried().isEmpty());
        assertEquals(List.of("minecraft:coal 70"), Boot.terminal(Boot.run("render 0 0")));

        // An anonymous chest at the same position replaces the first; its slot 0 refuses new items
        // and every slot holds at most 16.
        ChestBlockEntity furnace = new ChestBlockEntity(new BlockPos(2, 64, 2)) {
            @Override
            public boolean canPlaceItem(int slot, ItemStack stack) {
                return slot != 0; // an output slot
            }

            @Override
            public int getMaxStackSize() {
                return 16;
            }
        };
        furnace.setItem(0, new ItemStack(Items.COAL, 10));
        furnace.setItem(1, new ItemStack(Items.COAL, 10));
        Main.server.overworld().setBlockEntity(furnace);
        inventory.setItem(1, new ItemStack(Items.COAL, 30));
        // Of the 30 coal deposited, slot 0 gets none and slot 1 takes 6 to reach 16; 16 and 8 then
        // fill empty slots 2 and 3.
        Boot.run("click 111 199", "click 300 100");
        assertEquals("[10 minecraft:coal, 16 minecraft:coal, 16 minecraft:coal, 8 minecraft:coal]", List.of(furnace.getItem(0), furnace.getItem(1), furnace.getItem(2), furnace.getItem(3)).toString());
    }

    @Test
    void theClearButtonEmptiesTheGridIntoStorageElseTheInventoryElseTheGround() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2);
        // Every chest slot but 0 is full, and so is every inventory slot but 0 and the table's
        // slot 8, so each grid stack has one place to go.
        for (int i = 1; i < 27; i++) chest.setItem(i, new ItemStack(Items.STICK, 64));
        Boot.run("use");
        player.containerMenu.slots.get(1).set(new ItemStack(Items.OAK_LOG, 3));
        player.containerMenu.slots.get(2).set(new ItemStack(Items.COAL, 5));
        player.containerMenu.slots.get(3).set(new ItemStack(Items.CHARCOAL, 7));
        for (int i = 1; i < 36; i++) if (i != 8) inventory.setItem(i, new ItemStack(Items.STICK, 64));
        // The clear button at 154,70 sends the logs to the chest's one free slot, the coal to
        // inventory slot 0 and the charcoal to the ground, inside the player's bounding box. Grid
        // and result slots 0 to 9 end empty.
        Boot.run("click 154 70");
        assertEquals("3 minecraft:oak_log", chest.getItem(0).toString());
        assertEquals("5 minecraft:coal", inventory.getItem(0).toString());
        ItemEntity dropped = (ItemEntity) player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox(), e -> true).get(0);
        assertEquals("7 minecraft:charcoal", dropped.getItem().toString());
        for (int i = 0; i < 10; i++) assertTrue(player.containerMenu.slots.get(i).getItem().isEmpty());
    }

    @Test
    void theQuickDepositButtonStoresMainInventoryItemsThatStorageAlreadyHolds() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2, new ItemStack(Items.COAL, 1));
        inventory.setItem(9, new ItemStack(Items.COAL, 30));
        inventory.setItem(10, new ItemStack(Items.STICK, 30));
        inventory.setItem(1, new ItemStack(Items.COAL, 30));
        // The quick-deposit button at 154,88 moves main-inventory coal into storage because
        // storage already holds coal; the sticks stay, as storage has none, and the hotbar coal is
        // not touched.
        Boot.run("use", "click 154 88");
        assertEquals(31, chest.getItem(0).getCount());
        assertTrue(inventory.getItem(9).isEmpty());
        assertEquals(30, inventory.getItem(10).getCount());
        assertEquals(30, inventory.getItem(1).getCount(), "the hotbar stays");
        assertEquals(List.of("minecraft:coal 31"), Boot.terminal(Boot.run("render 0 0")));
    }

    @Test
    void eachPayloadRoundTripsThroughItsCodec() {
        ItemStack table = Boot.table(42);
        TerminalActionPayload action = new TerminalActionPayload(table, 300, 3, true);
        // One buffer carries all three round trips; zero readable bytes at the end show each
        // decode consumed exactly what its encode wrote.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        TerminalActionPayload.STREAM_CODEC.encode(buf, action);
        TerminalActionPayload decoded = TerminalActionPayload.STREAM_CODEC.decode(buf);
        assertTrue(ItemStack.isSameItemSameComponents(table, decoded.item()));
        assertEquals(List.of(300, 3, true), List.of(decoded.count(), decoded.actionType(), decoded.shiftClick()));

        // An empty stack with count 5 round-trips as an empty item that keeps its count.
        SyncTerminalPayload sync = new SyncTerminalPayload(List.of(new StoredItemEntry(table, 1), new StoredItemEntry(ItemStack.EMPTY, 5)), 4);
        SyncTerminalPayload.STREAM_CODEC.encode(buf, sync);
        SyncTerminalPayload back = SyncTerminalPayload.STREAM_CODEC.decode(buf);
        assertTrue(ItemStack.isSameItemSameComponents(table, back.items().get(0).item()));
        assertEquals(List.of(1, 5, 4), List.of(back.items().get(0).totalCount(), back.items().get(1).totalCount(), back.containerCount()));
        assertTrue(back.items().get(1).item().isEmpty());

        RequestTerminalSyncPayload.STREAM_CODEC.encode(buf, new RequestTerminalSyncPayload());
        assertEquals(new RequestTerminalSyncPayload(), RequestTerminalSyncPayload.STREAM_CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void unknownActionCodesAreIgnored() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2, new ItemStack(Items.COAL, 10));
        Boot.run("use");
        player.containerMenu.setCarried(new ItemStack(Items.STICK, 3));
        // Action code 7 is not handled: the chest keeps its 10 coal and the cursor its 3 sticks.
        Services.PLATFORM.sendToServer(new TerminalActionPayload(new ItemStack(Items.COAL), 5, 7, false));
        assertEquals(10, chest.getItem(0).getCount());
        assertEquals(3, carried().getCount());
    }
}
