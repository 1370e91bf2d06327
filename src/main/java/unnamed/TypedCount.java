/*
 * Pairs a Player2 type with a quantity and writes both as compact ints, the type as its channel
 * number. The reading constructor takes them in the same order and resolves the type through
 * Game.instance. itemType must be non-null when write runs, since its channel is read.
 */
package unnamed;

import java.io.IOException;

public final class TypedCount implements Writable {
   public Player2 itemType;
   public int quantity;

   public TypedCount(Player2 itemType, int quantity) {
      this.itemType = itemType;
      this.quantity = quantity;
   }

   public TypedCount(DataReader input) throws IOException {
      int typeId = input.readVarInt();
      this.quantity = input.readVarInt();
      this.itemType = Game.instance.getById(typeId);
   }

   public void write(Writer output) throws IOException {
      output.writeCompactInt(this.itemType.channel);
      output.writeCompactInt(this.quantity);
   }
}
