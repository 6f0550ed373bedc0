// Stand-in for Minecraft's Item: an item kind with its id, stack size, equipment slot, tags and behaviour hooks.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Item {
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final EquipmentSlot equipmentSlot;
    final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(Properties properties) {
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.equipmentSlot = properties.equipmentSlot;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public EquipmentSlot getEquipmentSlot() {
        return equipmentSlot;
    }

    public String getDescriptionId() {
        return "item." + id.location().getNamespace() + "." + id.location().getPath();
    }

    /**
     * Always false, and below the width is always a full 13 and the colour is white. Minecraft
     * shows the bar for damaged stacks and sizes and colours it from the damage.
     */
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    public int getBarWidth(ItemStack stack) {
        return 13;
    }

    public int getBarColor(ItemStack stack) {
        return 0xFFFFFF;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return id.location().toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private EquipmentSlot equipmentSlot = EquipmentSlot.MAINHAND;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties equippable(EquipmentSlot slot) {
            this.equipmentSlot = slot;
            return stacksTo(1);
        }
    }
}
