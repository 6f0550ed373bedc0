/*
 * Repeats the boot checks under the NeoForge loader and covers its own paths. These are the
 * platform helper's answers, the entity tick hook that refuels a dropped table, and a terminal
 * withdraw. The withdraw goes through NeoForge's payload handlers to the server cursor and is
 * synced back to the client.
 */
package net.ralravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.ralravex.item.PocketCraftingTableItem;
import net.ralravex.menu.PocketCraftingMenu;
import net.ralravex.platform.Services;

class NeoForgeTest {
    private static String log;
    private ServerPlayer player;

    @BeforeAll
    static void bootWhileLogging() {
        // The first NeoForge boot is made inside log capture so the initializer's line can be
        // checked.
        log = Boot.log(() -> Boot.boot("neoforge"));
    }

    private void newWorld(int fuel) {
        // Each call boots a fresh NeoForge world and puts a table with the given fuel into
        // inventory slot 0.
        player = Boot.boot("neoforge");
        player.getInventory().setItem(0, Boot.table(fuel));
    }

    @Test
    void neoForgeBuildsTheModClassAndPostsTheRegistrationPayloadAndScreenEvents() {
        assertTrue(log.contains("INFO Pocket Stash Table - Initializing Pocket Stash Table"), log);
        Identifier id = Identifier.fromNamespaceAndPath("ralravex", "pocket_crafting_table");
        assertInstanceOf(PocketCraftingTableItem.class, BuiltInRegistries.ITEM.getValue(id));
        assertEquals(RalraVexCommon.POCKET_CRAFTING_MENU.get(), BuiltInRegistries.MENU.getValue(id));
        newWorld(1);
        assertTrue(Boot.run("use").contains("screen opened: Pocket Crafting Table"));
        assertInstanceOf(PocketCraftingMenu.class, Main.client.player.containerMenu);
        newWorld(1);
        assertEquals("1: ralravex:pocket_crafting_table \"Pocket Crafting Table\"\n", Boot.run("creative"));
    }

    @Test
    void thePlatformHelperIsNeoForge() {
        assertEquals("NeoForge", Services.PLATFORM.getPlatformName());
        assertTrue(Services.PLATFORM.isModLoaded(Constants.MOD_ID));
        assertFalse(Services.PLATFORM.isModLoaded("absent"));
        // The helper reports production by default; setting neoforge.development to true flips the
        // answer, and clearing the property afterwards keeps it from reaching later tests.
        assertFalse(Services.PLATFORM.isDevelopmentEnvironment());
        System.setProperty("neoforge.development", "true");
        assertTrue(Services.PLATFORM.isDevelopmentEnvironment());
        System.clearProperty("neoforge.development");
    }

    @Test
    void theEntityTickHookRefuelsALyingTable() {
        newWorld(0);
        // Coal from slot 1 and the empty table from slot 0 are thrown. The fifth tick runs a
        // refuel check, and the 16 fuel is 2 coal at 8 each.
        Boot.run("chest 9 64 9", "give coal 2", "select 1", "throw", "select 0", "throw");
        String out = Boot.run("tick 5", "pickup", "inv");
        assertTrue(out.contains("Fuel: 16 / 100 [GOLD]") && out.contains("particles minecraft:flame"), out);
    }

    @Test
    void aWithdrawGoesThroughTheNeoForgeHandlersToTheCursorAndTheSyncToTheClientMenu() {
        newWorld(50);
        ChestBlockEntity chest = Boot.chest(2, 64, 2, new ItemStack(Items.COAL, 40));
        // Right-clicking the first terminal cell withdraws half of the 40 coal, 20, onto the
        // cursor.
        Boot.run("use", "click 297 72 right");
        assertEquals("20 minecraft:coal", player.containerMenu.getCarried().toString());
        assertEquals(20, chest.getItem(0).getCount());
        // The client's menu must show the same cursor and the remaining 20 in its terminal list
        // and render.
        assertEquals("20 minecraft:coal", Main.client.player.containerMenu.getCarried().toString());
        assertEquals("[StoredItemEntry[item=1 minecraft:coal, totalCount=20]]", ((PocketCraftingMenu) Main.client.player.containerMenu).getTerminalItems().toString());
        assertEquals(List.of("minecraft:coal 20"), Boot.terminal(Boot.run("render 0 0")));
    }
}
