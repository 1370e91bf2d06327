/*
 * Round-trips each message type through the same framing and decoding the connection code uses and
 * checks the fields that come back. It also runs one real client connection against a minimal
 * server over loopback. The setup registers one player and one room with a fresh OnlineGame in
 * Game.instance. This lets readers hand back those exact objects for known ids and build new
 * objects for unknown ones.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NetworkTest {

	private Player2 anna;
	private RoomBase room;

	/** The readers resolve players and rooms through Game.instance, as on a client. */
	@BeforeEach
	void knownPlayerAndRoom() {
		Game.instance = new OnlineGame("localhost");
		anna = new Player2("anna", PlayerSlot.PLAYER_1, 7, new LinkedHashSet(), "de", 0, Player2.NO_TIME, null, null);
		anna.channel = 3;
		// Registered under channel 3, so any decoded reference to channel 3 comes back as this
		// very object; bert on channel 200 is not registered and is rebuilt.
		Game.instance.incoming.put(anna.channel, anna);
		// The abstract room members do nothing here, since only the room's fields travel in the
		// messages.
		room = new RoomBase(GameModeRegistry.createMode(0), true, true, true, 8, 120, 7, true, false, false, "Anna's room", "de", 300) {
			public void removePlayer(Player2 player, Callback callback) {}
			public void addPlayer(Player2 player, boolean flag, String text, Callback callback) {}
			public void onEvent(Writable e) {}
			public void onDispose() {}
			public int getJoinedCount() { return 6; }
		};
		room.order = 4;
		room.name = "anna";
		room.timeLimit = 90.5;
		room.priority = 5;
		// Keyed by order 4, the id the readers look rooms up by, so room references decode to this
		// instance.
		Game.instance.getEntries().put(room.order, room);
	}

	/** What a ConnectionReader does with the bytes a ConnectionWriter sends (less the stream's XOR key). */
	private static Writable roundTrip(Writable message) throws IOException {
		DataReader wire = new DataReader(new ByteArrayInputStream(new EncodedObject(0, message).getData()));
		// The buffer is sized from the length prefix plus 127, the way the connection reader sizes
		// it, so readBytesInto reads exactly the payload.
		byte[] payload = new byte[wire.readVarInt() + 127];
		wire.readBytesInto(payload);
		return new EncodedObject(0, payload).decodePayload();
	}

	@Test
	void messagesComeBackAsTheyWereSent() throws IOException {
		// The four-argument constructor builds a guest entry, which is why the guest flag must
		// come back true.
		PropertyEntry guest = ((StateRecord) roundTrip(new StateRecord(new PropertyEntry(PlayerSlot.PLAYER_1, "Gast", "u-1", "00-11-22-33-44-55"), 9))).state;
		assertTrue(guest.guest);
		assertEquals(Arrays.asList("Gast", "u-1", "00-11-22-33-44-55"), Arrays.asList(guest.name, guest.uuid, guest.token));

		Map diagnostics = new LinkedHashMap();
		diagnostics.put("OS", "Linux");
		diagnostics.put("Adapter", null);
		// The log-in form carries a diagnostics map with a null value and a null token; both must
		// survive unchanged.
		StateRecord login = (StateRecord) roundTrip(new StateRecord(new PropertyEntry(PlayerSlot.PLAYER_2, diagnostics, "anna@example.org", "secret", "u-2", null), 10));
		assertEquals(10, login.score);
		assertEquals(PlayerSlot.PLAYER_2, login.state.slot);
		assertEquals(diagnostics, login.state.diagnostics);
		assertEquals(Arrays.asList("anna@example.org", "secret", "u-2"), Arrays.asList(login.state.login, login.state.password, login.state.uuid));
		assertNull(login.state.token);

		assertSame(anna, ((PlayerJoinEvent) roundTrip(new PlayerJoinEvent(anna, false))).player);
		Player2 bert = new Player2("bert", PlayerSlot.PLAYER_1, -1, new LinkedHashSet(), "at", 0, Player2.NO_TIME, null, "clan");
		bert.channel = 200;
		Player2 newcomer = ((PlayerJoinEvent) roundTrip(new PlayerJoinEvent(bert, false))).player;
		assertNotSame(bert, newcomer);
		// The rebuilt player keeps its channel, country and clan from the wire.
		assertEquals(Arrays.asList("bert", 200, "at", "clan"), Arrays.asList(newcomer.name, newcomer.channel, newcomer.country, newcomer.clan));
		assertSame(anna, ((StartGameEvent) roundTrip(new StartGameEvent(anna))).player);

		RankingResult ranking = (RankingResult) roundTrip(new RankingResult(5, 2, 12.5f,
				Arrays.asList(new RankingEntry(7, "anna", "de", 11.25f, 3f, 0), new RankingEntry(8, "carl", "ch", 12.5f, 2f, 4711))));
		assertEquals(Arrays.asList(5, 2, 12.5f, 2), Arrays.asList(ranking.playerId, ranking.rank, ranking.record, ranking.entries.size()));
		RankingEntry row = ranking.entries.get(1);
		assertEquals(Arrays.asList(8, "carl", "ch", 12.5f, 2f, 4711), Arrays.asList(row.userId, row.name, row.country, row.time, row.modeValue, row.buttonIndex));

		assertArrayEquals(new byte[] {1, 2, 3}, ((DataMessage) roundTrip(new DataMessage(6, new byte[] {1, 2, 3}))).payload);
		assertSame(anna, ((TrackRef) roundTrip(new TrackRef(anna))).track);
		assertSame(anna, ((PlayerRecord) roundTrip(new PlayerRecord(anna, null))).owner);
		assertSame(anna, ((ItemRef) roundTrip(new ItemRef(1, anna))).itemType);
		assertEquals(300, ((RoomUpdatePacket) roundTrip(new RoomUpdatePacket(300, 1, 2, 0.5f))).roomId);

		RoomBase header = ((WrapperEntry) roundTrip(new WrapperEntry(room))).inner;
		// The cast reads the name field Room declares, which holds the title, while RoomBase's
		// name holds the creator's name.
		assertEquals(Arrays.asList("Anna's room", "de", 300, 4, "anna", 120, 8, 7, 5, 90.5, true),
				Arrays.asList(((Room) header).name, header.description, header.id, header.order, header.name, header.minPlayers,
						header.maxPlayers, header.delay, header.priority, header.timeLimit, header.teamsEnabled));

		// The room wraps a chat entry, so both the outer reference and the inner payload are
		// checked.
		TypedPayload chat = (TypedPayload) roundTrip(new TypedPayload(room, new OptionalRefEntry(anna, "hi")));
		assertSame(room, chat.objectType);
		assertEquals("hi", ((OptionalRefEntry) chat.payload).label);

		ClassEntry reply = (ClassEntry) roundTrip(new ClassEntry(anna, ResultCode.OK, 2, true, Arrays.asList(anna), Arrays.asList(room), "motd"));
		// Checks that the selected player comes back with the same channel.
		assertEquals(anna.channel, reply.selected.channel);
		assertEquals(4, ((RoomBase) reply.items.get(0)).order);
	}

	@Test
	void aConnectionOverLoopbackIsAnswered() throws Exception {
		// Port 0 takes a free port, bound to loopback only, with a backlog of one.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			List<Writable> serverGot = new CopyOnWriteArrayList<>();
			AbstractNetwork server = new AbstractNetwork() {
				public void onPacket(int channel, Writable packet) {
					serverGot.add(packet);
					if (packet instanceof Handshake) {
						send(channel, new IntMessage(0));
					}
				}
			};
			// The server side's connect is never called, so the flag is set by hand.
			server.connected = true;
			// The property overrides the host given to the constructor; the .invalid name could
			// never resolve anyway. It is cleared at once so no other test sees it.
			System.setProperty(Connection.SERVER_PROPERTY, "127.0.0.1:" + listener.getLocalPort());
			Connection client = new Connection("server.invalid");
			System.clearProperty(Connection.SERVER_PROPERTY);
			List<Writable> clientGot = new CopyOnWriteArrayList<>();
			client.addListener((channel, packet) -> clientGot.add(packet));
			client.connect();
			// The client has already connected into the backlog, so accept returns without
			// waiting.
			new ClientConnection(server, listener.accept());
			// Both ends are driven by hand every 10 ms until the client has a packet or 5000 ms
			// pass. On timeout the get(0) checks below fail.
			for (long end = System.currentTimeMillis() + 5000; clientGot.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
				server.isOn();
				client.isOn();
			}
			// Over loopback the connection's interface has no hardware address; a log-in still needs a token.
			assertNotNull(client.getToken());
			client.disconnect();
			server.disconnect();

			// The first packet the server gets is the client's Handshake, carrying the signature
			// key and protocol version.
			Handshake hello = (Handshake) serverGot.get(0);
			assertEquals(Handshake.SIGNATURE_KEY, hello.playerName);
			assertEquals(EncodedObject.PROTOCOL_VERSION, hello.appVersion);
			assertInstanceOf(IntMessage.class, clientGot.get(0));
		}
	}
}
