package unnamed;

/**
 * Three int constants named after their values, the powers of two 4, 8 and 16.
 */
public interface PacketFlags {
   int PACKET_FLAG_4 = 4;
   int PACKET_FLAG_16 = 16;
   int PACKET_FLAG_8 = 8;
}
