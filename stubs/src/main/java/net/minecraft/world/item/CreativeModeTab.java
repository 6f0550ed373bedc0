// Stand-in for Minecraft's CreativeModeTab: what a tab's contents are handed to.
package net.minecraft.world.item;

public class CreativeModeTab {
    public interface Output {
        void accept(Item item);
    }
}
