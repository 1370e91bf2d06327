package unnamed;

import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;

/**
 * The client's side of the game server connection: one socket to the host OnlineGame names, on
 * Strings.serverPort. The system property cultris.server ("host" or "host:port") points it at
 * another server, such as one on this machine.
 */
public final class Connection extends AbstractNetwork {

	public static final String SERVER_PROPERTY = "cultris.server";

	private String host;
	private int port;
	private ClientConnection connection;
	private KeepAliveMonitor monitor;

	public Connection(String host) {
		this.host = host;
		this.port = Strings.serverPort;
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null) {
			// Splits at the last colon; without one the default port stays. A non-numeric port
			// throws NumberFormatException here.
			int colon = server.lastIndexOf(':');
			this.host = colon < 0 ? server : server.substring(0, colon);
			if (colon >= 0) {
				this.port = Integer.parseInt(server.substring(colon + 1));
			}
		}
	}

	/**
	 * Opens the socket, then registers with the clock and says hello. A failure to connect throws
	 * before anything is registered. The log-in screen calls it each time it opens: a connection
	 * that is up stays as it is.
	 */
	public void connect() throws Exception {
		if (this.connected) {
			return;
		}
		// The socket comes first, so a refused connection throws before super.connect registers
		// anything.
		Socket socket = new Socket(this.host, this.port);
		super.connect();
		this.connection = new ClientConnection(this, socket);
		this.monitor = new KeepAliveMonitor(this, this.connection.connectionId);
		this.write(new Handshake(Handshake.SIGNATURE_KEY, EncodedObject.PROTOCOL_VERSION));
	}

	/**
	 * Pings and echoes are the keep-alive's own; everything else goes to the listeners.
	 */
	public void onPacket(int channel, Writable pkt) {
		// The monitor sees every packet, pings and echoes included, before they are filtered out.
		this.monitor.onPacket(pkt);
		if (pkt instanceof LongValue || pkt instanceof LongValue2) {
			return;
		}
		this.notifyListeners(channel, pkt);
	}

	/**
	 * Sends the pings and closes the connection when the server has been silent too long.
	 */
	public boolean onFrame(float dt) throws Exception {
		if (!this.monitor.checkAlive()) {
			this.connection.close();
		}
		// Always false.
		return false;
	}

	public void write(Writable packet) {
		this.send(this.connection.connectionId, packet);
	}

	/**
	 * Waits until the writer has taken every queued packet, so that they leave before a close.
	 */
	public void flush() {
		try {
			// Polls every 10 ms; returns at once when there is no connection or no writer thread.
			// An interrupt ends the wait and keeps the flag set.
			while (this.connection != null && this.connection.writerThread != null && !this.connection.outgoing.isEmpty()) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Closes the connection, so that the next connect starts anew.
	 */
	public void reset() {
		// OnlineGame.disconnect, the only caller, has told its reason already: no IntSetting
		// (CONNECTION_LOST) after it.
		if (this.connection != null) {
			this.connection.started = true;
		}
		this.disconnect();
	}

	/**
	 * The hardware address of the interface the connection runs through; over loopback, which
	 * has none, the first interface that has one; else the installation's uuid.
	 */
	public String getToken() {
		String token = this.getMacAddress();
		try {
			// Stops at the first interface with an address; a null enumeration is tolerated.
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); token == null && e != null && e.hasMoreElements();) {
				byte[] a = ((NetworkInterface) e.nextElement()).getHardwareAddress();
				if (a != null && a.length >= 6) {
					// Only the first six bytes are used. A negative byte prints as two digits: -1
					// gives FF.
					token = String.format("%02X-%02X-%02X-%02X-%02X-%02X", a[0], a[1], a[2], a[3], a[4], a[5]);
				}
			}
		} catch (Exception ignored) {
		}
		// A failed interface lookup leaves token null, so the uuid is used.
		return token != null ? token : Lookup.getString("uuid");
	}
}
