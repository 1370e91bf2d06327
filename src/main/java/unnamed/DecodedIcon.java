/*
 * Holds three objects compared field by field and hashed by XOR of their three hashes; all three
 * must be non-null, or hashCode and equals throw.
 */
package unnamed;

public final class DecodedIcon {
    public Object first;
    public Object third;
    public Object second;

    public DecodedIcon(Object first, Object second, Object third) {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public int hashCode() {
        // XOR ignores order, so (a, b, c) and (b, a, c) hash alike though they are not equal.
        return first.hashCode() ^ second.hashCode() ^ third.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DecodedIcon)) return false;

        DecodedIcon other = (DecodedIcon) obj;

        if (first.equals(other.first) && second.equals(other.second) && third.equals(other.third)) return true;
        else return false;
    }
}
