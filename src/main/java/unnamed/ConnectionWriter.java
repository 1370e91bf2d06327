/*
 * Writer thread body: it sends a random non-zero key byte, then repeatedly blocks for an outgoing
 * packet, waits 60 ms and drains whatever else has queued. The batch is passed to
 * SerializerRegistry.removeDuplicateEntries, and every packet's bytes are written XORed with the
 * key, followed by one flush. An I/O error, an interrupt from close() or a null socket ends the
 * thread and closes the connection.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class ConnectionWriter implements Runnable {
	
	public final ClientConnection connection;

	public void run() {
		BufferedOutputStream os = null;
		try {
			os = new BufferedOutputStream(connection.socket.getOutputStream());
			// non-zero byte sent first; every following byte is XORed with it
			Random rand = new Random();
			byte recordedKey;
			do {
				recordedKey = (byte) (rand.nextInt() & 0xFF);
			} while (recordedKey == 0);
			os.write(recordedKey);
			os.flush();
			while (true) {
				ArrayList packets = new ArrayList(5);
				packets.add(connection.outgoing.take());
				// The pause lets packets queued close together go out in one flush.
				Thread.sleep(60);
				connection.outgoing.drainTo(packets);
				SerializerRegistry.removeDuplicateEntries(packets);
				Iterator it = packets.iterator();
				while (it.hasNext()) {
					byte[] data = ((EncodedObject) it.next()).getData();
					for (int i = 0; i < data.length; i++)
						data[i] = (byte) (data[i] ^ recordedKey);
					os.write(data);
				}
				os.flush();
			}
		} catch (NullPointerException | IOException | InterruptedException e) {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			connection.close();
			return;
		}
	}

	public ConnectionWriter(ClientConnection connection) {
		this.connection = connection;
	}

}
