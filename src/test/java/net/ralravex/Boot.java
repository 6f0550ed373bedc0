package net.ralravex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.ralravex.item.PocketCraftingTableItem;

/** Boots the mod as the launcher does, in a new world, and sets up what the tests share. */
final class Boot {
    static ServerPlayer fabric() {
        Main.boot("fabric");
        return Main.server.getPlayer();
    }

    static ItemStack table(int fuel) {
        ItemStack table = new ItemStack(RalraVexCommon.POCKET_CRAFTING_TABLE.get());
        PocketCraftingTableItem.setFuel(table, fuel);
        return table;
    }

    static ChestBlockEntity chest(int x, int y, int z, ItemStack... stacks) {
        ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(x, y, z));
        for (int i = 0; i < stacks.length; i++) chest.setItem(i, stacks[i]);
        Main.server.overworld().setBlockEntity(chest);
        return chest;
    }

    static String output(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }
}
