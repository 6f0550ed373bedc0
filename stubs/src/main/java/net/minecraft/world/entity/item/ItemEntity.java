// Stand-in for Minecraft's ItemEntity: a stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, x, y, z, 0.25, 0.25);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    @Override
    public void tick() {
        super.tick();
        // Only empty stacks are discarded, and nothing moves, merges or despawns here.
        if (stack.isEmpty()) discard();
    }
}
