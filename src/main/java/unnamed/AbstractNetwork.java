/*
 * Keeps a map of client connections plus two queues that connections feed: one of received encoded
 * objects and one of connections to drop. isOn drains the receive queue, decoding each object and
 * handing it to onPacket. It then drains the disconnect queue through disconnectClient, which
 * removes the connection and tells every registered PacketListener. connect registers with Clock
 * and sets connected; disconnect unregisters, clears pending input, closes each connection and
 * handles the queued disconnects. send wraps a packet in an EncodedObject and appends it to the
 * outgoing collection of the connection keyed by the channel.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractNetwork implements GameListener {

	public boolean connected;
	/**
	 * Keyed by Integer connection id; send and the error path in isOn use the channel or type
	 * number as the same key.
	 */
	public HashMap connections;
	public List listeners;
	public LinkedBlockingQueue disconnectQueue;
	public LinkedBlockingQueue receiveQueue;


	public boolean onFrame(float dt) throws Exception {
		return false;
	}

	public abstract void onPacket(int channel, Writable pkt);

	public void addListener(PacketListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public boolean isOn() throws Exception {

		EncodedObject e;

		// Neither loop ends by its own condition: all received objects are handled first, then the
		// queued disconnects, and the method returns false only once both queues are empty.
		do {

			do {
				//keep on poll receive queue until null
				if ((e = (EncodedObject) this.receiveQueue.poll()) == null) {
					ClientConnection conn = null;

					do {
						if ((conn = (ClientConnection) this.disconnectQueue.poll()) == null) {
							return false;
						}
						//loop until disconnect queue is null, and disconnect each queued connection
						this.disconnectClient(conn.connectionId);
					} while (true);
				}
				
				// decode encodedobject, call onPacket and keep decoding
				try {
					Writable payload = e.decodePayload();
					this.onPacket(e.getType(), payload);
				} catch (Exception ex) {
					
					// A failure is printed only while that connection is still open; when the
					// connection is missing, the lookup throws inside this try and the failure is
					// dropped silently.
					try {
						if (!((ClientConnection) this.connections.get(e.getType())).closed) {
							ex.printStackTrace();
						}
					} catch (Exception ignored) {
					}
				}
			} while (true);
		} while (true);
	}

	public void removeListener(PacketListener listener) {
		this.listeners.remove(listener);
	}

	public void disconnect() {
		Clock.remove(this);
		this.receiveQueue.clear();
		Iterator i;
		// Iterates a snapshot of the values, so the loop is unaffected if the map changes while
		// connections close.
		for (i = (new ArrayList(this.connections.values())).iterator(); i.hasNext();) {
			ClientConnection s = (ClientConnection) i.next();
			s.close();
		}

		ClientConnection conn;
		// Drains the disconnects queued so far in the same way isOn does, so listeners are
		// notified before connected turns false.
		while ((conn = (ClientConnection) this.disconnectQueue.poll()) != null) {
			this.disconnectClient(conn.connectionId);
		}

		this.connected = false;
	}

	public void connect() throws Exception {
		Clock.add(this);
		this.connected = true;
	}

	/**
	 * The connection must still be in the map. The started flag stops the same connection object
	 * from producing a second IntSetting notification.
	 */
	public void disconnectClient(int connectionId) {
		ClientConnection address = (ClientConnection) this.connections.remove(Integer.valueOf(connectionId));
		if (!address.started) {
			this.notifyListeners(connectionId, new IntSetting(connectionId, true, address.connected));
			address.started = true;
		}

	}

	/**
	 * Returns the hardware address of the local interface behind the first connection whose lookup
	 * succeeds, as six dash-separated two-digit uppercase hex bytes. A connection with no socket,
	 * no matching interface or an address shorter than six bytes is skipped, and null is returned
	 * when none works.
	 */
	public String getMacAddress() {
		Iterator client = this.connections.values().iterator();

		while (client.hasNext()) {
			ClientConnection c = (ClientConnection) client.next();

			try {
				InetAddress localAddress;
				byte[] hardwareAddress = NetworkInterface.getByInetAddress(localAddress = c.socket.getLocalAddress()).getHardwareAddress();
				return String.format("%02X-%02X-%02X-%02X-%02X-%02X", new Object[] { Byte.valueOf(hardwareAddress[0]), Byte.valueOf(hardwareAddress[1]), 
						Byte.valueOf(hardwareAddress[2]), Byte.valueOf(hardwareAddress[3]), Byte.valueOf(hardwareAddress[4]), Byte.valueOf(hardwareAddress[5]) });
			} catch (ArrayIndexOutOfBoundsException ignored) {
			} catch (SocketException ignored) {
				//do nothing
			} catch (NullPointerException ignored) {
			}
		}

		return null;
	}

	public void notifyListeners(int channel, Writable packet) {

		Iterator it = this.listeners.iterator();

		while (it.hasNext()) {
			PacketListener listener = (PacketListener) it.next();
			listener.onPacket(channel, packet);
		}

	}

	public String getClientAddress(int connectionId) {
		return ((ClientConnection) this.connections.get(Integer.valueOf(connectionId))).remoteAddress;
	}

	/**
	 * Every failure is printed and swallowed. When not connected, the packet is dropped; an
	 * unknown channel raises a NullPointerException that is caught here.
	 */
	public void send(int channel, Writable packet) {
		try {
			if (!this.connected) {
				try {
					throw new Exception("Network is not connected");
				} catch (Exception notConnected) {
					notConnected.printStackTrace();
					return;
				}
			}

			((ClientConnection) this.connections.get(Integer.valueOf(channel))).outgoing.add(new EncodedObject(channel, packet));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public AbstractNetwork() {
		this.connections = new HashMap();
		// Copy-on-write lets notifyListeners iterate while listeners are added or removed.
		this.listeners = new CopyOnWriteArrayList();
		this.disconnectQueue = new LinkedBlockingQueue();
		this.receiveQueue = new LinkedBlockingQueue();
		this.connected = false;
	}

}
