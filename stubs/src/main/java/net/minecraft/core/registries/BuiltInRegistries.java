// Stand-in for Minecraft's BuiltInRegistries: the item and menu registries, by id in the root registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>();
    public static final Registry<Item> ITEM = Registry.register(REGISTRY, Identifier.parse("item"), new Registry<>());
    public static final Registry<MenuType<?>> MENU = Registry.register(REGISTRY, Identifier.parse("menu"), new Registry<>());
}
