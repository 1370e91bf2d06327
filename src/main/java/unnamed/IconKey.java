/*
 * Pairs two arbitrary objects as one value with null-tolerant equality and hashing; Label reuses
 * it as a mutable text-and-url or key-and-value pair.
 */
package unnamed;

public final class IconKey
{
	public Object first;
	public Object second;

	public IconKey(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof IconKey))
			return false;
		IconKey other = (IconKey)obj;
		// Each field is compared with equals when it is non-null here and by reference otherwise,
		// so a null field matches only a null field.
		if(first != null && second != null)
		{
			return first.equals(other.first) && second.equals(other.second);
		}
		if(first != null)
		{
			return first.equals(other.first) && second == other.second;
		}
		if(second != null)
		{
			return second.equals(other.second) && first == other.first;
		}
		else
		{
			return first == other.first && second == other.second;
		}
	}

	@Override
	public int hashCode()
	{
		if(first == null && second == null)
			return 0;
		if(first == null)
			return second.hashCode() << 16 ^ second.hashCode() >> 16;
		if(second == null)
		{
			return first.hashCode();
		}
		else
		{
			return first.hashCode() ^ second.hashCode() << 16 ^ second.hashCode() >> 16;
		}
	}
}
