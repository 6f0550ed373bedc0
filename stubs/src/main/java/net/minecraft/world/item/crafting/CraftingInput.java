// Stand-in for Minecraft's CraftingInput: the non-empty stacks of a crafting grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * No grid width or height.
 */
public record CraftingInput(List<ItemStack> items) {
}
