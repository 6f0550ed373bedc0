// Stand-in for Minecraft's InventoryMenu: the empty armour and shield slot sprites.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;

/**
 * Only these sprite ids are held here, while Minecraft's InventoryMenu is the player's full menu.
 */
public class InventoryMenu {
    public static final Identifier EMPTY_ARMOR_SLOT_HELMET = Identifier.parse("container/slot/helmet");
    public static final Identifier EMPTY_ARMOR_SLOT_CHESTPLATE = Identifier.parse("container/slot/chestplate");
    public static final Identifier EMPTY_ARMOR_SLOT_LEGGINGS = Identifier.parse("container/slot/leggings");
    public static final Identifier EMPTY_ARMOR_SLOT_BOOTS = Identifier.parse("container/slot/boots");
    public static final Identifier EMPTY_ARMOR_SLOT_SHIELD = Identifier.parse("container/slot/shield");
}
