/*
 * Holds up to two optional Player2 references and a label, and converts them to and from a stream.
 * Each reference is written as a presence flag followed by its channel number only when present,
 * and then the label is written. The reading constructor takes fields in the same order and
 * resolves ids through Game.instance only after the whole entry is read, so write and the reading
 * constructor must change together.
 */
package unnamed;

import java.io.IOException;

public final class OptionalRefEntry implements Writable {
   public Player2 primary;
   public Player2 secondary;
   public String label;

   /**
    * Leaves secondary null, so write emits a false flag for it.
    */
   public OptionalRefEntry(Player2 primary, String message) {
      this.primary = primary;
      this.label = message;
   }

   public OptionalRefEntry(DataReader input) throws IOException {
      // Ids stay 0 when absent and are only used when their flag was set.
      int primaryId = 0;
      boolean hasPrimary = input.readFlag();
      if(hasPrimary) {
         primaryId = input.readVarInt();
      }

      int secondaryId = 0;
      boolean hasSecondary = input.readFlag();
      if(hasSecondary) {
         secondaryId = input.readVarInt();
      }

      this.label = input.readString();
      if(hasPrimary) {
         this.primary = Game.instance.getById(primaryId);
      }

      if(hasSecondary) {
         this.secondary = Game.instance.getById(secondaryId);
      }

   }

   public void write(Writer writer) throws IOException {
      writer.writeBoolean(this.primary != null);
      if(this.primary != null) {
         writer.writeCompactInt(this.primary.channel);
      }

      writer.writeBoolean(this.secondary != null);
      if(this.secondary != null) {
         writer.writeCompactInt(this.secondary.channel);
      }

      writer.writeString(this.label);
   }
}
