// Stand-in for Minecraft's MouseButtonEvent: where, which button (0 left, 1 right) and the modifier keys (1 shift).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
