/*
 * Wires the mod into NeoForge. Deferred registers create the pocket crafting table item and its
 * menu type. The constructor hands those suppliers and a platform helper to the shared common
 * code, then subscribes listeners for the creative tab, ground refuelling and network payloads.
 * Three payloads link the client screen and the server menu: the client asks for a sync or sends
 * an action, and the server scans or acts on the player's open PocketCraftingMenu. An incoming
 * SyncTerminalPayload updates the client menu and screen. Every handler does its work through
 * enqueueWork and drops the packet when the player has no PocketCraftingMenu open.
 */
package net.ralravex.neoforge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.ralravex.RalraVexCommon;
import net.ralravex.client.gui.PocketCraftingScreen;
import net.ralravex.item.PocketCraftingTableItem;
import net.ralravex.menu.PocketCraftingMenu;
import net.ralravex.neoforge.client.RalraVexNeoForgeClient;
import net.ralravex.neoforge.platform.NeoForgePlatformHelper;
import net.ralravex.network.RequestTerminalSyncPayload;
import net.ralravex.network.SyncTerminalPayload;
import net.ralravex.network.TerminalActionPayload;
import net.ralravex.platform.Services;

@Mod("ralravex")
public class RalraVexNeoForge {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ralravex");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ralravex");
    /**
     * Uses the same path as the ITEMS.register name below, so the id set on the item's properties
     * agrees with its registry entry.
     */
    public static final ResourceKey<Item> ITEM_KEY = ResourceKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("ralravex", "pocket_crafting_table"));
    public static final DeferredItem<PocketCraftingTableItem> POCKET_CRAFTING_TABLE =
            ITEMS.register("pocket_crafting_table",
                    () -> new PocketCraftingTableItem(new Item.Properties().setId(ITEM_KEY)));
    /**
     * Registered under the same path as the item; the supplier is handed to common code, and get()
     * is meant for use once registration has run.
     */
    public static final Supplier<MenuType<PocketCraftingMenu>> POCKET_CRAFTING_MENU =
            MENUS.register("pocket_crafting_table", RalraVexNeoForge::createMenuType);
    /**
     * The vanilla tools-and-utilities tab, compared in addCreative so the table is added to that
     * tab only.
     */
    private static final ResourceKey<CreativeModeTab> TOOLS_TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("minecraft", "tools_and_utilities"));

    // MenuType's constructor and its MenuSupplier interface are not accessible, so both are reached via reflection.
    private static MenuType<PocketCraftingMenu> createMenuType() {
        try {
            Class<?> supplierClass = Class.forName("net.minecraft.world.inventory.MenuType$MenuSupplier");
            // The proxy ignores which interface method was called and always builds a new
            // PocketCraftingMenu from the first two arguments, the window id and the player
            // inventory.
            Object supplier = Proxy.newProxyInstance(
                    supplierClass.getClassLoader(),
                    new Class<?>[]{supplierClass},
                    (proxy, method, args) -> new PocketCraftingMenu((int) args[0], (Inventory) args[1])
            );
            // The constructor takes the supplier and a feature flag set, and setAccessible lifts
            // the access check before newInstance is called.
            Constructor<MenuType> constructor =
                    MenuType.class.getDeclaredConstructor(supplierClass, FeatureFlagSet.class);
            constructor.setAccessible(true);
            return constructor.newInstance(supplier, FeatureFlags.DEFAULT_FLAGS);
        } catch (Exception exception) {
            // Any reflective failure, such as a missing class or constructor, is rethrown
            // unchecked, so registration fails instead of yielding a null menu type.
            throw new RuntimeException("Failed to instantiate MenuType for PocketCraftingMenu", exception);
        }
    }

    /**
     * Registers and listeners are attached first, and the common suppliers and Services.PLATFORM
     * are filled in before RalraVexCommon.init runs last, so common code already finds them set.
     */
    public RalraVexNeoForge(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        MENUS.register(modEventBus);
        // The lambda defers POCKET_CRAFTING_TABLE.get() until each call, so the item is looked up
        // after registration rather than during construction.
        RalraVexCommon.POCKET_CRAFTING_TABLE = () -> POCKET_CRAFTING_TABLE.get();
        RalraVexCommon.POCKET_CRAFTING_MENU = POCKET_CRAFTING_MENU;
        Services.PLATFORM = new NeoForgePlatformHelper();
        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::registerPayloads);
        // A table lying on the ground refuels from the fuel items beside it.
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post event) -> {
            // The listener fires after every entity's tick, so only dropped item entities are
            // passed on to the refuel check.
            if (event.getEntity() instanceof ItemEntity itemEntity) {
                PocketCraftingTableItem.handleGroundRefuel(itemEntity);
            }
        });
        // Client-only screen registration is attached only when running on the physical client.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            RalraVexNeoForgeClient.init(modEventBus);
        }
        RalraVexCommon.init();
    }

    private void addCreative(final BuildCreativeModeTabContentsEvent event) {
        if (TOOLS_TAB.equals(event.getTabKey())) {
            event.accept(POCKET_CRAFTING_TABLE.get());
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All three payloads are registered under this version string, which NeoForge compares
        // between the two sides when they connect.
        PayloadRegistrar registrar = event.registrar("1.0.0");

        registrar.playToClient(
                SyncTerminalPayload.TYPE,
                SyncTerminalPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // Runs on the client main thread; a sync that arrives before the local player
                    // exists, or after the pocket crafting menu was closed, is discarded.
                    Minecraft minecraft = Minecraft.getInstance();
                    if (minecraft.player == null || !(minecraft.player.containerMenu instanceof PocketCraftingMenu menu)) {
                        return;
                    }
                    // The menu is updated before the screen is notified, so the notification comes
                    // after the menu already holds the new items and container count.
                    menu.setTerminalItems(payload.items());
                    menu.setConnectedContainers(payload.containerCount());
                    // The screen can be null, for example when another screen is showing, and then
                    // only the menu data is updated.
                    PocketCraftingScreen screen = getOpenScreen(minecraft);
                    if (screen != null) {
                        screen.onTerminalSyncReceived();
                    }
                })
        );

        registrar.playToServer(
                RequestTerminalSyncPayload.TYPE,
                RequestTerminalSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // context.player() is the sender, and the ServerPlayer check provides the
                    // typed player that the menu methods take.
                    Player player = context.player();
                    if (!(player instanceof ServerPlayer serverPlayer)) {
                        return;
                    }
                    // A sync request triggers a scan of nearby containers only while the sender
                    // still has the pocket crafting menu open.
                    if (serverPlayer.containerMenu instanceof PocketCraftingMenu menu) {
                        menu.scanAndSyncNearbyContainers(serverPlayer);
                    }
                })
        );

        registrar.playToServer(
                TerminalActionPayload.TYPE,
                TerminalActionPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    Player player = context.player();
                    if (!(player instanceof ServerPlayer serverPlayer)) {
                        return;
                    }
                    if (!(serverPlayer.containerMenu instanceof PocketCraftingMenu menu)) {
                        return;
                    }
                    // Any other action code is ignored.
                    switch (payload.actionType()) {
                        // Withdraw uses the item, count and shift-click flag, deposit uses only
                        // the count, and clearing the grid or quick deposit need neither.
                        case TerminalActionPayload.ACTION_WITHDRAW -> menu.handleTerminalWithdraw(serverPlayer, payload.item(), payload.count(), payload.shiftClick());
                        case TerminalActionPayload.ACTION_DEPOSIT -> menu.handleDepositFromCursor(serverPlayer, payload.count());
                        case TerminalActionPayload.ACTION_CLEAR_GRID -> menu.handleClearCraftingGrid(serverPlayer);
                        case TerminalActionPayload.ACTION_QUICK_DEPOSIT -> menu.handleQuickDeposit(serverPlayer);
                        default -> {
                        }
                    }
                })
        );
    }

    // Looks up the current screen reflectively, first through the gui, then through Minecraft's screen field.
    private static PocketCraftingScreen getOpenScreen(Minecraft minecraft) {
        // Returns null when no PocketCraftingScreen can be found, and callers treat that as "no
        // screen to refresh".
        if (minecraft == null) {
            return null;
        }
        Object rawScreen = null;
        try {
            if (minecraft.gui != null) {
                // Calls a public no-argument method named screen on the gui object; any failure,
                // including the method being absent, is swallowed and leaves rawScreen null.
                rawScreen = minecraft.gui.getClass().getMethod("screen").invoke(minecraft.gui);
            }
        } catch (Throwable ignored) {
        }
        if (rawScreen == null) {
            try {
                // The fallback reads a public field named screen, and any failure here is also
                // swallowed.
                rawScreen = Minecraft.class.getField("screen").get(minecraft);
            } catch (Throwable ignored) {
            }
        }
        // A screen of any other type, or null from both lookups, yields null.
        if (rawScreen instanceof PocketCraftingScreen pocketCraftingScreen) {
            return pocketCraftingScreen;
        }
        return null;
    }
}
