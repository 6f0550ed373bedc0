// Stand-in for Minecraft's Entity: a position in a level, a box, an age and whether it is still there.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final Level level;
    private final double width;
    private final double height;
    private double x, y, z;
    private boolean removed;
    public int tickCount;

    protected Entity(Level level, double x, double y, double z, double width, double height) {
        this.level = level;
        this.width = width;
        this.height = height;
        setPos(x, y, z);
    }

    /**
     * This only stores the coordinates, while Minecraft's setPos also updates a cached bounding
     * box; here the box is rebuilt on each call.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level level() {
        return level;
    }

    public HolderLookup.Provider registryAccess() {
        return level.registryAccess();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public void tick() {
        tickCount++;
    }
}
