// Stand-in for Minecraft's InventoryScreen: draws an entity in a box.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.Entity;

/**
 * Only records a text line; Minecraft draws the entity model turned toward the mouse.
 */
public class InventoryScreen {
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, Entity entity) {
        graphics.lines.add(String.format("entity %s in %d,%d to %d,%d", entity.getClass().getSimpleName(), x1, y1, x2, y2));
    }
}
