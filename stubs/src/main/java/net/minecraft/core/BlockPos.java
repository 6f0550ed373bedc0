// Stand-in for Minecraft's BlockPos: a block's integer position.
package net.minecraft.core;

import java.util.stream.IntStream;
import java.util.stream.Stream;

public record BlockPos(int x, int y, int z) {
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** Every position in the box, x fastest, then y, then z. */
    public static Stream<BlockPos> betweenClosedStream(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int dx = Math.abs(a.x - b.x) + 1, dy = Math.abs(a.y - b.y) + 1, dz = Math.abs(a.z - b.z) + 1;
        return IntStream.range(0, dx * dy * dz).mapToObj(i -> new BlockPos(x0 + i % dx, y0 + i / dx % dy, z0 + i / (dx * dy)));
    }

    @Override
    public String toString() {
        // Plain "x y z"; Minecraft's prints BlockPos{x=1, y=2, z=3}.
        return x + " " + y + " " + z;
    }
}
