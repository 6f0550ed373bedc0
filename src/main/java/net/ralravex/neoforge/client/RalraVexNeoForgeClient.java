/*
 * Registers, on the client only, the screen for the pocket crafting menu. init subscribes
 * registerScreens to the mod bus, and that listener binds the menu type held in RalraVexCommon to
 * a factory that creates a PocketCraftingScreen. It relies on RalraVexCommon.POCKET_CRAFTING_MENU
 * being set before the screen registration event fires.
 */
package net.ralravex.neoforge.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.ralravex.RalraVexCommon;
import net.ralravex.client.gui.PocketCraftingScreen;
import net.ralravex.menu.PocketCraftingMenu;

public class RalraVexNeoForgeClient {

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(RalraVexNeoForgeClient::registerScreens);
    }

    // ScreenConstructor is not accessible, so the screen factory is built as a proxy and registered reflectively.
    private static void registerScreens(RegisterMenuScreensEvent event) {
        try {
            Class<?> constructorClass = Class.forName("net.minecraft.client.gui.screens.MenuScreens$ScreenConstructor");
            Object ctor = Proxy.newProxyInstance(
                    constructorClass.getClassLoader(),
                    new Class<?>[]{constructorClass},
                    (proxy, method, args) -> {
                        // Default interface methods keep their own behaviour; every other call is
                        // treated as the factory method, with menu, inventory and title as the
                        // first three arguments.
                        if (method.isDefault()) {
                            return InvocationHandler.invokeDefault(proxy, method, args);
                        }
                        return new PocketCraftingScreen((PocketCraftingMenu) args[0], (Inventory) args[1], (Component) args[2]);
                    }
            );
            // The menu type supplier is resolved only when the event fires, and any reflective
            // failure aborts with a RuntimeException.
            RegisterMenuScreensEvent.class.getMethod(
                    "register",
                    MenuType.class,
                    constructorClass
            ).invoke(event, RalraVexCommon.POCKET_CRAFTING_MENU.get(), ctor);
        } catch (Exception exception) {
            throw new RuntimeException("Failed to register screen on NeoForge", exception);
        }
    }
}
