package net.ralravex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.ralravex.item.PocketCraftingTableItem;

/**
 * Boots the mod as the launcher does, in a new world, and sets up what the tests share. The screen
 * is 480x270 with the panel at 67,43: terminal cells from 288,63 (18 px each), search box 288,49,
 * clear-grid button 147,63, quick-deposit button 147,81, sort tabs at x 45 from y 59 (24 px apart),
 * fuel bar 225,101, scrollbar 398,63; menu slot n's left edge is 67 + its x.
 */
final class Boot {
    static ServerPlayer fabric() {
        return boot("fabric");
    }

    /**
     * Starts the named loader in a new world and returns the server's only player.
     */
    static ServerPlayer boot(String loader) {
        Main.boot(loader);
        return Main.server.getPlayer();
    }

    /**
     * The fuel goes through setFuel, which clamps to 100 (TableTest sets 250 and reads back 100).
     */
    static ItemStack table(int fuel) {
        ItemStack table = new ItemStack(RalraVexCommon.POCKET_CRAFTING_TABLE.get());
        PocketCraftingTableItem.setFuel(table, fuel);
        return table;
    }

    /**
     * Stacks fill slots 0 upward in argument order, so an ItemStack.EMPTY argument leaves that
     * slot empty.
     */
    static ChestBlockEntity chest(int x, int y, int z, ItemStack... stacks) {
        ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(x, y, z));
        for (int i = 0; i < stacks.length; i++) chest.setItem(i, stacks[i]);
        Main.server.overworld().setBlockEntity(chest);
        return chest;
    }

    /** Runs launcher commands and returns what they print. */
    static String run(String... lines) {
        return output(() -> {
            for (String line : lines) Main.run(line);
        });
    }

    /** The terminal grid's items and count labels in a rendered frame, in drawing order. */
    static List<String> terminal(String frame) {
        List<String> shown = new ArrayList<>();
        // Every item draw is followed by its decorations line. The label may be empty: a stack of
        // one, like the table, shows no count.
        Matcher m = Pattern.compile("item (\\S+) at (\\d+),(\\d+)\ndecorations at \\d+,\\d+ label \"([^\"]*)\"").matcher(frame);
        while (m.find()) {
            // Only draws at or right of x 288 and at or below y 63, the first terminal cell, are
            // kept. This drops grid, inventory and armour items.
            if (Integer.parseInt(m.group(2)) >= 288 && Integer.parseInt(m.group(3)) >= 63) shown.add(m.group(1) + " " + m.group(4));
        }
        return shown;
    }

    static String output(Runnable action) {
        return capture(false, action);
    }

    /** What the action logs: slf4j-simple writes to standard error. */
    static String log(Runnable action) {
        return capture(true, action);
    }

    private static String capture(boolean err, Runnable action) {
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush, so nothing printed is still buffered when the bytes are read.
        PrintStream stream = new PrintStream(bytes, true);
        if (err) System.setErr(stream);
        else System.setOut(stream);
        // The finally block restores the stream even if the action throws, so later tests still
        // print normally.
        try {
            action.run();
        } finally {
            if (err) System.setErr(old);
            else System.setOut(old);
        }
        // Decoded with the platform's default charset.
        return bytes.toString();
    }
}
