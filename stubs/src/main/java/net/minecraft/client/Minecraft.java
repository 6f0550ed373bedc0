// Stand-in for Minecraft's client: the local player with its own inventory copy, the open screen and sounds.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public final LocalPlayer player;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft() {
        instance = this;
        player = new LocalPlayer(this, new Level(true));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Runs the task at once on any thread, whereas Minecraft queues it when called from off its
     * own thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreen(Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null && old != newScreen) old.removed();
        if (newScreen != null) newScreen.init(this, 480, 270);
    }

    public void tick() {
        if (screen != null) screen.tick();
    }
}
