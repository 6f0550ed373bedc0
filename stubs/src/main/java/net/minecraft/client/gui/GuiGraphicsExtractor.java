// Stand-in for Minecraft's GuiGraphicsExtractor: records each draw call as a line of text, and the tooltip of the frame.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();
    public List<Component> tooltip = List.of();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    /** Draws part of a texture read from the classpath; fails when it is missing or not texWidth x texHeight. */
    public void blit(RenderPipelines.Pipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        String path = "/assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphicsExtractor.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + texture);
            BufferedImage image = ImageIO.read(in);
            // Throws when the sizes differ, whereas Minecraft draws without checking and scales
            // the UVs by the texture size it is given.
            if (image.getWidth() != texWidth || image.getHeight() != texHeight) {
                throw new IllegalStateException("Texture " + texture + " is " + image.getWidth() + "x" + image.getHeight());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        lines.add(String.format("blit %s at %d,%d from %.0f,%.0f size %dx%d", texture, x, y, u, v, width, height));
    }

    public void blitSprite(RenderPipelines.Pipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        // Width and height are ignored and the sprite is never looked up, so an unknown sprite
        // passes without error.
        lines.add(String.format("sprite %s at %d,%d", sprite, x, y));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add(String.format("text \"%s\" at %d,%d #%08X", text, x, y, color));
    }

    public void item(ItemStack stack, int x, int y) {
        lines.add(String.format("item %s at %d,%d", stack.getItem(), x, y));
    }

    /** The count label (the given text, else the count when over 1) and, where the item shows one, its bar. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, String countLabel) {
        String label = countLabel != null ? countLabel : stack.getCount() > 1 ? String.valueOf(stack.getCount()) : "";
        String bar = stack.getItem().isBarVisible(stack)
                ? String.format(" bar %d #%06X", stack.getItem().getBarWidth(stack), stack.getItem().getBarColor(stack)) : "";
        lines.add(String.format("decorations at %d,%d label \"%s\"%s", x, y, label, bar));
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = List.of(text);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = List.copyOf(lines);
    }
}
