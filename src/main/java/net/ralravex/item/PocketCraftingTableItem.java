/*
 * Defines the pocket crafting table, a single-stack item whose fuel and saved crafting grid live
 * in its CUSTOM_DATA tag. getFuel and setFuel clamp fuel to the range 0 to MAX_FUEL; setFuel also
 * keeps a custom-model-data flag matching whether any fuel is left. The durability bar, bar colour
 * and tooltip are all derived from the fuel value. Each server-side use spends one unit and opens
 * a PocketCraftingMenu on the held stack. handleGroundRefuel, driven from a world tick, tops up a
 * dropped table from coal-like items lying beside it. saveGrid and loadGrid copy a container to
 * and from the same tag.
 */
package net.ralravex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.ralravex.RalraVexCommon;

/**
 * Portable crafting table that uses fuel and refuels from coal, charcoal or coal blocks lying next to it on the ground.
 */
public class PocketCraftingTableItem extends Item {

    public static final int MAX_FUEL = 100;
    public static final int COAL_FUEL = 8;
    /**
     * One coal block counts as nine coal: 9 x 8 = 72.
     */
    public static final int COAL_BLOCK_FUEL = 72; /* 9x coal */

    public PocketCraftingTableItem(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * A missing tag or Fuel key reads as 0, and a stored value outside 0 to MAX_FUEL is clamped,
     * so 150 reads as 100.
     */
    public static int getFuel(ItemStack stack) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom != null) {
            return Math.max(0, Math.min(MAX_FUEL, custom.copyTag().getIntOr("Fuel", 0)));
        }
        return 0;
    }

    public static void setFuel(ItemStack stack, int fuel) {
        int clamped = Math.max(0, Math.min(MAX_FUEL, fuel));
        // Only the Fuel key is replaced; other keys in the custom data, such as the saved grid,
        // are kept.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("Fuel", clamped));
        // The single boolean flag records whether any fuel is left, so the model data changes
        // along with every fuel write.
        stack.set(
                DataComponents.CUSTOM_MODEL_DATA,
                new CustomModelData(List.of(), List.of(clamped > 0), List.of(), List.of()));
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden only when fuel is full.
        return getFuel(stack) < MAX_FUEL;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales fuel to a bar 13 wide: 50 fuel gives round(6.5) = 7, 0 gives 0 and 100 gives 13.
        return Math.round(13.0F * (getFuel(stack) / (float) MAX_FUEL));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        int fuel = getFuel(stack);
        if (fuel <= 10) return 0xFF3333; /* red when critical */
        if (fuel <= 30) return 0xFFAA00; /* orange when low */
        return 0x55FF55; /* green otherwise */
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext tooltipContext, net.minecraft.world.item.component.TooltipDisplay tooltipDisplay, java.util.function.Consumer<Component> tooltip, net.minecraft.world.item.TooltipFlag flag) {
		int fuel = getFuel(stack);
		tooltip.accept(Component.translatable("tooltip.ralravex.fuel", fuel, MAX_FUEL)
				.withStyle(fuel > 10 ? ChatFormatting.GOLD : ChatFormatting.RED));
		tooltip.accept(Component.translatable("tooltip.ralravex.recharge_hint").withStyle(ChatFormatting.GRAY));
		super.appendHoverText(stack, tooltipContext, tooltipDisplay, tooltip, flag);
	}

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // The client reports success without checking fuel; only the server spends fuel and opens
        // the menu.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        int fuel = getFuel(held);
        if (fuel <= 0) {
            player.sendSystemMessage(Component.translatable("message.ralravex.no_fuel").withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // One unit is spent on each opening, before the menu is created, so a table with 1 fuel
        // opens once and then reads empty.
        setFuel(held, fuel - 1);

        player.openMenu(new SimpleMenuProvider(
                (windowId, inv, pl) -> new net.ralravex.menu.PocketCraftingMenu(windowId, inv, held),
                Component.translatable("item.ralravex.pocket_crafting_table")));
        return InteractionResult.SUCCESS;
    }

    /**
     * While lying on the ground: consume nearby coal-like fuel items to refill.
     */
	public static void handleGroundRefuel(ItemEntity entity) {
		// Runs only on the server, and only on ticks where the entity's tickCount is a multiple of
		// 5.
		if (entity.level().isClientSide()) return;
		if (entity.tickCount % 5 != 0) return;

		ItemStack stack = entity.getItem();
		if (RalraVexCommon.POCKET_CRAFTING_TABLE != null && !stack.is(RalraVexCommon.POCKET_CRAFTING_TABLE.get()))
			return;

		int fuel = getFuel(stack);
		if (fuel >= MAX_FUEL) return;

		// Searches 1.25 blocks beyond the table's bounding box on every side; the table itself and
		// dead entities are excluded.
		AABB box = entity.getBoundingBox().inflate(1.25D);
		List<ItemEntity> nearby = entity.level().getEntitiesOfClass(
				ItemEntity.class,
				box,
				candidate -> candidate != entity && candidate.isAlive());

		for (ItemEntity other : nearby) {
			ItemStack fuelStack = other.getItem();
			int unitFuel = 0;
			
			if (fuelStack.is(Items.COAL) || fuelStack.is(Items.CHARCOAL)) {
				unitFuel = COAL_FUEL;
			} else if (fuelStack.is(Items.COAL_BLOCK)) {
				unitFuel = COAL_BLOCK_FUEL;
			}

			// Items other than coal, charcoal and coal blocks give no fuel and are skipped.
			if (unitFuel <= 0) continue;

			/* How many items do we need to fill up? */
			int needed = MAX_FUEL - fuel;
			// Takes just enough items to reach MAX_FUEL, rounded up and capped at the stack size.
			// At 95 fuel with coal, ceil(5 / 8) = 1 item; at 30 fuel with a stack of 3 coal
			// blocks, ceil(70 / 72) = 1 block.
			int itemsToConsume = Math.min((int) Math.ceil((double) needed / unitFuel), fuelStack.getCount());
			
			if (itemsToConsume <= 0) continue;

			// Any overshoot is clamped: the 95 + 8 case stores 100, not 103.
			fuel = Math.min(MAX_FUEL, fuel + itemsToConsume * unitFuel);
			setFuel(stack, fuel);
			
			// The source stack shrinks only after the new fuel is written, and its entity is
			// removed once the stack is empty.
			fuelStack.shrink(itemsToConsume);
			if (fuelStack.isEmpty()) other.discard();

			// Flames, smoke and the sound play once for each stack taken from.
			if (entity.level() instanceof ServerLevel level) {
				level.sendParticles(
						ParticleTypes.FLAME,
						entity.getX(),
						entity.getY() + 0.25D,
						entity.getZ(),
						12,
						0.2D,
						0.2D,
						0.2D,
						0.03D);
				level.sendParticles(
						ParticleTypes.SMOKE,
						entity.getX(),
						entity.getY() + 0.35D,
						entity.getZ(),
						6,
						0.15D,
						0.15D,
						0.15D,
						0.02D);
				level.playSound(
						null,
						entity.getX(),
						entity.getY(),
						entity.getZ(),
						SoundEvents.FIRECHARGE_USE,
						SoundSource.PLAYERS,
						0.8F,
						1.2F);
			}

			// Stops once full; otherwise the next nearby stack can add more fuel in the same call.
			if (fuel >= MAX_FUEL) {
				break;
			}
		}
	}

    /**
     * Rewrites the CraftingGrid list on every call, storing only non-empty slots together with
     * their index; if encoding a stack fails, its entry keeps the Slot but has no Item.
     */
    public static void saveGrid(ItemStack stack, Container container, HolderLookup.Provider registries) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            ListTag items = new ListTag();
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack item = container.getItem(i);
                if (!item.isEmpty()) {
                    CompoundTag itemTag = new CompoundTag();
                    itemTag.putInt("Slot", i);
                    ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), item)
                            .result()
                            .ifPresent(e -> itemTag.put("Item", e));
                    items.add(itemTag);
                }
            }
            tag.put("CraftingGrid", items);
        });
    }

    /**
     * Restores stacks by slot index. It skips entries whose slot is missing (read as -1) or out of
     * range, and entries with no Item compound. A stack that fails to parse leaves its slot empty.
     * Slots with no entry keep whatever the container already holds.
     */
    public static void loadGrid(ItemStack stack, Container container, HolderLookup.Provider registries) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom != null) {
            ListTag items = custom.copyTag().getListOrEmpty("CraftingGrid");
            for (int i = 0; i < items.size(); i++) {
                CompoundTag itemTag = items.getCompoundOrEmpty(i);
                int slot = itemTag.getIntOr("Slot", -1);
                if (slot >= 0 && slot < container.getContainerSize() && itemTag.getCompound("Item").isPresent()) {
                    container.setItem(slot, ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), itemTag.getCompoundOrEmpty("Item")).result().orElse(ItemStack.EMPTY));
                }
            }
        }
    }
}
