/*
 * Receives each packet as an int paired with its Writable payload.
 */
package unnamed;

public interface PacketListener {

    public abstract void onPacket(int i, Writable writable);
}
