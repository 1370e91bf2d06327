package unnamed;

import java.io.IOException;

/**
 * A string key paired with an int, written as a string and then a compact int. The DataReader
 * constructor reads them back in that order.
 */
public final class NamedInt implements Writable {
   public String key;
   public int value;

   public void write(Writer writer) throws IOException {
      writer.writeString(this.key);
      writer.writeCompactInt(this.value);
   }

   public NamedInt(final String keyIn, final int valueIn) {
      this.key = keyIn;
      this.value = valueIn;
   }

   public NamedInt(DataReader in) throws IOException {
      this.key = in.readString();
      this.value = in.readVarInt();
   }
}
