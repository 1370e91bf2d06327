package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class WireCodecTest {

	/** The sender runs decode over a message's bytes and the receiver encode (EncodedObject): both give the bytes back, byte 0 as it was. */
	@Test
	void codecsGiveBackTheMessageBytes() {
		byte[] message = {3, 0, 1, 2, 127, -128, 55, 9, 9, 42};
		for (ByteCodec codec : new ByteCodec[] {new XorCipher(), new ScrambleCipher(), new ByteScrambler()}) {
			// Each codec gets its own copy, because decode and encode change the array in place.
			byte[] wire = message.clone();
			codec.decode(wire);
			assertEquals(message[0], wire[0]);
			// Makes sure decode changed something, so a codec that does nothing cannot pass the
			// round trip.
			assertFalse(Arrays.equals(message, wire), codec.getClass().getSimpleName());
			codec.encode(wire);
			assertArrayEquals(message, wire, codec.getClass().getSimpleName());
		}
	}
}
