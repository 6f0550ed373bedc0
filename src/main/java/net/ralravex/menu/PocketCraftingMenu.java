/*
 * Runs a portable crafting screen backed by a crafting-table item the player carries, plus a
 * storage terminal over every block-entity container within SCAN_RADIUS of the player. The 3x3
 * grid is loaded from the table item when the menu is built and saved back to it in removed, while
 * fuel is read from and written to the item through a two-value data slot. On the server, every
 * twentieth broadcastChanges call scans nearby containers, merges their contents by item key and
 * sends the list and container count to the player. The handle methods serve withdraw, deposit and
 * clear requests against those same containers, and each ends by rescanning and syncing.
 */
package net.ralravex.menu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.ralravex.RalraVexCommon;
import net.ralravex.item.PocketCraftingTableItem;
import net.ralravex.network.StoredItemEntry;
import net.ralravex.network.SyncTerminalPayload;
import net.ralravex.platform.Services;

/**
 * Menu slot layout: 0 is the result, 1-9 the grid, 10-13 armor, 14 the shield, 15-41 the main
 * inventory and 42-50 the hotbar; quickMoveStack relies on these ranges.
 */
public class PocketCraftingMenu extends AbstractContainerMenu {
    /**
     * Every scan walks a cube from -16 to +16 on each axis around the player's block, so 33 * 33 *
     * 33 = 35937 positions per pass.
     */
    public static final int SCAN_RADIUS = 16;
    /**
     * Order matches ARMOR_SLOT_TEXTURES and the inventory indices 39 down to 36 used in the
     * constructor loop.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    public static final Identifier[] ARMOR_SLOT_TEXTURES = {
        InventoryMenu.EMPTY_ARMOR_SLOT_HELMET,
        InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
        InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS,
        InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS
    };

    /**
     * The grid is built with this menu as owner, so changes to it reach slotsChanged.
     */
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    /**
     * Index 0 is the current fuel and index 1 the maximum.
     */
    private final ContainerData fuelData;
    private final Player player;
    /**
     * Compared by reference in the slots and in quickMoveStack, so it must be the very stack held
     * in the player's inventory.
     */
    private final ItemStack tableStack;

    /**
     * Counts server-side broadcastChanges calls, not game ticks; slotsChanged and the handle
     * methods also raise it.
     */
    private int tickCounter = 0;
    /**
     * Holds the last fuel value passed to set, and is what index 0 returns on the client or when
     * there is no table stack.
     */
    private int syncedFuel = 0;
    /**
     * This and terminalItems are filled only through their setters and are never read by the
     * server code here.
     */
    private int connectedContainers = 0;
    private List<StoredItemEntry> terminalItems = new ArrayList<>();

    /**
     * Checks the main hand, then the offhand, then the non-equipment inventory, and returns the
     * first table stack found, or EMPTY if there is none.
     */
    public static ItemStack findTableStack(Player player) {
        if (player.getMainHandItem().getItem() instanceof PocketCraftingTableItem) return player.getMainHandItem();
        if (player.getOffhandItem().getItem() instanceof PocketCraftingTableItem) return player.getOffhandItem();
        for (ItemStack st : player.getInventory().getNonEquipmentItems()) {
            if (st.getItem() instanceof PocketCraftingTableItem) return st;
        }
        return ItemStack.EMPTY;
    }

    public PocketCraftingMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, findTableStack(playerInventory.player));
    }

    public PocketCraftingMenu(int containerId, Inventory playerInventory, ItemStack tableStack) {
        super(RalraVexCommon.POCKET_CRAFTING_MENU.get(), containerId);
        this.player = playerInventory.player;
        // An empty argument falls back to searching the player, so both constructors end up with
        // the same stack where one exists.
        this.tableStack = tableStack.isEmpty() ? findTableStack(playerInventory.player) : tableStack;
        this.syncedFuel = !this.tableStack.isEmpty() ? PocketCraftingTableItem.getFuel(this.tableStack) : 0;

        this.fuelData = new ContainerData() {
            @Override
            public int get(int index) {
                if (index == 0) {
                    // The client never reads the item; its value comes from the synced data slot,
                    // which calls set.
                    if (player.level().isClientSide()) {
                        return syncedFuel;
                    }
                    // The server reads the item on every call, so a fuel change on the stack shows
                    // up at the next broadcast.
                    return PocketCraftingMenu.this.tableStack.isEmpty() ? syncedFuel : PocketCraftingTableItem.getFuel(PocketCraftingMenu.this.tableStack);
                }
                if (index == 1) return PocketCraftingTableItem.MAX_FUEL;
                return 0;
            }

            @Override
            public void set(int index, int value) {
                if (index == 0) {
                    syncedFuel = value;
                    // Writes reach the item only on the server; on the client set just records the
                    // value.
                    if (!player.level().isClientSide() && !PocketCraftingMenu.this.tableStack.isEmpty()) {
                        PocketCraftingTableItem.setFuel(PocketCraftingMenu.this.tableStack, value);
                    }
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };

        // Registers both indices so the vanilla data-slot sync carries fuel and maximum to the
        // client.
        this.addDataSlots(this.fuelData);

        // Crafting Result Slot (at 186, 36)
        this.addSlot(new ResultSlot(playerInventory.player, this.craftSlots, this.resultSlots, 0, 186, 36));

        // 3x3 Crafting Grid (at 98, 18)
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 3; ++c) {
                // The container index runs row by row: r=1, c=2 gives index 5, menu slot 6, drawn
                // at (134, 36).
                this.addSlot(new Slot(this.craftSlots, c + r * 3, 98 + c * 18, 18 + r * 18));
            }
        }

        // Player Armor Slots (column at 58, starting at Y=18)
        for (int i = 0; i < 4; i++) {
            EquipmentSlot slotType = ARMOR_SLOTS[i];
            Identifier texture = ARMOR_SLOT_TEXTURES[i];

            // Inventory index 39 - i pairs i=0 (HEAD) with 39 and i=3 (FEET) with 36, filling menu
            // slots 10-13.
            this.addSlot(new Slot(playerInventory, 39 - i, 58, 18 + i * 18) {
                @Override
                public int getMaxStackSize() {
                    return 1;
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Accepts only items whose equipment slot is the one for this row.
                    return player.getEquipmentSlotForItem(stack) == slotType;
                }

                @Override
                public Identifier getNoItemIcon() {
                    return texture;
                }
            });
        }

        // Player Shield Slot
        this.addSlot(new Slot(playerInventory, 40, 78, 72) {
            // Inventory index 40 is exposed as menu slot 14 and accepts any item.
            @Override
            public Identifier getNoItemIcon() {
                return InventoryMenu.EMPTY_ARMOR_SLOT_SHIELD;
            }
        });

        // Player Main Inventory slots (Rows 1-3: indices 9-35 at Y=98)
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 9; ++c) {
                // r=0, c=0 gives inventory index 9, and r=2, c=8 gives 35, so these are menu slots
                // 15-41.
                int slotIndex = c + (r + 1) * 9;
                this.addSlot(new Slot(playerInventory, slotIndex, 26 + c * 18, 98 + r * 18) {
                    @Override
                    public boolean mayPickup(Player player) {
                        // Refuses to lift the open table stack itself, so the stack the menu
                        // points at cannot leave its slot through this menu.
                        if (this.getItem() == PocketCraftingMenu.this.tableStack) {
                            return false;
                        }
                        return super.mayPickup(player);
                    }
                });
            }
        }

        // Player Hotbar slots (at Y=156)
        for (int c = 0; c < 9; ++c) {
            // Hotbar indices 0-8 become menu slots 42-50, with the same lock on the table stack.
            this.addSlot(new Slot(playerInventory, c, 26 + c * 18, 156) {
                @Override
                public boolean mayPickup(Player player) {
                    if (this.getItem() == PocketCraftingMenu.this.tableStack) {
                        return false;
                    }
                    return super.mayPickup(player);
                }
            });
        }

        // Load saved grid items into crafting container
        if (!this.tableStack.isEmpty()) {
            // Fills the grid from the copy stored on the item.
            PocketCraftingTableItem.loadGrid(this.tableStack, this.craftSlots, player.registryAccess());
        }
        // Computes the result for a freshly loaded grid before the first sync.
        this.slotsChanged(this.craftSlots);
    }

    public int getFuel() {
        return fuelData.get(0);
    }

    public List<StoredItemEntry> getTerminalItems() {
        return terminalItems;
    }

    public void setTerminalItems(List<StoredItemEntry> items) {
        this.terminalItems = items;
    }

    public int getConnectedContainers() {
        return connectedContainers;
    }

    public void setConnectedContainers(int count) {
        this.connectedContainers = count;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Only a server player triggers the terminal rescan, on every twentieth call.
        if (player instanceof ServerPlayer serverPlayer) {
            tickCounter++;
            if (tickCounter % 20 == 0) {
                scanAndSyncNearbyContainers(serverPlayer);
            }
        }
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        Level level = player.level();
        // Recipes are matched only on the server; the result reaches the client through the
        // broadcast below.
        if (!level.isClientSide() && level.getServer() != null) {
            CraftingInput input = this.craftSlots.asCraftInput();
            Optional<RecipeHolder<CraftingRecipe>> match = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
            if (match.isPresent()) {
                ItemStack result = match.get().value().assemble(input, level.registryAccess());
                this.resultSlots.setItem(0, result);
            } else {
                this.resultSlots.setItem(0, ItemStack.EMPTY);
            }
            // This broadcast also advances tickCounter.
            this.broadcastChanges();
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The grid is written back into the table item on close rather than returned to the
        // inventory; nothing is saved when the stack is empty.
        if (!player.level().isClientSide() && !tableStack.isEmpty()) {
            PocketCraftingTableItem.saveGrid(tableStack, this.craftSlots, player.registryAccess());
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The hand checks accept any table item, while the inventory check looks for this
        // particular stack.
        if (tableStack.isEmpty()) return false;
        return player.getMainHandItem().getItem() instanceof PocketCraftingTableItem ||
               player.getOffhandItem().getItem() instanceof PocketCraftingTableItem ||
               player.getInventory().contains(tableStack);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returns a copy of what was moved, or EMPTY once nothing more can move, which ends the
        // shift-click loop.
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            itemstack = slotStack.copy();

            // Table items are never shift-moved, from any slot.
            if (slotStack == this.tableStack || slotStack.getItem() instanceof PocketCraftingTableItem) {
                return ItemStack.EMPTY;
            }

            // On the client, shift-clicks from inventory slots move nothing; the server decides
            // them, because the result depends on nearby containers.
            if (player.level().isClientSide() && index >= 15 && index <= 50) {
                return ItemStack.EMPTY;
            }

            if (index == 0) {
                // End index 51 is exclusive, so results go to slots 15-50, hotbar first because of
                // the reversed fill.
                if (!this.moveItemStackTo(slotStack, 15, 51, true)) {
                    return ItemStack.EMPTY;
                }
                slot.onQuickCraft(slotStack, itemstack);
            } else if (index >= 1 && index <= 14) {
                // Grid, armor and shield items go to the player inventory in forward order.
                if (!this.moveItemStackTo(slotStack, 15, 51, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (index >= 15 && index <= 50) {
                // Player to Connected Terminal containers
                if (player instanceof ServerPlayer serverPlayer) {
                    // Nearby containers are tried first; if a 64 stack deposits 40, the slot keeps
                    // 24 and the copy of the full 64 is returned without any inventory move.
                    int deposited = depositItemIntoNearbyContainers(serverPlayer, slotStack);
                    if (deposited > 0) {
                        scanAndSyncNearbyContainers(serverPlayer);
                        if (slotStack.isEmpty()) {
                            slot.setByPlayer(ItemStack.EMPTY);
                        } else {
                            slot.setChanged();
                        }
                        return itemstack;
                    }
                }
                // With no deposit, main inventory items go to the hotbar and hotbar items to the
                // main inventory.
                if (index < 42) {
                    if (!this.moveItemStackTo(slotStack, 42, 51, false)) {
                        return ItemStack.EMPTY;
                    }
                } else {
                    if (!this.moveItemStackTo(slotStack, 15, 42, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }

            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // If the count did not change, nothing moved, and EMPTY stops further attempts.
            if (slotStack.getCount() == itemstack.getCount()) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, slotStack);
        }
        return itemstack;
    }

    /**
     * Makes two separate passes over the cube, one to merge items and one to count containers, and
     * sends both in a single payload.
     */
    public void scanAndSyncNearbyContainers(ServerPlayer serverPlayer) {
        List<StoredItemEntry> aggregated = scanContainers(serverPlayer);
        int containerCount = countNearbyContainers(serverPlayer);
        Services.PLATFORM.sendToPlayer(serverPlayer, new SyncTerminalPayload(aggregated, containerCount));
    }

    private int countNearbyContainers(ServerPlayer serverPlayer) {
        Level level = serverPlayer.level();
        BlockPos playerPos = serverPlayer.blockPosition();
        int r = SCAN_RADIUS;
        BlockPos min = playerPos.offset(-r, -r, -r);
        BlockPos max = playerPos.offset(r, r, r);
        int count = 0;
        // The method reference turns the stream into an Iterable so it can drive a for-each loop.
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(min, max)::iterator) {
            BlockEntity be = level.getBlockEntity(pos);
            // Every container block entity counts, empty ones included.
            if (be instanceof Container) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each non-empty grid stack goes to nearby containers first, then whatever is left goes into
     * the inventory, and anything that still does not fit is dropped at the player.
     */
    public void handleClearCraftingGrid(ServerPlayer serverPlayer) {
        for (int i = 0; i < this.craftSlots.getContainerSize(); i++) {
            ItemStack stack = this.craftSlots.getItem(i);
            if (!stack.isEmpty()) {
                depositItemIntoNearbyContainers(serverPlayer, stack);
                if (!stack.isEmpty()) {
                    if (!serverPlayer.getInventory().add(stack)) {
                        serverPlayer.drop(stack, false);
                    }
                }
                // The slot is cleared whatever path the stack took, since the stack object has
                // been fully placed elsewhere.
                this.craftSlots.setItem(i, ItemStack.EMPTY);
            }
        }
        // Recomputes the now-empty result, then pushes the changes and the new terminal contents.
        this.slotsChanged(this.craftSlots);
        this.broadcastChanges();
        scanAndSyncNearbyContainers(serverPlayer);
    }

    public void handleQuickDeposit(ServerPlayer serverPlayer) {
        // Keys found in nearby containers decide which inventory items are deposited, so items
        // with no match nearby stay put.
        List<StoredItemEntry> stored = scanContainers(serverPlayer);
        Set<String> storedKeys = new HashSet<>();
        for (StoredItemEntry entry : stored) {
            storedKeys.add(getItemKey(entry.item()));
        }

        Inventory inv = serverPlayer.getInventory();
        // Only main inventory indices 9-35; the hotbar, armor and offhand are skipped.
        for (int i = 9; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty() && !(stack.getItem() instanceof PocketCraftingTableItem)) {
                String key = getItemKey(stack);
                if (storedKeys.contains(key)) {
                    depositItemIntoNearbyContainers(serverPlayer, stack);
                    // A fully deposited stack is cleared, while a partly deposited one stays in
                    // its slot with the remaining count.
                    if (stack.isEmpty()) {
                        inv.setItem(i, ItemStack.EMPTY);
                    }
                }
            }
        }
        this.broadcastChanges();
        scanAndSyncNearbyContainers(serverPlayer);
    }

    private List<StoredItemEntry> scanContainers(ServerPlayer serverPlayer) {
        Level level = serverPlayer.level();
        BlockPos playerPos = serverPlayer.blockPosition();
        // LinkedHashMap keeps entries in the order they were first found during the scan.
        Map<String, StoredItemEntry> itemMap = new LinkedHashMap<>();

        int r = SCAN_RADIUS;
        BlockPos min = playerPos.offset(-r, -r, -r);
        BlockPos max = playerPos.offset(r, r, r);

        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(min, max)::iterator) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof Container container) {
                for (int i = 0; i < container.getContainerSize(); i++) {
                    ItemStack st = container.getItem(i);
                    if (!st.isEmpty()) {
                        String key = getItemKey(st);
                        StoredItemEntry existing = itemMap.get(key);
                        if (existing == null) {
                            // A one-item copy serves as the display template, and the real count
                            // is kept beside it.
                            itemMap.put(key, new StoredItemEntry(st.copyWithCount(1), st.getCount()));
                        } else {
                            // Same-key stacks add up: 64 in one chest and 10 in another give a
                            // single entry of 74.
                            itemMap.put(key, new StoredItemEntry(existing.item(), existing.totalCount() + st.getCount()));
                        }
                    }
                }
            }
        }
        return new ArrayList<>(itemMap.values());
    }

    /**
     * Pulls at most one full stack per request: asking for 100 of an item that stacks to 64 gives
     * remaining = 64, taken from containers in scan order.
     */
    public void handleTerminalWithdraw(ServerPlayer serverPlayer, ItemStack requested, int count, boolean shiftClick) {
        Level level = serverPlayer.level();
        BlockPos playerPos = serverPlayer.blockPosition();
        int remaining = Math.min(count, requested.getMaxStackSize());
        ItemStack extracted = ItemStack.EMPTY;

        int r = SCAN_RADIUS;
        BlockPos min = playerPos.offset(-r, -r, -r);
        BlockPos max = playerPos.offset(r, r, r);

        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(min, max)::iterator) {
            if (remaining <= 0) break;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof Container container) {
                for (int i = 0; i < container.getContainerSize() && remaining > 0; i++) {
                    ItemStack st = container.getItem(i);
                    // Only stacks with the same item and the same components as the request are
                    // taken.
                    if (!st.isEmpty() && ItemStack.isSameItemSameComponents(st, requested)) {
                        int take = Math.min(remaining, st.getCount());
                        ItemStack pulled = container.removeItem(i, take);
                        if (extracted.isEmpty()) {
                            extracted = pulled.copy();
                        } else {
                            extracted.grow(pulled.getCount());
                        }
                        remaining -= take;
                        container.setChanged();
                    }
                }
            }
        }

        if (!extracted.isEmpty()) {
            // A shift-click goes to the inventory; otherwise the cursor takes the items if it is
            // empty or holds a matching stack with room, and else they go to the inventory.
            if (shiftClick) {
                if (!serverPlayer.getInventory().add(extracted)) {
                    serverPlayer.drop(extracted, false);
                }
            } else {
                ItemStack cursor = this.getCarried();
                if (cursor.isEmpty()) {
                    this.setCarried(extracted);
                } else if (ItemStack.isSameItemSameComponents(cursor, extracted) && cursor.getCount() + extracted.getCount() <= cursor.getMaxStackSize()) {
                    cursor.grow(extracted.getCount());
                } else {
                    if (!serverPlayer.getInventory().add(extracted)) {
                        serverPlayer.drop(extracted, false);
                    }
                }
            }
            this.broadcastChanges();
        }
        // Syncs even when nothing was extracted, so the client list is refreshed either way.
        scanAndSyncNearbyContainers(serverPlayer);
    }

    public void handleDepositFromCursor(ServerPlayer serverPlayer, int count) {
        ItemStack carried = this.getCarried();
        if (carried.isEmpty()) return;
        if (carried.getItem() instanceof PocketCraftingTableItem) {
            return;
        }

        // Carrying 32 with count 10 leaves 22 on the cursor; if only 6 are deposited, the 4 left
        // over are added back, giving 26.
        int toTake = Math.min(carried.getCount(), count);
        ItemStack toDeposit = carried.split(toTake);
        depositItemIntoNearbyContainers(serverPlayer, toDeposit);
        if (toDeposit.getCount() > 0) {
            carried.grow(toDeposit.getCount());
        }
        this.setCarried(carried);
        this.broadcastChanges();
        scanAndSyncNearbyContainers(serverPlayer);
    }

    /**
     * Changes toDeposit in place and returns how many items left it: first by topping up matching
     * stacks, then by filling empty slots.
     */
    private int depositItemIntoNearbyContainers(ServerPlayer serverPlayer, ItemStack toDeposit) {
        if (toDeposit.getItem() instanceof PocketCraftingTableItem) {
            return 0;
        }

        Level level = serverPlayer.level();
        BlockPos playerPos = serverPlayer.blockPosition();
        int startCount = toDeposit.getCount();

        int r = SCAN_RADIUS;
        BlockPos min = playerPos.offset(-r, -r, -r);
        BlockPos max = playerPos.offset(r, r, r);

        // Phase 1: Fill existing matching stacks
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(min, max)::iterator) {
            if (toDeposit.isEmpty()) break;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof Container container) {
                for (int i = 0; i < container.getContainerSize() && !toDeposit.isEmpty(); i++) {
                    ItemStack slotSt = container.getItem(i);
                    // A slot holding 60 of a 64 limit, with 10 to deposit, takes 4 and leaves 6
                    // for the next slot or phase.
                    if (!slotSt.isEmpty() && ItemStack.isSameItemSameComponents(slotSt, toDeposit) && container.canPlaceItem(i, toDeposit)) {
                        if (slotSt.getCount() < container.getMaxStackSize(slotSt)) {
                            int canAdd = Math.min(toDeposit.getCount(), container.getMaxStackSize(slotSt) - slotSt.getCount());
                            slotSt.grow(canAdd);
                            toDeposit.shrink(canAdd);
                            container.setChanged();
                        }
                    }
                }
            }
        }

        // Phase 2: Fill empty slots
        for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(min, max)::iterator) {
            if (toDeposit.isEmpty()) break;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof Container container) {
                for (int i = 0; i < container.getContainerSize() && !toDeposit.isEmpty(); i++) {
                    ItemStack slotSt = container.getItem(i);
                    if (slotSt.isEmpty() && container.canPlaceItem(i, toDeposit)) {
                        // Each empty slot gets at most the container's limit for this item, split
                        // off the remaining stack.
                        container.setItem(i, toDeposit.split(container.getMaxStackSize(toDeposit)));
                        container.setChanged();
                    }
                }
            }
        }

        return startCount - toDeposit.getCount();
    }

    private String getItemKey(ItemStack stack) {
        // Two stacks share a key when their item and component map print the same text; the key
        // drives both merging and quick-deposit matching.
        return stack.getItem().toString() + "_" + String.valueOf(stack.getComponents());
    }
}
