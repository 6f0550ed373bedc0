/*
 * Client-side setup for the pocket crafting table. The menu type is bound to PocketCraftingScreen
 * by calling MenuScreens.register through reflection with a proxied ScreenConstructor, and a
 * receiver for terminal sync packets is registered. Each sync packet, handled on the client
 * thread, copies the item list and connected container count into the open PocketCraftingMenu,
 * then tells the open PocketCraftingScreen, if one is found, to refresh.
 */
package net.ralravex.fabric.client;

import java.lang.reflect.Method;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.ralravex.RalraVexCommon;
import net.ralravex.client.gui.PocketCraftingScreen;
import net.ralravex.menu.PocketCraftingMenu;
import net.ralravex.network.SyncTerminalPayload;

public class RalraVexFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Register GUI screen using reflection
        try {
            Class<?> supplierClass = Class.forName("net.minecraft.client.gui.screens.MenuScreens$ScreenConstructor");
            Object supplier = java.lang.reflect.Proxy.newProxyInstance(
                supplierClass.getClassLoader(),
                new Class<?>[]{supplierClass},
                (proxy, method, args) -> {
                    // Default interface methods keep their own behaviour; every other call
                    // receives the menu, player inventory and title in that order.
                    if (method.isDefault()) {
                        return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
                    }
                    // any non-default method constructs the screen
                    return new PocketCraftingScreen((PocketCraftingMenu) args[0], (Inventory) args[1], (Component) args[2]);
                }
            );
            
            // register is looked up as a declared method and invoked with a null receiver, so it
            // is static. The menu type comes from the supplier assigned in
            // RalraVexFabric.onInitialize, which must already have run.
            Method registerMethod = MenuScreens.class.getDeclaredMethod("register", MenuType.class, supplierClass);
            registerMethod.setAccessible(true);
            registerMethod.invoke(null, RalraVexCommon.POCKET_CRAFTING_MENU.get(), supplier);
        } catch (Exception e) {
            throw new RuntimeException("Failed to register PocketCraftingScreen on Fabric 26.2", e);
        }

        // Register client payload receivers
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                SyncTerminalPayload.TYPE,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // The packet is dropped when there is no player or the open menu is not a
                        // pocket crafting menu, for example when the menu closed before the packet
                        // arrived.
                        if (context.client().player != null && context.client().player.containerMenu instanceof PocketCraftingMenu pocketMenu) {
                            pocketMenu.setTerminalItems(payload.items());
                            pocketMenu.setConnectedContainers(payload.containerCount());
                            PocketCraftingScreen screen = getOpenScreen(context.client());
                            if (screen != null) {
                                screen.onTerminalSyncReceived();
                            }
                        }
                    });
                }
        );
    }

    /**
     * Tries a public screen() method on mc.gui, then a public screen field on Minecraft,
     * swallowing any reflection error. Returns null for a null client or when neither yields a
     * PocketCraftingScreen.
     */
    private static PocketCraftingScreen getOpenScreen(Minecraft mc) {
        if (mc == null) return null;
        Object screen = null;
        
        // 1. Try gui.screen()
        try {
            if (mc.gui != null) {
                Method m = mc.gui.getClass().getMethod("screen");
                screen = m.invoke(mc.gui);
            }
        } catch (Throwable ignored) {}
        
        // 2. Fall back to the mc.screen field
        if (screen == null) {
            try {
                java.lang.reflect.Field f = Minecraft.class.getField("screen");
                screen = f.get(mc);
            } catch (Throwable ignored) {}
        }
        
        if (screen instanceof PocketCraftingScreen pocketScreen) {
            return pocketScreen;
        }
        return null;
    }
}
