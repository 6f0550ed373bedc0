// Stand-in for Minecraft's SoundManager: prints each sound played.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        // Prints the sound instead of playing audio.
        System.out.printf("sound %s pitch %.1f%n", sound.sound().name(), sound.pitch());
    }
}
