// Stand-in for Minecraft's Items: the vanilla items the mod and the launcher use, with a few item tags.
package net.minecraft.world.item;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;

public class Items {
    public static final Item AIR = register("air", p -> p);
    public static final Item COAL = register("coal", p -> p, "coals");
    public static final Item CHARCOAL = register("charcoal", p -> p, "coals");
    public static final Item COAL_BLOCK = register("coal_block", p -> p);
    public static final Item OAK_LOG = register("oak_log", p -> p, "logs");
    public static final Item OAK_PLANKS = register("oak_planks", p -> p, "planks");
    public static final Item STICK = register("stick", p -> p);
    public static final Item CRAFTING_TABLE = register("crafting_table", p -> p);
    public static final Item CHEST = register("chest", p -> p);
    public static final Item IRON_HELMET = register("iron_helmet", p -> p.equippable(EquipmentSlot.HEAD));
    public static final Item SHIELD = register("shield", p -> p.equippable(EquipmentSlot.OFFHAND));

    static {
        // These items get no fields, so code reaches them only through the registry; Minecraft has
        // a field for each.
        for (String colour : new String[] {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"}) {
            register(colour + "_wool", p -> p, "wool");
            register(colour + "_dye", p -> p);
            register(colour + "_carpet", p -> p);
            register(colour + "_concrete", p -> p);
        }
    }

    private static Item register(String name, UnaryOperator<Item.Properties> properties, String... tags) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        Item item = new Item(properties.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        // Tags are fixed here at registration; Minecraft loads item tags from data packs.
        for (String tag : tags) item.tags.add(new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", tag)));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
