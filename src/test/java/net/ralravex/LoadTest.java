/*
 * Boots the mod under Fabric and checks that its entrypoints ran: the initializer's log line, the
 * item and menu registered under one id, a fuelled table opening its screen, and the table listed
 * in the creative tab.
 */
package net.ralravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.ralravex.item.PocketCraftingTableItem;
import net.ralravex.menu.PocketCraftingMenu;

class LoadTest {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("ralravex", "pocket_crafting_table");

    private static String log;

    /**
     * Standard error is captured around one boot before all tests, so the first test can search it
     * for the initializer's log line.
     */
    @BeforeAll
    static void bootWhileLogging() {
        log = Boot.log(Boot::fabric);
    }

    @Test
    void fabricRunsTheEntrypointsThatRegisterTheItemMenuPayloadsAndScreen() {
        assertTrue(log.contains("INFO Pocket Stash Table - Initializing Pocket Stash Table"), log);
        assertInstanceOf(PocketCraftingTableItem.class, BuiltInRegistries.ITEM.getValue(ID));
        assertEquals(RalraVexCommon.POCKET_CRAFTING_MENU.get(), BuiltInRegistries.MENU.getValue(ID));

        // One fuel is enough, since each use spends one.
        Boot.fabric().getInventory().setItem(0, Boot.table(1));
        String opened = Boot.run("use");
        assertTrue(opened.contains("screen opened: Pocket Crafting Table"), opened);
        assertInstanceOf(PocketCraftingMenu.class, Main.client.player.containerMenu);
    }

    @Test
    void theTableIsInTheToolsAndUtilitiesTab() {
        ServerPlayer player = Boot.fabric();
        // The creative command lists the tab's entries by number; creative 1 then gives entry 1,
        // which lands in inventory slot 0.
        assertEquals("1: ralravex:pocket_crafting_table \"Pocket Crafting Table\"\n", Boot.run("creative"));
        Boot.run("creative 1");
        assertInstanceOf(PocketCraftingTableItem.class, player.getInventory().getItem(0).getItem());
    }
}
