/*
 * Wraps one long value, written with writeLong and read back with readLong.
 */
package unnamed;

import java.io.IOException;

public final class LongValue2 implements Writable
{

    public long value;

    public LongValue2(long l)
    {
        value = l;
    }

    public LongValue2(DataReader md)
        throws IOException
    {
        value = md.readLong();
    }

    public void write(Writer ac)
        throws IOException
    {
        ac.writeLong(value);
    }
}
