// Stand-in for Minecraft's server: one level, one player, the recipes; tasks run at once on the one thread.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerPlayer player = new ServerPlayer(level, 0.5, 64, 0.5);

    public ServerLevel overworld() {
        return level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void tick() {
        level.tick();
        player.tick();
    }
}
