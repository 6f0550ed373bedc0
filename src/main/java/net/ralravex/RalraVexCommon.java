/*
 * Shared item and menu-type suppliers, plus a startup log message in init.
 */
package net.ralravex;

import java.util.function.Supplier;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.ralravex.menu.PocketCraftingMenu;

public class RalraVexCommon {
    /**
     * Both fields have no initializer, so they stay null until assigned; calling get before then
     * fails.
     */
    public static Supplier<Item> POCKET_CRAFTING_TABLE;
    public static Supplier<MenuType<PocketCraftingMenu>> POCKET_CRAFTING_MENU;

    public static void init() {
        Constants.LOG.info("Initializing {}", Constants.MOD_NAME);
    }
}
