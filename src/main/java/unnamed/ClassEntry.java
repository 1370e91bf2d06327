/*
 * Holds a selected player, a ResultCode kind, flags, optional player and room lists, and an
 * optional label, and moves them through a binary format. write and the DataReader constructor
 * must keep the same field order: selected channel, kind ordinal, flags, hasChildren, then (if
 * set) a count and Player2 entries and a count and rooms, then a label flag and string. The
 * selection is not stored as an object. It is restored by matching its channel against the entries
 * that are read, so it comes back only when hasChildren is set and some entry has that channel.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClassEntry implements Writable {
    public Player2 selected;
    public int flags;
    public boolean hasChildren;
    public List entries;
    public List items;
    public String label;
    public ResultCode kind;

    public void write( Writer writer ) throws IOException {
        // The selection is stored as the Player2 channel rather than the object, and -1 means none
        // is selected.
        writer.writeInt( this.selected == null ? -1 : this.selected.channel );
        // The kind travels as its ordinal, so reordering ResultCode constants changes the
        // meaning of saved data.
        writer.writeInt( this.kind.ordinal() );
        writer.writeInt( this.flags );
        writer.writeBoolean( this.hasChildren );
        if ( this.hasChildren ) {
            writer.writeInt( this.entries.size() );
            // Each entry is written in the loop's update clause, so the body is empty.
            for ( Iterator iterator = this.entries.iterator();
                  iterator.hasNext();
                  (( Player2 ) iterator.next()).write( writer ) ) {
                ;
            }

            writer.writeInt( this.items.size() );
            Iterator item = this.items.iterator();

            while ( item.hasNext() ) {
                (( RoomBase )item.next()).write( writer );
            }
        }

        writer.writeBoolean( this.label != null );
        if ( this.label != null ) {
            writer.writeString( this.label );
        }

    }

    public ClassEntry( DataReader reader ) throws IOException {
        // index of the entry that becomes the selected one
        int selectedIndex = reader.readInt();
        int kindIndex = reader.readInt();
        ResultCode[] kinds = ResultCode.values();
        // Rejects ordinals outside the current constants, such as -1 or values().length, instead
        // of letting the array lookup throw.
        if ( kindIndex < 0 || kindIndex >= kinds.length ) {
            throw new IOException( "Invalid kind: " + kindIndex );
        }
        this.kind = kinds[kindIndex];
        this.flags = reader.readInt();
        this.hasChildren = reader.readFlag();
        if ( this.hasChildren ) {
            int size = reader.readInt();
            // Negative counts are rejected; zero yields an empty list; no upper bound is checked.
            if ( size < 0 ) {
                throw new IOException( "Invalid entry count: " + size );
            }
            this.entries = new ArrayList();

            for ( int i = 0; i < size; ++i ) {
                Player2 item = new Player2( reader );
                this.entries.add( item );
                // Matching uses channel, not position. If several entries share the channel, the
                // last one wins. If none match, selected stays null.
                if ( item.channel == selectedIndex ) {
                    this.selected = item;
                }
            }

            int itemcount = reader.readInt();
            if ( itemcount < 0 ) {
                throw new IOException( "Invalid item count: " + itemcount );
            }
            this.items = new ArrayList();

            for ( int i = 0; i < itemcount; ++i ) {
                this.items.add( new GameRoom( reader ) );
            }
        }

        if ( reader.readFlag() ) {
            this.label = reader.readString();
        }

    }

    /**
     * The lists are stored as given. write needs a non-null kind, and non-null lists when
     * hasChildren is true.
     */
    public ClassEntry( Player2 selected,
                       ResultCode kind,
                       int flags,
                       boolean hasChildren,
                       List entries,
                       List items,
                       String label ) {
        this.selected = selected;
        this.kind = kind;
        this.flags = flags;
        this.hasChildren = hasChildren;
        this.entries = entries;
        this.items = items;
        this.label = label;
    }
}
