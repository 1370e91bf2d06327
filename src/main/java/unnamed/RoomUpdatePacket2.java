/*
 * Room update for one player sent as a Writable: an optional room entry with its state, then the
 * player, a ResultCode and an index, with the reading constructor consuming fields in the order
 * write emits them.
 */
package unnamed;

import java.io.IOException;

public final class RoomUpdatePacket2 implements Writable
{
   public ResultCode roomType;
   public Player2 player;
   private RoomBase roomExtra;
   private boolean hasExtra;
   public int roomIndex;

   public RoomUpdatePacket2(DataReader reader) throws IOException
   {
      if(reader.readFlag())
      {
         // An unknown entry id fails here, before any entry state is read.
         this.roomExtra = (RoomBase)Game.instance.getEntries().get(reader.readVarInt());

         if(this.roomExtra == null)
         {
            throw new IOException("Unknown room entry");
         }

         this.roomExtra.readState(reader);
      }

      this.player = Game.instance.getById(reader.readVarInt());
      ResultCode[] roomTypes = ResultCode.values();
      int roomTypeIndex = reader.readVarInt();

      // Rejects ordinals outside ResultCode, which values()[index] would otherwise turn into an
      // index exception.
      if(roomTypeIndex < 0 || roomTypeIndex >= roomTypes.length)
      {
         throw new IOException("Invalid room type: " + roomTypeIndex);
      }

      this.roomType = roomTypes[roomTypeIndex];
      this.roomIndex = reader.readVarInt();
   }

   public RoomUpdatePacket2(boolean hasSlot, RoomBase extra, Player2 player, ResultCode roomType, int roomIndex)
   {
      this.roomExtra = extra;
      this.player = player;
      this.roomType = roomType;
      this.roomIndex = roomIndex;
      // When hasSlot is true, write dereferences extra, so it must be non-null then.
      this.hasExtra = hasSlot;
   }

   public void write(Writer writer) throws IOException
   {
      writer.writeBoolean(this.hasExtra);

      if(this.hasExtra)
      {
         writer.writeCompactInt(this.roomExtra.order);
         this.roomExtra.writeState(writer);
      }

      writer.writeCompactInt(this.player.channel);
      writer.writeCompactInt(this.roomType.ordinal());
      writer.writeCompactInt(this.roomIndex);
   }
}
