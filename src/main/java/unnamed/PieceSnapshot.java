package unnamed;

import java.io.IOException;

/**
 * A serialisable record of a piece's state, written field by field and read back in the same order
 * by the DataReader constructor. The kind travels as its channel number, resolved through
 * Game.instance.getById. The piece type travels as its tag, looked up in Profiles.registryByKey.
 */
public final class PieceSnapshot implements Writable {
   public int startY;
   public byte[] extraData;
   public Player2 kind;
   public int orientation;
   public Challenge pieceType;
   public float offsetY;
   public int startX;
   public float timeScale;
   public int flags;

   public PieceSnapshot(Player2 kindIn, Challenge typeIn, float timeScaleIn, int startXIn, float offsetYIn, int startYIn, int orientationIn, byte[] extraDataIn, int flagsIn) {
      this.kind = kindIn;
      this.pieceType = typeIn;
      this.timeScale = timeScaleIn;
      this.startX = startXIn;
      this.offsetY = offsetYIn;
      this.startY = startYIn;
      this.orientation = orientationIn;
      this.flags = flagsIn;
      this.extraData = extraDataIn;
   }

   public PieceSnapshot(DataReader in) throws IOException {
      // Id and tag are read first but resolved only after the remaining fields, keeping the read
      // order the same as write.
      int id = in.readVarInt();
      String tag = in.readString();
      this.timeScale = in.readFloat();
      this.startX = in.readVarInt();
      this.offsetY = in.readFloat();
      this.startY = in.readVarInt();
      this.orientation = in.readVarInt();
      this.flags = in.readVarInt();
      this.extraData = in.readByteArray();
      this.kind = Game.instance.getById(id);
      this.pieceType = (Challenge) Profiles.registryByKey.get(tag);
   }

   public final void write(Writer out) throws IOException {
      // Must stay in step with the constructor: same fields, same order, same encodings.
      out.writeCompactInt(this.kind.channel);
      out.writeString(this.pieceType.tag);
      out.writeFloat(this.timeScale);
      out.writeCompactInt(this.startX);
      out.writeFloat(this.offsetY);
      out.writeCompactInt(this.startY);
      out.writeCompactInt(this.orientation);
      out.writeCompactInt(this.flags);
      out.writeByteArray(this.extraData);
   }
}
