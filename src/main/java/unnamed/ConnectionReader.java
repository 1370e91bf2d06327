/*
 * Reader thread body: it reads the one-byte key the client sends first, then loops reading
 * length-prefixed packets. Each packet's bytes are unmasked with that key and queued with the
 * connection id on the server's receive queue. A zero length or any IOException ends the loop,
 * closes the stream and closes the connection.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ConnectionReader implements Runnable {
	
	public final ClientConnection connection;

	public void run() {
		DataInputStream is = null;
		try {
			is = new DataInputStream(new BufferedInputStream(connection.socket.getInputStream()));
			byte sentKey = (byte) is.read();
			while (true) {
				// The length is the masked byte plus 127. If the masked byte is Byte.MIN_VALUE, an
				// int follows, masked with the key repeated in all four bytes (key 0x2A gives
				// 0x2A2A2A2A). A decoded byte of -127 gives length 0, the end marker; a decoded 10
				// gives 137.
				int length = is.readByte() ^ sentKey;
				// a marker byte means the length follows as a masked int
				if (length == Byte.MIN_VALUE)
					length = is.readInt() ^ (sentKey & 0xFF) * 16843009;
				length += 127;
				if (length == 0)
					break;
				if (length < 0)
					throw new IOException("Invalid packet length: " + length);
				byte[] data = readPacket(is, length);
				for (int i = 0; i < data.length; i++)
					data[i] = (byte) (data[i] ^ sentKey);
				connection.server.receiveQueue.add(new EncodedObject(connection.connectionId, data));
			}
		} catch (IOException e) {
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		connection.close();
	}

	public ConnectionReader(ClientConnection connection) {
		this.connection = connection;
	}

	private static byte[] readPacket(DataInputStream is, int length) throws IOException {
		// Reads in chunks of at most 8192 bytes, so the buffer is never sized from the raw length;
		// a stream that ends early raises EOFException.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

}
