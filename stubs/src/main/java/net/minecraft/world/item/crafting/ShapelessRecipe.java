// Stand-in for Minecraft's ShapelessRecipe: the grid must hold exactly these items, one each, anywhere.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapelessRecipe(List<Item> ingredients, ItemStack result) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Compares exact items by name; a Minecraft ingredient can accept any of several items or
        // a tag.
        List<Item> found = input.items().stream().map(ItemStack::getItem).sorted(java.util.Comparator.comparing(Item::toString)).toList();
        return found.equals(ingredients.stream().sorted(java.util.Comparator.comparing(Item::toString)).toList());
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }
}
