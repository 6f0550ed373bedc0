// Stand-in for Minecraft's ChatFormatting: the text colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD, RED, GRAY, DARK_GRAY, YELLOW, GREEN, ITALIC
}
