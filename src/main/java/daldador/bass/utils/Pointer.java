/*
 * Wraps a raw native memory address as a long and reads values at it through MiscJNI native calls.
 * An address of zero means null: every value reader checks it first and returns null, 0 or 0.0
 * instead of calling native code. Offsets are added to the address in bytes with no bounds check,
 * and shareMemory and asPointer only copy or shift the address, never the memory behind it.
 */
package daldador.bass.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Pointer {
   protected long address;

   protected static Pointer fromAddress(long address) {
      return new Pointer(address);
   }

   public boolean equals(Object obj) {
      if (obj instanceof Pointer) {
         // Two Pointers are equal when they wrap the same address, whatever the memory there
         // holds.
         return this.address == addressOf((Pointer)obj) ? true : false;
      } else {
         return false;
      }
   }

   public long asLong() {
      return this.address;
   }

   public boolean isNull() {
      return this.address == 0L ? true : false;
   }

   public int asInt() {
      return this.address != 0L ? MiscJNI.asInt(this.address) : 0;
   }

   public String asString(int offset, int length) {
      if (this.address == 0L) {
         return null;
      } else {
         // Reads the native string starting offset bytes past the address, then cuts it to at most
         // length characters; a shorter or null result is returned unchanged.
         String str = MiscJNI.Pointer_toString(this.address + offset);
         return str != null && str.length() > length ? str.substring(0, length) : str;
      }
   }

   public String asString() {
      return this.address == 0L ? null : MiscJNI.Pointer_toString(this.address);
   }

   public float asFloat() {
      return this.address != 0L ? MiscJNI.asFloat(this.address) : 0.0F;
   }

   public double asDouble() {
      return this.address != 0L ? MiscJNI.asDouble(this.address) : 0.0D;
   }

   public void shareMemory(Pointer ptr) {
      // Copies only the address, so both objects then refer to the same native memory; a null
      // argument sets this pointer to address 0.
      this.address = addressOf(ptr);
   }

   protected static long addressOf(Pointer ptr) {
      return ptr != null ? ptr.address : 0L;
   }

   public Pointer asPointer(long offset) {
      // No zero check here, so a null pointer with offset 8 yields a pointer at address 8.
      return new Pointer(this.address + offset);
   }

   public Pointer() {
      this.address = 0L;
   }

   protected Pointer(long address) {
      this.address = address;
   }

   public ByteBuffer asByteBuffer(int offset, int size) {
      
	  if (this.address == 0L) return null;
	  // Wraps size bytes starting offset bytes past the address; native byte order makes
	  // multi-byte reads match the platform's memory layout.
	  ByteBuffer bb =  MiscJNI.newDirectByteBuffer(address + offset, size);
	  if(bb != null)bb.order(ByteOrder.nativeOrder());
	  
	  return bb;
   }
}
