/*
 * Message carrying a single int: write emits it, and the reading constructor reads it back.
 */
package unnamed;

import java.io.IOException;

public final class IntMessage implements Writable
{
  public int value;

  public IntMessage(int value) { this.value = value; }

  public IntMessage(DataReader buffer) throws IOException
  {
    value = buffer.readInt();
  }

  public void write(Writer buffer) throws IOException
  {
    buffer.writeInt(value);
  }
}
