package unnamed;

import java.io.IOException;

public final class TypedCount implements Event {
   public Account itemType;
   public int quantity;

   public TypedCount(Account itemType, int quantity) {
      this.itemType = itemType;
      this.quantity = quantity;
   }

   /**
    * Reads type id then quantity, the same order write emits them.
    */
   public TypedCount(DataInput input) throws IOException {
      int typeId = input.readVarInt();
      this.quantity = input.readVarInt();
      this.itemType = Game.instance.getById(typeId);
   }

   public void write(DataWriter output) throws IOException {
      output.writeCompactInt(this.itemType.channel);
      output.writeCompactInt(this.quantity);
   }
}
