/*
 * Holds one integer id per tetromino shape. The ids come from defaults, from Lookup entries named
 * by a slot's code plus a two-letter suffix, or from a stream. write and the DataReader
 * constructor handle the fields in the same order: s, z, l, j, i, o, t. getPieceId maps a piece
 * instance to its id by its class.
 */
package unnamed;

import java.io.IOException;

public final class PieceSource implements Writable {

	private int sPieceId;
	private int zPieceId;
	private int lPieceId;
	private int jPieceId;
	private int iPieceId;
	private int oPieceId;
	private int tPieceId;


	public void write(Writer out) throws IOException {
		out.writeCompactInt(this.sPieceId);
		out.writeCompactInt(this.zPieceId);
		out.writeCompactInt(this.lPieceId);
		out.writeCompactInt(this.jPieceId);
		out.writeCompactInt(this.iPieceId);
		out.writeCompactInt(this.oPieceId);
		out.writeCompactInt(this.tPieceId);
	}

	/**
	 * Checks classes in this order: SouthCell maps to the s id and TetrominoSix to the z id, and
	 * any other Tetromino subclass throws a RuntimeException.
	 */
	public int getPieceId(Tetromino tetromino) {
		if ( tetromino instanceof IPiece) {
			return this.iPieceId;
		} else if(tetromino instanceof JPiece) {
			return this.jPieceId;
		} else if (tetromino instanceof LPiece ) {
			return this.lPieceId;
		} else if (tetromino instanceof OPiece ) {
			return this.oPieceId;
		} else if (tetromino instanceof SouthCell ) {
			return this.sPieceId;
		} else if (tetromino instanceof TPiece ) {
			return this.tPieceId;
		} else if (tetromino instanceof TetrominoSix) {
			return this.zPieceId;
		} else {
			throw new RuntimeException();
		}
		
	}

	/**
	 * A null config yields the defaults; otherwise each key is the slot code followed by "c" and
	 * the shape letter, so a code "p1" reads "p1cs" for the s id.
	 */
	public static PieceSource fromConfig(PlayerSlot config) {
		if (config == null) {
			return defaultIds();
		} else {
			PieceSource ids = new PieceSource();
			
			ids.sPieceId = Lookup.getInt(config.code + "cs");
			ids.zPieceId = Lookup.getInt(config.code + "cz");
			ids.lPieceId = Lookup.getInt(config.code + "cl");
			ids.jPieceId = Lookup.getInt(config.code + "cj");
			ids.iPieceId = Lookup.getInt(config.code + "ci");
			ids.oPieceId = Lookup.getInt(config.code + "co");
			ids.tPieceId = Lookup.getInt(config.code + "ct");
			return ids;
		}
	}

	public PieceSource(DataReader in) throws IOException {
		this.sPieceId = in.readVarInt();
		this.zPieceId = in.readVarInt();
		this.lPieceId = in.readVarInt();
		this.jPieceId = in.readVarInt();
		this.iPieceId = in.readVarInt();
		this.oPieceId = in.readVarInt();
		this.tPieceId = in.readVarInt();
	}

	/**
	 * The default ids run 1 to 7 in the order t, i, o, j, l, s, z.
	 */
	public static PieceSource defaultIds() {
		PieceSource ids = new PieceSource();
		ids.sPieceId = 6;
		ids.zPieceId = 7;
		ids.lPieceId = 5;
		ids.jPieceId = 4;
		ids.iPieceId = 2;
		ids.oPieceId = 3;
		ids.tPieceId = 1;
		return ids;
	}

	/**
	 * Only the factory methods use this constructor, and they fill in every field themselves.
	 */
	private PieceSource() {
		
	}
}
