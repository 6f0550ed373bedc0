// Stand-in for the game's launcher: boots a loader and a world with the player at 0 64 0, then runs the player's actions from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Minecraft's Main parses launch options and starts the game window, whereas this one boots a mod
 * loader and then runs text commands against server and client objects held in this process.
 */
public class Main {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.parse("tools_and_utilities"));
    private static final IEventBus MOD_BUS = IEventBus.create();
    private static String loader;
    public static MinecraftServer server;
    public static Minecraft client;
    private static MouseButtonEvent pressed;

    public static void main(String[] args) throws IOException {
        boot(args.length > 0 ? args[0] : "fabric");
        System.out.println("Booted on " + loader + "; the player stands at 0 64 0. Type commands, one a line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            if (echo && !line.isBlank()) System.out.println("> " + line);
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    /** Loads the mods through the named loader once, then starts a new world. */
    public static void boot(String loaderName) {
        if (loader == null) {
            switch (loaderName) {
                case "fabric" -> FabricLoader.getInstance().load(true);
                case "neoforge" -> {
                    ModList.get().load(MOD_BUS);
                    MOD_BUS.post(new RegisterEvent(Registries.ITEM));
                    MOD_BUS.post(new RegisterEvent(Registries.MENU));
                    MOD_BUS.post(new RegisterPayloadHandlersEvent());
                    MOD_BUS.post(new RegisterMenuScreensEvent());
                }
                default -> throw new IllegalArgumentException("Unknown loader " + loaderName);
            }
            loader = loaderName;
        } else if (!loader.equals(loaderName)) {
            throw new IllegalStateException("Already booted " + loader);
        }
        client = new Minecraft();
        server = new MinecraftServer();
        Connection.server = server;
    }

    /** The items the loader's mods put in a creative tab. */
    public static List<Item> tabContents(ResourceKey<CreativeModeTab> tab) {
        List<Item> items = new ArrayList<>();
        if (loader.equals("fabric")) CreativeModeTabEvents.modifyOutputEvent(tab).invoker().modifyOutput(items::add);
        else MOD_BUS.post(new BuildCreativeModeTabContentsEvent(tab, items::add));
        return items;
    }

    /** Runs one command line; '#' starts a comment. */
    public static void run(String line) {
        String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
        ServerPlayer player = server.getPlayer();
        Inventory inventory = player.getInventory();
        Screen screen = client.screen;
        switch (w[0]) {
            case "" -> { }
            case "give" -> give(player, new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
            case "creative" -> {
                List<Item> items = tabContents(TOOLS_AND_UTILITIES);
                if (w.length > 1) give(player, new ItemStack(items.get(Integer.parseInt(w[1]) - 1)));
                else for (int i = 0; i < items.size(); i++) System.out.println((i + 1) + ": " + items.get(i) + " \"" + new ItemStack(items.get(i)).getHoverName().getString() + "\"");
            }
            case "chest" -> {
                ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
                int slot = 0;
                for (int i = 4; i + 1 < w.length; i += 2) {
                    ItemStack stack = new ItemStack(item(w[i]), Integer.parseInt(w[i + 1]));
                    while (!stack.isEmpty()) chest.setItem(slot++, stack.split(stack.getMaxStackSize()));
                }
                server.overworld().setBlockEntity(chest);
                System.out.println("placed a chest at " + chest.getBlockPos());
            }
            case "select" -> inventory.setSelectedSlot(Integer.parseInt(w[1]));
            case "throw" -> {
                ItemStack thrown = inventory.removeItem(inventory.getSelectedSlot(), inventory.getSelectedItem().getCount());
                if (player.drop(thrown, true) != null) System.out.println("threw " + thrown);
            }
            case "pickup" -> {
                for (ItemEntity entity : server.overworld().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(1), e -> true)) {
                    String picked = entity.getItem().toString();
                    inventory.add(entity.getItem());
                    if (entity.getItem().isEmpty()) entity.discard();
                    System.out.println("picked up " + picked);
                }
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    server.tick();
                    client.tick();
                }
            }
            case "use" -> {
                System.out.println("use: " + player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND));
                if (client.screen != null && client.screen != screen) System.out.println("screen opened: " + client.screen.getTitle().getString());
            }
            case "inv" -> {
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    ItemStack stack = inventory.getItem(i);
                    if (stack.isEmpty()) continue;
                    System.out.println((i == inventory.getSelectedSlot() ? "*" : " ") + "slot " + i + ": " + stack
                            + (stack.getItem().isBarVisible(stack) ? String.format(" bar %d #%06X", stack.getItem().getBarWidth(stack), stack.getItem().getBarColor(stack)) : ""));
                    for (Component tip : stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)) System.out.println("    " + tip);
                }
            }
            case "chests" -> {
                for (BlockPos pos : (Iterable<BlockPos>) BlockPos.betweenClosedStream(new BlockPos(-32, 32, -32), new BlockPos(32, 96, 32))::iterator) {
                    if (server.overworld().getBlockEntity(pos) instanceof Container chest) {
                        List<String> items = new ArrayList<>();
                        for (int i = 0; i < chest.getContainerSize(); i++) if (!chest.getItem(i).isEmpty()) items.add(chest.getItem(i).toString());
                        System.out.println("chest at " + pos + ": " + items);
                    }
                }
            }
            case "ground" -> {
                for (Entity entity : server.overworld().getAllEntities()) {
                    if (entity instanceof ItemEntity item) System.out.printf("%s at %.2f %.2f %.2f, age %d%n", item.getItem(), item.getX(), item.getY(), item.getZ(), item.tickCount);
                }
            }
            case "render" -> {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                open(screen).extractRenderState(graphics, Integer.parseInt(w[1]), Integer.parseInt(w[2]), 0);
                graphics.lines.forEach(System.out::println);
                graphics.tooltip.forEach(tip -> System.out.println("tooltip: " + tip));
            }
            case "click", "press" -> {
                pressed = new MouseButtonEvent(Double.parseDouble(w[1]), Double.parseDouble(w[2]), line.contains("right") ? 1 : 0, line.contains("shift") ? 1 : 0);
                open(screen).mouseClicked(pressed, false);
                if (w[0].equals("click")) open(client.screen).mouseReleased(pressed);
            }
            case "drag" -> {
                MouseButtonEvent to = new MouseButtonEvent(Double.parseDouble(w[1]), Double.parseDouble(w[2]), pressed.button(), pressed.modifiers());
                open(screen).mouseDragged(to, to.x() - pressed.x(), to.y() - pressed.y());
                pressed = to;
            }
            case "release" -> open(screen).mouseReleased(pressed);
            case "scroll" -> open(screen).mouseScrolled(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            case "type" -> line.substring(line.indexOf("type") + 5).codePoints().forEach(c -> open(screen).charTyped(new CharacterEvent(c, 0)));
            case "key" -> open(screen).keyPressed(new KeyEvent(Integer.parseInt(w[1]), 0, 0));
            case "close" -> open(screen).onClose();
            default -> System.out.println("unknown command: " + w[0]);
        }
        if (screen != null && client.screen == null) System.out.println("screen closed");
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        System.out.println("gave " + stack);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    private static Screen open(Screen screen) {
        if (screen == null) throw new IllegalStateException("No screen is open");
        return screen;
    }
}
