package com.ibm.wbimonitor.types;

import com.ibm.wbimonitor.util.I18N;

import java.io.Serializable;

/**
 * A growing byte buffer that holds a list of typed values. Each write appends one value and
 * returns the offset at which it starts; a table of offsets, indexed like the values' owner
 * indexes them (for example query parameter 0, 1, ...), tells where each value stands, or -1
 * where none was set. Strings and byte arrays are written as their length followed by their
 * bytes, with length -1 for null.
 */
public class ByteArray implements Serializable {

    /**
     * Starts at 64 bytes and grows in reserve. Only the first fLength bytes hold values.
     */
    private byte[] fData = new byte[64];
    private int fLength;
    /**
     * An entry of -1 means the index was never set. Entries are positions in fData.
     */
    private int[] fOffsets = new int[0];

    /**
     * Returns the number of indexes in the offset table: one more than the highest index set.
     */
    public int size() {
        return fOffsets.length;
    }

    /**
     * Indexes past the table read as unset (-1). A negative index throws.
     */
    public int getOffset(int index) {
        return index < fOffsets.length ? fOffsets[index] : -1;
    }

    public void setOffset(int index, int offset) {
        // The table grows to exactly index + 1. The new slots get -1, so an unset index is never
        // confused with offset 0.
        if (index >= fOffsets.length) {
            int[] tmp = new int[index + 1];
            System.arraycopy(fOffsets, 0, tmp, 0, fOffsets.length);
            for (int i = fOffsets.length; i < tmp.length; i++) {
                tmp[i] = -1;
            }
            fOffsets = tmp;
        }
        fOffsets[index] = offset;
    }

    public int writeBoolean(boolean value) {
        return writeByte((byte) (value ? 1 : 0));
    }

    public boolean readBoolean(int offset) {
        return fData[offset] != 0;
    }

    public int writeByte(byte value) {
        int offset = reserve(1);
        fData[offset] = value;
        return offset;
    }

    public byte readByte(int offset) {
        return fData[offset];
    }

    public int writeShort(short value) {
        return writeNumber(value, 2);
    }

    public short readShort(int offset) {
        return (short) readNumber(offset, 2);
    }

    public int writeInt(int value) {
        return writeNumber(value, 4);
    }

    public int readInt(int offset) {
        return (int) readNumber(offset, 4);
    }

    public int writeLong(long value) {
        return writeNumber(value, 8);
    }

    public long readLong(int offset) {
        return readNumber(offset, 8);
    }

    public int writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat(int offset) {
        return Float.intBitsToFloat(readInt(offset));
    }

    public int writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble(int offset) {
        return Double.longBitsToDouble(readLong(offset));
    }

    public int writeString(String value) {
        return writeBytes(value == null ? null : I18N.stringToBytes(value));
    }

    public String readString(int offset) {
        byte[] bytes = readBytes(offset);
        return bytes == null ? null : I18N.bytesToString(bytes);
    }

    public int writeBytes(byte[] value) {
        // The returned offset points at the 4-byte length, and the bytes follow at offset + 4.
        // readBytes depends on this layout.
        int offset = writeInt(value == null ? -1 : value.length);
        if (value != null) {
            int start = reserve(value.length);
            System.arraycopy(value, 0, fData, start, value.length);
        }
        return offset;
    }

    public byte[] readBytes(int offset) {
        int length = readInt(offset);
        if (length == -1) {
            return null;
        }
        // The offset must be one that writeBytes or writeString returned. Otherwise the length
        // read here is arbitrary.
        byte[] value = new byte[length];
        System.arraycopy(fData, offset + 4, value, 0, length);
        return value;
    }

    /** Big-endian, the lowest byte last. */
    private int writeNumber(long value, int bytes) {
        int offset = reserve(bytes);
        // Fills from the last byte back. For example, writeInt(258) stores 00 00 01 02.
        for (int i = bytes - 1; i >= 0; i--) {
            fData[offset + i] = (byte) value;
            value >>= 8;
        }
        return offset;
    }

    /** Reads back what writeNumber wrote, with the sign of its first byte. */
    private long readNumber(int offset, int bytes) {
        // Only the first byte keeps its sign. The others are masked with 0xFF so they do not
        // spread it. For example, FF FF FF FE reads back as -2.
        long value = fData[offset];
        for (int i = 1; i < bytes; i++) {
            value = (value << 8) | (fData[offset + i] & 0xFF);
        }
        return value;
    }

    private int reserve(int bytes) {
        if (fLength + bytes > fData.length) {
            // Doubling keeps appends cheap, and the max covers one large write. For example, a
            // 64-byte buffer with 60 used and a 200-byte write grows to 260.
            byte[] tmp = new byte[Math.max(2 * fData.length, fLength + bytes)];
            System.arraycopy(fData, 0, tmp, 0, fLength);
            fData = tmp;
        }
        int offset = fLength;
        fLength += bytes;
        return offset;
    }
}
