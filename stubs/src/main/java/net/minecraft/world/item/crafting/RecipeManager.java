// Stand-in for Minecraft's RecipeManager: a few shapeless vanilla crafting recipes.
package net.minecraft.world.item.crafting;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    /**
     * Four fixed recipes, where Minecraft loads every recipe from data packs; its stick recipe is
     * shaped, not shapeless.
     */
    private final List<RecipeHolder<CraftingRecipe>> recipes = List.of(
            recipe("oak_planks", List.of(Items.OAK_LOG), new ItemStack(Items.OAK_PLANKS, 4)),
            recipe("stick", List.of(Items.OAK_PLANKS, Items.OAK_PLANKS), new ItemStack(Items.STICK, 4)),
            recipe("coal_block", Collections.nCopies(9, Items.COAL), new ItemStack(Items.COAL_BLOCK)),
            recipe("coal", List.of(Items.COAL_BLOCK), new ItemStack(Items.COAL, 9)));

    private static RecipeHolder<CraftingRecipe> recipe(String name, List<Item> ingredients, ItemStack result) {
        return new RecipeHolder<>(Identifier.parse(name), new ShapelessRecipe(ingredients, result));
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, CraftingInput input, Level level) {
        // Any other recipe type finds nothing.
        if (type != RecipeType.CRAFTING) return Optional.empty();
        return recipes.stream().filter(r -> r.value().matches(input, level)).findFirst().map(r -> (RecipeHolder<T>) r);
    }
}
