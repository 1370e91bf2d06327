/*
 * Holds a fixed pool of display names paired with handles. The pool is shuffled once when the
 * class loads and is then handed out in a loop by next(). The list and the cursor are static, so
 * every caller shares one rotation, and handles in the pool can repeat.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class Profile {
    /**
     * Holds the 21 entries in shuffled order. The cursor indexes the entry returned most recently.
     */
    private static List entries;
    private static int cursor;
    public String fullName;
    public String handle;

    static {
        cursor = 0;
        entries = new LinkedList<Profile>();
        entries.add(new Profile("Ralf Steinbach", "ralle"));
        entries.add(new Profile("Chuck Norris", "chuck"));
        entries.add(new Profile("Keisuke Miyagi", "miyagi"));
        entries.add(new Profile("Jean-Luc Piccard", "jeanluc"));
        entries.add(new Profile("Mr. T", "t"));
        entries.add(new Profile("Bruce Schneier", "schneier"));
        entries.add(new Profile("Alan Schaefer", "schaefer"));
        entries.add(new Profile("John McClane", "mcclane"));
        entries.add(new Profile("Leonidas", "300"));
        entries.add(new Profile("Sgt. Hartman", "hartman"));
        entries.add(new Profile("Steven Seagal", "seagal"));
        entries.add(new Profile("Rocky Balboa", "rocky"));
        entries.add(new Profile("Carlo Pedersoli", "bud"));
        entries.add(new Profile("Mario Girotti", "terence"));
        entries.add(new Profile("Les Grossman", "grossman"));
        entries.add(new Profile("Hugo Feldmann", "interesting"));
        entries.add(new Profile("R.Mudsworth", "winner"));
        entries.add(new Profile("Hard Drop", "harddrop"));
        entries.add(new Profile("n3x", "winner"));
        entries.add(new Profile("Flicker", "flicker"));
        entries.add(new Profile("Ody", "winner"));
        // Because of this shuffle, the rotation order differs on each class load.
        Collections.shuffle(entries);
    }

    /**
     * The cursor moves forward before the read, so the first call returns index 1 rather than 0.
     * With 21 entries, a cursor at 20 becomes 21, wraps to 0, and returns the first entry.
     */
    public static Profile next() {
        cursor += 1;

        if (cursor == entries.size()) {
            cursor = 0;
        }

        return (Profile) entries.get(cursor);
    }

    /**
     * This constructor is private, so the static block creates every instance there is.
     */
    private Profile(String fullName, String handle) {
        this.fullName = fullName;
        this.handle = handle;
    }
}
