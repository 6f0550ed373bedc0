// Stand-in for Minecraft's Inventory: slots 0-8 hotbar, 9-35 main, 36-39 feet to head, 40 offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public List<ItemStack> getNonEquipmentItems() {
        return Arrays.asList(items).subList(0, 36);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        // Any index is stored here, while Minecraft's setSelectedSlot rejects slots outside the
        // hotbar, 0 to 8.
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /** Merges into matching stacks (selected slot, offhand, then 0-35), then fills empty slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int[] order = new int[38];
        order[0] = selected;
        order[1] = SLOT_OFFHAND;
        for (int i = 0; i < 36; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack existing = items[slot];
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) items[slot] = stack.split(stack.getMaxStackSize());
        }
        return stack.isEmpty();
    }

    public boolean contains(ItemStack stack) {
        return Arrays.stream(items).anyMatch(item -> !item.isEmpty() && ItemStack.isSameItemSameComponents(item, stack));
    }
}
