package unnamed;

import java.io.IOException;

/**
 * write and the reader constructor must stay in step, both using a single long.
 */
public final class LongValue implements Writable
{

    public long value;

    public LongValue(long l)
    {
        value = l;
    }

    public LongValue(DataReader md)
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
