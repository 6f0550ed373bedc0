// Stand-in for Minecraft's RenderPipelines: names the pipeline a draw call uses.
package net.minecraft.client.renderer;

public class RenderPipelines {
    public static final Pipeline GUI_TEXTURED = new Pipeline("gui_textured");

    public record Pipeline(String name) {
    }
}
