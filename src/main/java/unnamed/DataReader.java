/*
 * Decodes primitives, strings, arrays, matrices, a string map and a set of registry entries from a
 * big-endian DataInputStream. Counts use a variable-length int form. The array and matrix readers
 * reject a negative count, cap the first allocation at 1024 and grow only as elements actually
 * arrive, so a corrupt count ends at end of stream instead of forcing a huge allocation up front.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class DataReader {
    private DataInputStream input;
    private static final int INITIAL_CAPACITY = 1024;

    private static int checkLength(int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    private static int capacityFor(int count) {
        return Math.min(count, INITIAL_CAPACITY);
    }

    /**
     * Doubles the capacity but never past count, and long arithmetic keeps 2 * capacity from
     * overflowing. For count 3000: 1024 grows to 2048, then to min(3000, 4096) = 3000.
     */
    private static int grow(int capacity, int count) {
        return (int) Math.min((long) count, Math.max(1L, 2L * capacity));
    }

    public float readFloat() throws IOException {
        return input.readFloat();
    }

    /**
     * A single signed byte other than -128 is the value itself, so byte 0x05 gives 5 and 0xFF
     * gives -1; -128 means the next four bytes hold the int.
     */
    public int readVarInt() throws IOException {
        int value;

        // a byte of -128 marks a full int following
        if ((value = input.readByte()) == -128) {
            value = input.readInt();
        }

        return value;
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public int[] readIntArray() throws IOException {
        int length = this.readVarInt();
        // a negative length means the elements are stored compactly
        boolean compact = length < 0;
        // For a stored length of -3 the count is 3 and each element is a var-int; for 3, each
        // element is a full four-byte int. A length of Integer.MIN_VALUE stays negative after
        // negation and is rejected.
        int count = checkLength(compact ? -length : length);
        int[] values = new int[capacityFor(count)];
        for (int i = 0; i < count; ++i) {
            if (i == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            values[i] = compact ? this.readVarInt() : this.input.readInt();
        }

        return values;
    }

    public void readBytesInto(byte[] bytes) throws IOException {
        input.readFully(bytes);
    }

    public String readNullableString() throws IOException {
        return readFlag() ? readString() : null;
    }

    public boolean readFlag() throws IOException {
        // Only bit 2 (value 4) of the byte decides the result, so 4 and 5 read as true and 1 reads
        // as false.
        return (input.readByte() & 4) == 4;
    }

    public double readDouble() throws IOException {
        return input.readDouble();
    }

    public long readLong() throws IOException {
        return input.readLong();
    }

    public short readShort() throws IOException {
        return input.readShort();
    }

    public byte readByte() throws IOException {
        return input.readByte();
    }

    public String readString() throws IOException {
        return input.readUTF();
    }

    public byte[] readByteArray() throws IOException {
        int length = checkLength(readVarInt());
        byte[] bytes = new byte[capacityFor(length)];
        int read = 0;
        // Reads in chunks that fill the current buffer: for length 3000, first 1024 bytes, then
        // 1024 more after growing to 2048, then the last 952 after growing to 3000. A zero length
        // returns an empty array without reading.
        while (read < length) {
            if (read == bytes.length) {
                bytes = Arrays.copyOf(bytes, grow(bytes.length, length));
            }
            input.readFully(bytes, read, bytes.length - read);
            read = bytes.length;
        }
        return bytes;
    }

    public short[] readShortArray() throws IOException {
        int count = checkLength(readVarInt());
        short[] values = new short[capacityFor(count)];
        for (int i = 0; i < count; ++i) {
            if (i == values.length) {
                values = Arrays.copyOf(values, grow(values.length, count));
            }
            values[i] = this.input.readShort();
        }

        return values;
    }

    public Map readStringMap() throws IOException {
        // The size is not range-checked, so a negative size yields an empty map. Keys are required
        // strings, values may be null, and insertion order is kept.
        int size = readVarInt();
        Map result = new LinkedHashMap();
        for (int i = 0; i < size; ++i) {
            result.put(input.readUTF(), readNullableString());
        }
        return result;
    }

    public Set readObjectSet() throws IOException {
        Set result = new LinkedHashSet();
        int count = readVarInt();
        for (int i = 0; i < count; ++i) {
            Rule objectType;
            // Every id string is consumed from the stream even when the lookup returns null; only
            // entries that are found go into the set, in read order, with duplicates collapsed.
            if ((objectType = AchievementRegistry.findById(readString())) != null) {
                result.add(objectType);
            }
        }

        return result;
    }

    public int[][] readIntMatrix() throws IOException {
        int count = checkLength(readVarInt());
        int[][] matrix = new int[capacityFor(count)][];
        for (int i = 0; i < count; ++i) {
            if (i == matrix.length) {
                matrix = Arrays.copyOf(matrix, grow(matrix.length, count));
            }
            // Each row carries its own length and encoding, so rows may differ in length.
            matrix[i] = readIntArray();
        }

        return matrix;
    }

    public short[][] readShortMatrix() throws IOException {
        int count = checkLength(readVarInt());
        short[][] matrix = new short[capacityFor(count)][];
        for (int i = 0; i < count; ++i) {
            if (i == matrix.length) {
                matrix = Arrays.copyOf(matrix, grow(matrix.length, count));
            }
            matrix[i] = readShortArray();
        }

        return matrix;
    }

    public DataReader(InputStream stream) throws IOException {
        this.input = new DataInputStream(stream);
    }
}
