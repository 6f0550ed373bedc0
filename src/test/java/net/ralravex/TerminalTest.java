package net.ralravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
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
    private final List<SyncTerminalPayload> synced = new ArrayList<>();
    private AbstractContainerMenu menu;

    @BeforeEach
    void open() {
        ClientPlayNetworking.registerGlobalReceiver(SyncTerminalPayload.TYPE, (payload, context) -> synced.add(payload));
        inventory.setItem(8, Boot.table(50));
        inventory.setSelectedSlot(8);
    }

    private void use() {
        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        menu = player.containerMenu;
    }

    private static void send(ItemStack item, int count, int action, boolean shift) {
        Services.PLATFORM.sendToServer(new TerminalActionPayload(item, count, action, shift));
    }

    private String list() {
        return synced.get(synced.size() - 1).items().toString();
    }

    @Test
    void theTerminalListsEveryContainerWithin16BlocksMergedByItemAndComponents() {
        ItemStack named = new ItemStack(Items.COAL, 2);
        CustomData.update(DataComponents.CUSTOM_DATA, named, tag -> tag.putInt("Marked", 1));
        Boot.chest(3, 64, 0, new ItemStack(Items.COAL, 64), new ItemStack(Items.STICK, 5), named);
        Boot.chest(0, 80, 16, new ItemStack(Items.COAL, 40));
        Boot.chest(0, 64, 17, new ItemStack(Items.OAK_LOG, 9));
        use();
        Services.PLATFORM.sendToServer(new RequestTerminalSyncPayload());
        SyncTerminalPayload sync = synced.get(synced.size() - 1);
        assertEquals(2, sync.containerCount());
        assertEquals(3, sync.items().size());
        assertEquals("StoredItemEntry[item=1 minecraft:coal, totalCount=104]", sync.items().get(0).toString());
        assertEquals(2, sync.items().get(2).totalCount());
        assertTrue(sync.items().get(2).item().get(DataComponents.CUSTOM_DATA).copyTag().containsKey("Marked"));

        int before = synced.size();
        for (int i = 0; i < 20; i++) Main.server.tick();
        assertEquals(before + 1, synced.size(), "synced every 20 ticks");
    }

    @Test
    void withdrawFillsTheCursorOrShiftFillsTheInventory() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2, new ItemStack(Items.COAL, 40), new ItemStack(Items.COAL, 40));
        use();
        send(new ItemStack(Items.COAL), 64, TerminalActionPayload.ACTION_WITHDRAW, false);
        assertEquals("64 minecraft:coal", menu.getCarried().toString());
        assertEquals(16, chest.getItem(1).getCount());
        assertEquals("StoredItemEntry[item=1 minecraft:coal, totalCount=16]", list().substring(1, list().length() - 1));

        send(new ItemStack(Items.COAL), 8, TerminalActionPayload.ACTION_WITHDRAW, true);
        assertEquals("8 minecraft:coal", inventory.getItem(0).toString());
        assertEquals(8, chest.getItem(1).getCount());
    }

    @Test
    void depositFromTheCursorFillsMatchingStacksFirstThenEmptySlots() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2, ItemStack.EMPTY, new ItemStack(Items.COAL, 60));
        use();
        menu.setCarried(new ItemStack(Items.COAL, 10));
        send(ItemStack.EMPTY, 1, TerminalActionPayload.ACTION_DEPOSIT, false);
        assertEquals(61, chest.getItem(1).getCount());
        assertEquals(9, menu.getCarried().getCount());
        send(ItemStack.EMPTY, 9, TerminalActionPayload.ACTION_DEPOSIT, false);
        assertEquals(64, chest.getItem(1).getCount());
        assertEquals("6 minecraft:coal", chest.getItem(0).toString());
        assertTrue(menu.getCarried().isEmpty());
    }

    @Test
    void clearingTheGridGoesToStorageElseTheInventoryElseTheGround() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2);
        for (int i = 1; i < 27; i++) chest.setItem(i, new ItemStack(Items.STICK, 64));
        use();
        menu.slots.get(1).set(new ItemStack(Items.OAK_LOG, 3));
        menu.slots.get(2).set(new ItemStack(Items.COAL, 5));
        menu.slots.get(3).set(new ItemStack(Items.CHARCOAL, 7));
        for (int i = 0; i < 36; i++) if (i != 8 && i != 0) inventory.setItem(i, new ItemStack(Items.STICK, 64));
        send(ItemStack.EMPTY, 0, TerminalActionPayload.ACTION_CLEAR_GRID, false);
        assertEquals("3 minecraft:oak_log", chest.getItem(0).toString());
        assertEquals("5 minecraft:coal", inventory.getItem(0).toString());
        assertEquals("7 minecraft:charcoal", Main.server.overworld().getAllEntities().iterator().next() instanceof
                net.minecraft.world.entity.item.ItemEntity item ? item.getItem().toString() : "nothing dropped");
        for (int i = 1; i < 10; i++) assertTrue(menu.slots.get(i).getItem().isEmpty());
    }

    @Test
    void quickDepositMovesMainInventoryItemsThatStorageAlreadyHolds() {
        ChestBlockEntity chest = Boot.chest(2, 64, 2, new ItemStack(Items.COAL, 1));
        inventory.setItem(9, new ItemStack(Items.COAL, 30));
        inventory.setItem(10, new ItemStack(Items.STICK, 30));
        inventory.setItem(1, new ItemStack(Items.COAL, 30));
        use();
        send(ItemStack.EMPTY, 0, TerminalActionPayload.ACTION_QUICK_DEPOSIT, false);
        assertEquals(31, chest.getItem(0).getCount());
        assertTrue(inventory.getItem(9).isEmpty());
        assertEquals(30, inventory.getItem(10).getCount());
        assertEquals(30, inventory.getItem(1).getCount(), "the hotbar stays");
        assertEquals("StoredItemEntry[item=1 minecraft:coal, totalCount=31]", list().substring(1, list().length() - 1));
    }

    @Test
    void eachPayloadRoundTripsThroughItsCodec() {
        ItemStack table = Boot.table(42);
        TerminalActionPayload action = new TerminalActionPayload(table, 300, 3, true);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        TerminalActionPayload.STREAM_CODEC.encode(buf, action);
        TerminalActionPayload decoded = TerminalActionPayload.STREAM_CODEC.decode(buf);
        assertTrue(ItemStack.isSameItemSameComponents(table, decoded.item()));
        assertEquals(List.of(300, 3, true), List.of(decoded.count(), decoded.actionType(), decoded.shiftClick()));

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
        use();
        menu.setCarried(new ItemStack(Items.STICK, 3));
        int before = synced.size();
        send(new ItemStack(Items.COAL), 5, 7, false);
        assertEquals(10, chest.getItem(0).getCount());
        assertEquals(3, menu.getCarried().getCount());
        assertEquals(before, synced.size());
    }
}
