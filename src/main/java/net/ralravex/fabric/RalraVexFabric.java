/*
 * Sets up the pocket crafting table on the server side of the mod. The item and its menu type are
 * built in static fields when the class loads. onInitialize then registers both, publishes them to
 * shared code through suppliers and installs the platform helper. It also adds the item to a
 * creative tab, registers the three network payload types with receivers for the two
 * client-to-server ones, and hooks a per-world tick that lets dropped tables refuel. Both
 * receivers act only when the sending player's open container menu is a PocketCraftingMenu.
 */
package net.ralravex.fabric;

import java.lang.reflect.Constructor;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.ralravex.RalraVexCommon;
import net.ralravex.fabric.platform.FabricPlatformHelper;
import net.ralravex.item.PocketCraftingTableItem;
import net.ralravex.menu.PocketCraftingMenu;
import net.ralravex.network.RequestTerminalSyncPayload;
import net.ralravex.network.SyncTerminalPayload;
import net.ralravex.network.TerminalActionPayload;
import net.ralravex.platform.Services;

public class RalraVexFabric implements ModInitializer {

    /**
     * Uses the same namespace and path as the registration in onInitialize, so the key set on the
     * properties matches the registered id.
     */
    public static final ResourceKey<Item> ITEM_KEY = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("ralravex", "pocket_crafting_table"));
    /**
     * Built while the class loads, before onInitialize runs; the item constructor limits the stack
     * size to one.
     */
    public static final Item POCKET_CRAFTING_TABLE = new PocketCraftingTableItem(new Item.Properties().setId(ITEM_KEY));
    
    // MenuType created through reflection with a proxied MenuSupplier
    public static final MenuType<PocketCraftingMenu> POCKET_CRAFTING_MENU = createMenuType();
    
    /**
     * Builds a MenuType through its non-public constructor. A dynamic proxy implements the
     * MenuSupplier interface, and any call on it returns a new PocketCraftingMenu built from the
     * window id in args[0] and the player inventory in args[1]. The menu uses the default feature
     * flags. Any reflective failure is rethrown as a RuntimeException; because this runs from a
     * static field initializer, the failure surfaces while the class is being loaded.
     */
    @SuppressWarnings("unchecked")
    public static MenuType<PocketCraftingMenu> createMenuType() {
        try {
            Class<?> supplierClass = Class.forName("net.minecraft.world.inventory.MenuType$MenuSupplier");
            Object supplier = java.lang.reflect.Proxy.newProxyInstance(
                supplierClass.getClassLoader(),
                new Class<?>[]{supplierClass},
                (proxy, method, args) -> new PocketCraftingMenu((int) args[0], (Inventory) args[1])
            );
            // The constructor is found by exact parameter types, so it must take the supplier
            // interface followed by a FeatureFlagSet.
            Constructor<MenuType> constructor = MenuType.class.getDeclaredConstructor(supplierClass, FeatureFlagSet.class);
            constructor.setAccessible(true);
            return constructor.newInstance(supplier, FeatureFlags.DEFAULT_FLAGS);
        } catch (Exception e) {
            throw new RuntimeException("Failed to instantiate MenuType for PocketCraftingMenu", e);
        }
    }

    @Override
    public void onInitialize() {
        // Register the item and menu
        Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("ralravex", "pocket_crafting_table"), POCKET_CRAFTING_TABLE);
        Registry.register(BuiltInRegistries.MENU, Identifier.fromNamespaceAndPath("ralravex", "pocket_crafting_table"), POCKET_CRAFTING_MENU);

        // Common code reaches the item and menu only through these suppliers, so they must be
        // assigned before RalraVexCommon.init() runs at the end.
        RalraVexCommon.POCKET_CRAFTING_TABLE = () -> POCKET_CRAFTING_TABLE;
        RalraVexCommon.POCKET_CRAFTING_MENU = () -> POCKET_CRAFTING_MENU;
        Services.PLATFORM = new FabricPlatformHelper();

        // Add to Creative Tab
        CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("minecraft", "tools_and_utilities")))
                .register(output -> {
                    output.accept(POCKET_CRAFTING_TABLE);
                });

        // Register networking payloads
        PayloadTypeRegistry.clientboundPlay().register(SyncTerminalPayload.TYPE, SyncTerminalPayload.STREAM_CODEC);
        // Each payload type is registered before any receiver for it is added below; the sync
        // payload travels server to client, while the request and action payloads travel client to
        // server.
        PayloadTypeRegistry.serverboundPlay().register(RequestTerminalSyncPayload.TYPE, RequestTerminalSyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(TerminalActionPayload.TYPE, TerminalActionPayload.STREAM_CODEC);

        // The request's payload is not read. The work is moved onto the server thread before the
        // player's menu is touched, then the menu rescans containers near the player.
        ServerPlayNetworking.registerGlobalReceiver(RequestTerminalSyncPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                AbstractContainerMenu menu = context.player().containerMenu;
                if (menu instanceof PocketCraftingMenu pocketMenu) {
                    pocketMenu.scanAndSyncNearbyContainers(context.player());
                }
            });
        });

        // Actions also run on the server thread and are dropped unless a pocket crafting menu is
        // open; an action value matching none of the four cases does nothing.
        ServerPlayNetworking.registerGlobalReceiver(TerminalActionPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                AbstractContainerMenu menu = context.player().containerMenu;
                if (menu instanceof PocketCraftingMenu pocketMenu) {
                    switch (payload.actionType()) {
                        case TerminalActionPayload.ACTION_WITHDRAW -> { pocketMenu.handleTerminalWithdraw(context.player(), payload.item(), payload.count(), payload.shiftClick()); }
                        case TerminalActionPayload.ACTION_DEPOSIT -> { pocketMenu.handleDepositFromCursor(context.player(), payload.count()); }
                        case TerminalActionPayload.ACTION_CLEAR_GRID -> { pocketMenu.handleClearCraftingGrid(context.player()); }
                        case TerminalActionPayload.ACTION_QUICK_DEPOSIT -> { pocketMenu.handleQuickDeposit(context.player()); }
                    }
                }
            });
        });

        // A table lying on the ground refuels from the fuel items beside it.
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // Runs at the end of every tick for each world and hands every item entity over;
            // handleGroundRefuel does its own filtering by tick count and item.
            for (Entity entity : world.getAllEntities()) {
                if (entity instanceof ItemEntity itemEntity) {
                    PocketCraftingTableItem.handleGroundRefuel(itemEntity);
                }
            }
        });

        // Services.PLATFORM is also assigned above this call, so common setup can already reach
        // the Fabric platform helper.
        RalraVexCommon.init();
    }
}
