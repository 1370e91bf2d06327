/*
 * Maps each message class to a numeric id and one of three byte codecs. The static block registers
 * classes in a fixed order, then shuffles ids from 3 upward with a fixed-seed Random and assigns
 * codecs by further draws from that Random, so any side running the same list gets the same ids
 * and codecs. serialize writes the id, then the object's own fields; deserialize reads the id and
 * calls the class's DataReader constructor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public final class SerializerRegistry {

	private static int nextId;

	/**
	 * Kept in step with idToClass; both are updated together by register and swapIds.
	 */
	private static HashMap classToId = new HashMap();
	
	public static HashMap idToClass = new HashMap();

	private static ByteCodec defaultSerializer = new XorCipher();

	private static ByteCodec alternateSerializerA = new ByteScrambler();

	private static ByteCodec alternateSerializerB = new ScrambleCipher();

	/**
	 * Filled only for ids 3 and above; other classes fall back to defaultSerializer in
	 * serializerFor.
	 */
	private static HashMap classToSerializer = new HashMap();

	/**
	 * Register all Serializable classes
	 */
	static {
		// Registration order sets the ids before shuffling: Handshake 0, NamedInt 1, IntSetting 2,
		// and so on; adding, removing or reordering a line changes the ids of later classes and
		// everything the shuffle derives from them.
		register(Handshake.class);
		register(NamedInt.class);
		register(IntSetting.class);
		register(IntMessage.class);
		register(LongValue.class);
		register(LongValue2.class);
		register(TransferRecord.class);
		register(EmptyPacket.class);
		register(ShutdownEvent.class);
		register(PlayerJoinEvent.class);
		register(TrackRef.class);
		register(WrapperEntry.class);
		register(ItemState.class);
		register(ObjectRefData.class);
		register(PhaseEvent.class);
		register(IntPair.class);
		register(EnumEntry.class);
		register(ReplayHeader.class);
    	register(ResourceAmount.class);
    	register(TypedCount.class);
    	register(ClassEntry.class);
    	register(StateRecord.class);
    	register(TypedPayload.class);
    	register(RoomUpdatePacket2.class);
    	register(TypedValueEntry.class);
    	register(SlotMessage.class);
    	register(ChallengeScoreMessage.class);
    	register(StartGameEvent.class);
    	register(SlotEvent.class);
    	register(TypedName.class);
    	register(OptionalRefEntry.class);
    	register(ItemRef.class);
    	register(UnitData.class); 	
    	register(TypedSlot.class);
    	register(RankingResult.class);
		register(PlayerRecord.class);
		register(IntPair2.class);
		register(DataMessage.class);
		register(CellUpdateMessage.class);
		register(NextPieceMessage.class);
		register(PieceMoveMessage.class);
		register(PieceIdPacket.class);
		register(DropMessage.class);
		register(SlotMessage2.class);
		register(StateMessage.class);
		register(ResetMessage.class);
		register(GarbageEvent.class);
		register(SoloPlayer.class);
		register(PieceTeamPacket.class);
		register(ModifierMessage.class);
		register(PieceSnapshot.class);
		register(RoomUpdatePacket.class);
		
		/**
		 * Shuffle message ids with a fixed seed, keeping the first three ids in place
		 */
		Random rand = new Random(1366);

		// Each id from 3 up is swapped with a random id in [3, size), so ids 0 to 2 stay put and
		// the permutation depends only on the seed and the class count.
		for(int i = 3; i < classToId.size(); i++) {
			swapIds(i, 3+rand.nextInt(classToId.size()-3));
		}
		
		/**
		 * Assign one of the codecs to each shuffled class
		 */
		for(int i = 3; i < classToId.size(); i++) {
			// One third go to alternateSerializerA; of the rest, half get defaultSerializer and
			// half alternateSerializerB, about one third each. The second draw happens only when
			// the first fails, so the number of draws, and every later assignment, depends on
			// earlier outcomes.
			if(rand.nextFloat() < 0.33333334F)
				classToSerializer.put(idToClass.get(i), alternateSerializerA);
			else if(rand.nextFloat() < 0.5F)
				classToSerializer.put(idToClass.get(i), defaultSerializer);
			else
				classToSerializer.put(idToClass.get(i), alternateSerializerB);
		}

		nextId = 0;
	}

	public static byte[] toBytes(Writable dataObject) {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// Output is the compact id followed by the object's fields; no codec is applied here.
			serialize(dataObject, new Writer(byteOut));
			
			return byteOut.toByteArray();
		} catch (IOException e) {
			// The in-memory stream is not expected to fail, so IOException is rethrown unchecked.
			throw new RuntimeException(e);
		}

	}
	

	/**
	 * Remove consecutive duplicate piece movements of the same object type and kind
	 * 
	 * @param entries
	 */
	public static void removeDuplicateEntries(List entries) {
		// Walks the list backwards, so lastItem is the move that comes after the current one in
		// list order. When the types and kinds match, the earlier entry is removed and the last of
		// each run survives: three equal moves of one type leave only the third. Any entry that is
		// not a PieceMoveMessage ends the run. Every entry must be an EncodedObject, or the cast
		// throws.
		TypedPayload lastItem = null;

		ListIterator it = entries.listIterator(entries.size());

		while(it.hasPrevious()) {
			Writable writable = ((EncodedObject) it.previous()).getPayload();

			if(writable instanceof TypedPayload) {
				TypedPayload current = (TypedPayload) writable;

				if(current.payload instanceof PieceMoveMessage) {

					if(
							lastItem != null &&
							lastItem.objectType == current.objectType &&
							((PieceMoveMessage)lastItem.payload).kind == ((PieceMoveMessage)current.payload).kind
					) {
						it.remove();
					}

					lastItem = current;
				} else {
					lastItem = null;
				}
			} else {
				lastItem = null;
			}
		}
	}
	
	private static void register(Class clazz) {
		// Caps registration at 127 classes, ids 0 to 126.
		if(nextId == 127) {
			throw new RuntimeException();
		}
		classToId.put(clazz, nextId);
		idToClass.put(nextId, clazz);
		nextId++;
	}

	private static void swapIds(int a, int b) {
		// Swapping an id with itself would leave the maps unchanged anyway; returning early avoids
		// the redundant puts.
		if(a == b) {
			return;
		}

		Class aClazz = (Class) idToClass.get(a);
		Class bClazz = (Class) idToClass.get(b);

		classToId.put(aClazz, b);
		classToId.put(bClazz, a);

		idToClass.put(a, bClazz);
		idToClass.put(b, aClazz);
	}

	public static ByteCodec serializerFor(Class clazz) {
		ByteCodec mySerializer = (ByteCodec) classToSerializer.get(clazz);
		// Unknown classes and ids 0 to 2 get defaultSerializer.
		return mySerializer != null ? mySerializer : defaultSerializer;
	}

	public static ByteCodec serializerForId(int id) {
		return serializerFor((Class) idToClass.get(id));
	}

	public static void serialize(Writable dataObject, Writer writer) throws IOException {

		Class clazz = dataObject.getClass();
		
		// Lookup uses the exact runtime class, so a subclass of a registered class is rejected.
		Integer objectType = (Integer) classToId.get(clazz);

		if(objectType == null) {
			throw new RuntimeException("Class " + clazz + " is not registered. Serialize is not possible");
		}
		
		writer.writeCompactInt(objectType);

		dataObject.write(writer);
	}

	public static Writable fromBytes(byte[] data) throws IOException {
		return SerializerRegistry.deserialize(new DataReader(new ByteArrayInputStream(data)));
	}
	
	public static Writable deserialize(DataReader reader) throws IOException {
		int objectType = reader.readVarInt();

		Class clazz = (Class) idToClass.get(objectType);

		if(clazz == null) {
			throw new RuntimeException("Class " + objectType + " is not registered. Deserialize is not possible");
		}

		try {
			Constructor classConstructor = clazz.getConstructor(DataReader.class);
			// Needs a public constructor taking DataReader, which reads the fields in the same
			// order write emitted them.
			return (Writable) classConstructor.newInstance(reader);
		} catch (InvocationTargetException e) {
			// Exceptions thrown by the constructor are unwrapped: unchecked ones are rethrown as
			// they are, and checked ones, IOException included, become RuntimeException.
			if(e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else {
				throw new RuntimeException(e.getCause());
			}
		} catch (Exception e) {
			// Covers reflection failures such as a missing or non-public DataReader constructor.
			throw new RuntimeException(e);
		}
	}
	
}
