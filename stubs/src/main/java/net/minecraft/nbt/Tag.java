// Stand-in for Minecraft's NBT Tag: compounds and lists hold booleans, ints, floats, strings, lists and compounds.
package net.minecraft.nbt;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public interface Tag {
    Tag copy();

    static Object copyValue(Object value) {
        return value instanceof Tag tag ? tag.copy() : value;
    }

    /**
     * The NBT type ids are reused but not the NBT layout, which gives strings a two-byte length in
     * modified UTF-8, puts an element type before a list's count, and ends compounds with an end
     * tag rather than a count.
     */
    static void write(ByteBuf buf, Object value) {
        if (value instanceof Boolean b) {
            buf.writeByte(1).writeBoolean(b);
        } else if (value instanceof Integer i) {
            buf.writeByte(3).writeInt(i);
        } else if (value instanceof Float f) {
            buf.writeByte(5).writeFloat(f);
        } else if (value instanceof String s) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            buf.writeByte(8).writeInt(bytes.length).writeBytes(bytes);
        } else if (value instanceof ListTag list) {
            buf.writeByte(9).writeInt(list.size());
            list.forEach(element -> write(buf, element));
        } else if (value instanceof CompoundTag compound) {
            buf.writeByte(10).writeInt(compound.size());
            compound.forEach((key, element) -> {
                write(buf, key);
                write(buf, element);
            });
        } else {
            throw new IllegalArgumentException("Not a tag value: " + value);
        }
    }

    static Object read(ByteBuf buf) {
        byte type = buf.readByte();
        switch (type) {
            case 1: return buf.readBoolean();
            case 3: return buf.readInt();
            case 5: return buf.readFloat();
            case 8: return buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString();
            case 9: {
                ListTag list = new ListTag();
                for (int n = buf.readInt(); n > 0; n--) list.add(read(buf));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (int n = buf.readInt(); n > 0; n--) compound.put((String) read(buf), read(buf));
                return compound;
            }
            default: throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }
}
