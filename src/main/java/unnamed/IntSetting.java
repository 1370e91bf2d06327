/*
 * Holds an integer setting with visibility and enabled flags, and serializes only the integer
 * value.
 */
package unnamed;

import java.io.IOException;

public final class IntSetting implements Writable {
    public boolean visible;
    public int value;
    public boolean enabled;

    public IntSetting(int value, boolean visible, boolean enabled) {
        this.value = value;
        this.visible = visible;
        this.enabled = enabled;
    }

    /**
     * Reads only the value, so visible and enabled stay false.
     */
    public IntSetting(DataReader in) throws IOException {
        this.value = in.readVarInt();
    }

    public void write(Writer out) throws IOException {
        out.writeCompactInt(value);
    }
}
