// Stand-in for Minecraft's LocalPlayer: the client's player; closing its menu tells the server.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, Level level) {
        super(level, 0.5, 64, 0.5);
        this.minecraft = minecraft;
    }

    @Override
    public void closeContainer() {
        // This calls the server player directly, where Minecraft sends a close packet carrying the
        // menu's id.
        Connection.containerClose();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
