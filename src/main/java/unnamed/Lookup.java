/*
 * Keeps settings as two in-memory maps, one of strings and one of ints, under short keys that are
 * often prefixed with a player slot's code, and persists them through java.util.prefs. The static
 * block builds the default maps, and these are also the only keys putInt and putString accept; the
 * getters fall back to them whenever a key is unset. load decrypts and deserializes the saved
 * maps, migrates older version numbers, validates the result and resets on failure. save stamps
 * the version and writes the maps back in the same layout. Only save writes to preferences, so
 * changes made through the put methods are lost unless it is called.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.lwjgl.LWJGLUtil;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public final class Lookup {
	public static final String KEY_B = "b";
	public static final String KEY_CULTRIS_C = "c";
	public static final String KEY_D = "d";
	public static final String KEY_E = "e";
	public static final String KEY_F = "f";
	public static final String KEY_180 = "180";
	public static final String KEY_G = "g";
	public static final String KEY_A = "a";
	public static final String KEY_H = "h";
	public static final String KEY_I = "i";
	public static final String KEY_LUM = "lum";
	public static final String KEY_UDA = "uda";
	public static final String KEY_UDF = "udf";
	public static final String KEY_J = "j";
	public static final String KEY_MC = "mc";
	public static final String KEY_USER_AGENT = "ua";
	public static final String KEY_SJ = "sj";
	public static final String KEY_SL = "sl";
	public static final String KEY_ST = "st";
	public static final String KEY_SI = "si";
	public static final String KEY_SS = "ss";
	public static final String KEY_SZ = "sz";
	public static final String KEY_LI = "li";
	public static final String KEY_PW = "pw";
	public static final String KEY_PAG = "pag";
	public static final String KEY_CL = "cl";
	public static final String KEY_CJ = "cj";
	public static final String KEY_CT = "ct";
	public static final String KEY_CI = "ci";
	public static final String KEY_CZ = "cz";
	public static final String KEY_CS = "cs";
	public static final String KEY_CO = "co";
	public static final String KEY_K = "k";
	public static final String KEY_L = "l";
	public static final String KEY_M = "m";
	public static final String KEY_DET_SW = "det_sw";
	public static final String KEY_Q = "q";
	public static final String KEY_R = "r";
	public static final String KEY_S = "s";
	public static final String KEY_T = "t";
	public static final String KEY_U = "u";
	public static final String KEY_V = "v";
	public static final String KEY_W = "w";
	public static final String KEY_TWPM = "twpm";
	public static final String KEY_RM = "rm";
	public static final String KEY_RMTE = "rmte";
	public static final String KEY_MPHC = "mphc";
	public static final String KEY_RMRL = "rmrl";
	public static final String KEY_RMSL = "rmsl";
	public static final String KEY_UUID = "uuid";
	public static final String KEY_DLS = "dls";
	public static final String KEY_PTS = "pts";
	public static final String KEY_WS = "ws";
	public static final String KEY_RS = "rs";
	public static final String KEY_CULTRIS_VERSION = "sv";
    public static final String KEY_CHG_T = "chg|t|";
	public static final String KEY_CHG_W = "chg|w|";
	public static final String KEY_CHG_S = "chg|s|";
	public static final String KEY_LOAD_SUCCESSFUL = "load_successful";
	public static final String KEY_LMOTD = "lmotd";
	public static final String KEY_UPFTR = "upftr";
	public static final String KEY_DC = "dc";

	/**
	 * Default int for every int key; putInt rejects keys missing here, so a new int setting needs
	 * an entry in the static block.
	 */
	private static final HashMap defaults;
    /**
     * Page size for splitting the encrypted blob over preference entries "c0", "c1", and so on,
     * with the page count under "n". A 4096-byte page Base64-encodes to 5464 characters, which is
     * within Preferences.MAX_VALUE_LENGTH of 8192.
     */
    private static final int SIZE_PAGE = 4096;
	private static final HashMap stringDefaults;
	/**
	 * Built once in the static block. If that fails it stays null and Cipher.init then throws, so
	 * load resets while save only prints the error.
	 */
	private static SecretKey secretKey;

    private static Preferences prefs = Preferences.userRoot().node("/torviria/cultris");
	private static HashMap values = new HashMap();
	private static HashMap strings = new HashMap();

	public static void clearSlots() {
		removeKey("k");
		removeKey("l");
		removeKey("m");
	}

	public static void removeKey(String key) {
		values.remove(key);
		strings.remove(key);
	}

	public static void addInt(String key, int delta) {
		putInt(key, getInt(key) + delta);
	}

	/**
	 * Returns the stored value first, else the default. For a key with no default, unboxing null
	 * throws NullPointerException; the catch prints it and its own fallback throws it again.
	 */
	public static int getInt(String key) {
		try {
			if (!values.containsKey(key)) {
				return (Integer)defaults.get(key);
			}

			return (Integer)values.get(key);
		} catch (Exception e) {
			e.printStackTrace();
			return (Integer)defaults.get(key);
		}
	}

	/**
	 * Token lists are stored as "|a|b|", starting from the default "|". The surrounding bars stop
	 * "a" from matching inside "ab".
	 */
	public static boolean containsToken(String key, String token) {
		return getString(key).contains("|" + token + "|");
	}

	public static void removeToken(String key, String token) {
		// Example: "|a|b|" with token "b" becomes "|a|".
		putString(key, getString(key).replace(token + "|", ""));
	}

	/**
	 * Joins system properties and environment values; an unset environment variable contributes
	 * the text "null" through string concatenation.
	 */
	private static String computeMachineId() {
		return System.getProperty("os.name") + "|" + System.getProperty("os.arch") + "|" + System.getProperty("user.name") + "|" + System.getProperty("user.home") + "|" + System.getenv("COMPUTERNAME") + "|" +
				Runtime.getRuntime().availableProcessors() + "|" + System.getenv("PROCESSOR_IDENTIFIER") + "|" + System.getenv("PROCESSOR_LEVEL") + "|" + System.getenv("USERDOMAIN");
	}

	public static void addToken(String key, String token) {
		if (containsToken(key, token)) {
			return;
		}

		// Appending keeps the bar-delimited form: "|" plus "a" gives "|a|", then "b" gives
		// "|a|b|". Duplicates are skipped by the check above.
		putString(key, getString(key) + token + "|");
	}

	public static void markTimestamp() {
		putString("lum", Long.toString(System.currentTimeMillis()));
	}

	public static void resetTimestamp() {
		putString("lum", "0");
	}

	/**
	 * Expired once more than seven days (604,800,000 ms) have passed since markTimestamp. The
	 * default and the resetTimestamp value "0" count as expired.
	 */
	public static boolean isTimestampExpired() {
		long t = Long.parseLong(getString("lum"));
		return System.currentTimeMillis() > t + (1000L * 60 * 60 * 24 * 7);
	}

	/**
	 * Squares the setting and divides by 81, so 9 maps to 1.0. The defaults give r 16/81 ≈ 0.198,
	 * q 36/81 ≈ 0.444 and s 1.0; the two methods below work the same way.
	 */
	public static float getRScale() {
		return getInt("r") * getInt("r") / 81.0F;
	}

	public static float getQScale() {
		return getInt("q") * getInt("q") / 81.0F;
	}

	public static float getSScale() {
		return getInt("s") * getInt("s") / 81.0F;
	}

	public static boolean hasName(PlayerSlot slotId) {
		return !"".equals(Lookup.getString(slotId.code + "a"));
	}

	public static String getName(PlayerSlot slotId) {
		return Lookup.getString(slotId.code + "a");
	}

	public static boolean hasPages(PlayerSlot slotId) {
		return Lookup.getInt(slotId.code + "pag") != 0;
	}

	// quadratic curve over the stored half-steps of the "h" setting
	public static float getHScale(PlayerSlot slotId) {
		// Worked value: the default 10 gives x = 5, and 0.0986 - 0.0386 + 0.05 = 0.11. Step 0
		// gives 0.05, and load keeps steps within 0 to 19.
		float x = getInt(slotId.code + "h") / 2.0F;
		return 0.0039444445F * x * x + -0.0077222222F * x + 0.05F;
	}

	// quadratic curve over the stored half-steps of the "i" setting; the top step is nearly zero
	public static float getIScale(PlayerSlot slotId) {
		// Step 20 is pinned instead of computed; the curve would give 0.005 there. The default 10
		// gives x = 5, and 0.0125 - 0.0725 + 0.1 = 0.04.
		if (getInt(slotId.code + "i") == 20) {
			return 1E-6F;
		}

		float x = getInt(slotId.code + "i") / 2.0F;
		return 0.0005F * x * x + -0.0145F * x + 0.1F;
	}

	public static void load() {
		try {
			// A page count of zero means nothing was ever saved, so loading starts from defaults
			// with a fresh UUID.
			byte[] baos = new byte[prefs.getInt("n", 0) * SIZE_PAGE];

			if (baos.length == 0) {
				reset();
				return;
			}

			for (int i = 0; i < baos.length / SIZE_PAGE; i++) {
				// Each page is expected to be a full SIZE_PAGE bytes, which save guarantees by
				// zero-padding. A missing or shorter page makes arraycopy throw, and the catch
				// below resets.
				byte[] page = prefs.getByteArray("c" + i, new byte[]{});
				System.arraycopy(page, 0, baos, i * SIZE_PAGE, SIZE_PAGE);
			}

			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			ObjectInputStream ois = new ObjectInputStream(new CipherInputStream(new ByteArrayInputStream(baos), cipher));
			// Reads in the order save writes: a discarded random double, the machine id, then
			// strings and values. A machine id mismatch is only printed, and loading goes on.
			ois.readDouble();
			if (!ois.readUTF().equals(computeMachineId())) {
				System.out.println("Hash mismatch");
			}
			strings = (HashMap)ois.readObject();
			values = (HashMap)ois.readObject();
			ois.close();

			// Data saved without a version is treated as version 0.
			if (!values.containsKey(KEY_CULTRIS_VERSION)) {
				values.put(KEY_CULTRIS_VERSION, 0);
			}

			// Migrates by stored version. Version 0 held h and i at half resolution, so they are
			// doubled and clamped (old h 5 becomes 10, the default). Versions 0 and 1 reset dc,
			// and 2 is the current version set in the static block. Any other number alerts and
			// exits.
			switch ((Integer)values.get(KEY_CULTRIS_VERSION)) {
				case 1:
					values.put(KEY_DC, 0);
					break;
				case 2: {
					break;
				}
				case 0: {
                    for (PlayerSlot slot : PlayerSlot.values()) {
                        if (values.containsKey(slot.code + "h")) {
                            values.put(slot.code + "h", MathUtil.clampInt((Integer) values.get(slot.code + "h") * 2,
                                    0, 19));
                        }
                        if (values.containsKey(slot.code + "i")) {
                            values.put(slot.code + "i", MathUtil.clampInt((Integer) values.get(slot.code + "i") * 2,
                                    0, 20));
                        }
                    }
					values.put(KEY_DC, 0);
					break;
				}
				default:
					Sys.alert("Cultris II", "Running older and newer versions on the same system is not supported.");
					System.exit(0);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reset();
		}

		boolean valuesValid = true;

		if (TextLabel.getStringWidth(getString(KEY_A)) > 7.7F) {
			valuesValid = false;
		}

		// Unknown mode ids are replaced with the id for a default PieceSettings instead of forcing
		// a reset.
		if (!GameModeRegistry.hasMode(getInt(KEY_W))) {
			putInt(KEY_W, GameModeRegistry.getModeId(new PieceSettings()));
		}
		if (!GameModeRegistry.hasMode(getInt(KEY_RM))) {
			putInt(KEY_RM, GameModeRegistry.getModeId(new PieceSettings()));
		}
		// A UUID string is 36 characters. An absent one reads the default "", fails here and
		// triggers reset, which generates a new one.
		if (getString(KEY_UUID).length() != 36) {
			valuesValid = false;
		}

		for (PlayerSlot slot : PlayerSlot.values()) {
			if (getInt(slot.code + "h") < 0 || getInt(slot.code + "h") > 19) {
				valuesValid = false;
			}

			if (getInt(slot.code + "i") < 0 || getInt(slot.code + "i") > 20) {
				valuesValid = false;
			}
		}

		if (!valuesValid) {
			reset();
		}
	}

	/**
	 * Clears everything so the getters return defaults, keeping only a new random UUID; nothing is
	 * written until save.
	 */
	private static void reset() {
		values.clear();
		strings.clear();
		strings.put(KEY_UUID, UUID.randomUUID().toString());
	}

	/**
	 * A missing or null stored value falls back to the string default. Keys without one, and lmotd
	 * whose default is null, return null.
	 */
	public static String getString(String key) {
		String string = (String) strings.get(key);

		if (string == null) {
			return (String) stringDefaults.get(key);
		}

		return string;
	}

	public static void save() {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(new CipherOutputStream(byteArrayOutputStream, cipher));
			// Stamps the current version so the next load takes the case with no migration.
			values.put(KEY_CULTRIS_VERSION, defaults.get(KEY_CULTRIS_VERSION));

			oos.writeDouble(Math.random());
			oos.writeUTF(computeMachineId());
			oos.writeObject(strings);
			oos.writeObject(values);
			oos.close();

			byte[] databytes = byteArrayOutputStream.toByteArray();

			// Ceiling division: 5000 bytes gives (5000 + 4095) / 4096 = 2 pages.
			prefs.putInt("n", ((databytes.length + SIZE_PAGE - 1) / SIZE_PAGE));

			for (int i = 0; i < (databytes.length + SIZE_PAGE - 1) / SIZE_PAGE; i++) {
				// copyOfRange pads past the end with zeros, so the last page is full length, as
				// load expects.
				prefs.putByteArray("c" + i, Arrays.copyOfRange(databytes, i * SIZE_PAGE, (i + 1) * SIZE_PAGE));
			}

			// Failures are only printed. Pages left over from an earlier, larger save stay in the
			// node, but load reads only the first n.
			prefs.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stringDefaults doubles as the whitelist, so an unknown key throws. lmotd has a null default
	 * but is still accepted because containsKey is true.
	 */
	public static void putString(String key, String value) {
		if (!stringDefaults.containsKey(key)) {
			throw new RuntimeException();
		}

		strings.put(key, value);
	}

	public static void putInt(String key, int value) {
		if (!defaults.containsKey(key)) {
			throw new RuntimeException();
		}
		values.put(key, value);
	}

	/**
	 * LinkedHashMap keeps insertion order. Player 1's slot-prefixed values are reported under
	 * unprefixed keys.
	 */
	public static Map getDiagnostics() {
		Map data = new LinkedHashMap();

		data.put(KEY_UUID, Lookup.getString(KEY_UUID));
		data.put("CultrisVersion", "1.4c");
		data.put("Cores", Runtime.getRuntime().availableProcessors() + "");
		data.put("Adapter", Display.getAdapter());
		data.put("OS", System.getProperty("os.name"));
		data.put("OS-Arch", System.getProperty("os.arch"));
		data.put("OS-Version", System.getProperty("os.version"));
		data.put(KEY_LI, Lookup.getString(PlayerSlot.PLAYER_1.code + KEY_LI));
		data.put(KEY_A, Lookup.getString(PlayerSlot.PLAYER_1.code + KEY_A));
		data.put(KEY_DC, Lookup.getInt(KEY_DC) + "");
		data.put(KEY_DET_SW, Lookup.getInt(KEY_DET_SW) + "");
		data.put(KEY_Q, Lookup.getInt(KEY_Q) + "");
		data.put(KEY_S, Lookup.getInt(KEY_S) + "");
		data.put(KEY_R, Lookup.getInt(KEY_R) + "");
		data.put(KEY_H, Lookup.getInt(PlayerSlot.PLAYER_1.code + KEY_H) + "");
		data.put(KEY_I, Lookup.getInt(PlayerSlot.PLAYER_1.code + KEY_I) + "");
		data.put(KEY_L, Lookup.getInt(KEY_L) + "");
		data.put(KEY_K, Lookup.getInt(KEY_K) + "");
		data.put(KEY_CULTRIS_VERSION, Lookup.getInt(KEY_CULTRIS_VERSION) + "");
		data.put(PlayerSlot.PLAYER_1.code + KEY_MC, Lookup.getString(PlayerSlot.PLAYER_1.code + KEY_MC));

		// Reports three counters for each key of Profiles.allByKey. Each is read with getInt, so
		// an unset counter reports its default of 0.
		for (Object key : Profiles.allByKey.keySet()) {
			data.put(KEY_CHG_S + key, Lookup.getInt(KEY_CHG_S + key) + "");
			data.put(KEY_CHG_T + key, Lookup.getInt(KEY_CHG_T + key) + "");
			data.put(KEY_CHG_W + key, Lookup.getInt(KEY_CHG_W + key) + "");
		}


		return data;
	}

	static {
		try {
			secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]
					{ (byte)1, (byte)2, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8 }));
		} catch (Exception e) {
			e.printStackTrace();
		}

		defaults = new HashMap();
		stringDefaults = new HashMap();

		defaults.put(KEY_CULTRIS_VERSION, 2);
        stringDefaults.put(KEY_UUID, "");

		for (Object faction : Profiles.allByKey.keySet()) {
			defaults.put(KEY_CHG_T + faction, 0);
			defaults.put(KEY_CHG_W + faction, 0);
			defaults.put(KEY_CHG_S + faction, 0);
		}

		// Both profile maps add the same three counters; a key present in both just gets 0 twice.
		for (Object faction : Profiles.registryByKey.keySet()) {
			defaults.put(KEY_CHG_T + faction, 0);
			defaults.put(KEY_CHG_W + faction, 0);
			defaults.put(KEY_CHG_S + faction, 0);
		}

		// key bindings below are LWJGL key codes
		if (LWJGLUtil.getPlatform() == LWJGLUtil.PLATFORM_MACOSX) {
			defaults.put(PlayerSlot.PLAYER_1.code + KEY_B, 220);
		} else {
			defaults.put(PlayerSlot.PLAYER_1.code + KEY_B, 157);
		}

		defaults.put(PlayerSlot.PLAYER_1.code + KEY_CULTRIS_C, 203);
		defaults.put(PlayerSlot.PLAYER_1.code + KEY_D, 205);
		defaults.put(PlayerSlot.PLAYER_1.code + KEY_E, 208);
		defaults.put(PlayerSlot.PLAYER_1.code + KEY_F, 200);
		defaults.put(PlayerSlot.PLAYER_1.code + KEY_180, 0);
		defaults.put(PlayerSlot.PLAYER_1.code + KEY_G, 57);
		stringDefaults.put(PlayerSlot.PLAYER_1.code + KEY_A, System.getProperty("user.name")); // nick
		defaults.put((KEY_J), 53);

		defaults.put(PlayerSlot.PLAYER_2.code + KEY_B, 42);
		defaults.put(PlayerSlot.PLAYER_2.code + KEY_CULTRIS_C, 30);
		defaults.put(PlayerSlot.PLAYER_2.code + KEY_D, 32);
		defaults.put(PlayerSlot.PLAYER_2.code + KEY_E, 31);
		defaults.put(PlayerSlot.PLAYER_2.code + KEY_F, 17);
		defaults.put(PlayerSlot.PLAYER_2.code + KEY_180, 0);
		defaults.put(PlayerSlot.PLAYER_2.code + KEY_G, 29);
		stringDefaults.put(PlayerSlot.PLAYER_2.code + KEY_A, "Player 2");

		for (PlayerSlot slot : PlayerSlot.values()) {
			defaults.put(slot.code + KEY_H, 10);
			defaults.put(slot.code + KEY_I, 10);
			defaults.put(slot.code + KEY_SJ, 0);
			defaults.put(slot.code + KEY_SI, 0);
			defaults.put(slot.code + KEY_SL, 0);
			defaults.put(slot.code + KEY_SZ, 0);
			defaults.put(slot.code + KEY_SS, 0);
			defaults.put(slot.code + KEY_ST, 0);
			defaults.put(slot.code + KEY_CL, 5);
			defaults.put(slot.code + KEY_CI, 2);
			defaults.put(slot.code + KEY_CJ, 4);
			defaults.put(slot.code + KEY_CS, 6);
			defaults.put(slot.code + KEY_CZ, 7);
			defaults.put(slot.code + KEY_CT, 1);
			defaults.put(slot.code + KEY_CO, 3);
			// A lone bar is the empty token list that addToken appends to.
			stringDefaults.put(slot.code + KEY_MC, "|");
			stringDefaults.put(slot.code + KEY_LI, "");
			stringDefaults.put(slot.code + KEY_PW, "");
			defaults.put(slot.code + KEY_PAG, 1);
			stringDefaults.put(slot.code + KEY_USER_AGENT, "|");
            defaults.put(slot.code + KEY_DLS + "9000", 0);
            defaults.put(slot.code + KEY_DLS + "lifetime", 0);
            defaults.put(slot.code + KEY_DLS + "lifetimes", 0);
            defaults.put(slot.code + KEY_WS + "wA", 0);
            defaults.put(slot.code + KEY_WS + "wB", 0);
            defaults.put(slot.code + KEY_WS + "wC", 0);
            defaults.put(slot.code + KEY_WS + "wD", 0);
            defaults.put(slot.code + KEY_RS + "rA", 0);
            defaults.put(slot.code + KEY_RS + "rB", 0);
            defaults.put(slot.code + KEY_RS + "rC", 0);
            defaults.put(slot.code + KEY_RS + "rD", 0);
            defaults.put(slot.code + KEY_PTS + "doctor", 0);
            defaults.put(slot.code + KEY_PTS + "amber_lamps", 0);
            defaults.put(slot.code + KEY_PTS + "epic_beard", 0);
            defaults.put(slot.code + KEY_PTS + "chuck_testa", 0);
		}

		DisplayMode dm = (DisplayMode)Display.getDesktopDisplayMode();
		// Example for 1920x1080: min(1920 - 64, 1080 / 10 * 16 - 128) = min(1856, 1600) = 1600,
		// and times 0.8 this gives 1280.
		defaults.put(KEY_K, (int)(Math.min(dm.getWidth() - 32 * 2, dm.getHeight() / 10.0F * 16.0F - 64 * 2) * 0.8F));
		defaults.put(KEY_L, 0);
		// Defaults to the last index of EventQueue.getDisplayModes().
		defaults.put(KEY_M, EventQueue.getDisplayModes().length - 1);
		defaults.put(KEY_Q, 6);
		defaults.put(KEY_R, 4);
		defaults.put(KEY_S, 9);
		defaults.put(KEY_T, 4);
		defaults.put(KEY_U, 10);
		defaults.put(KEY_V, 1);
		defaults.put(KEY_W, 0);
		defaults.put(KEY_TWPM, 0);
		defaults.put(KEY_RM, 0);
		defaults.put(KEY_RMTE, 0);
		defaults.put(KEY_MPHC, 0);
		defaults.put(KEY_RMRL, -1);
		defaults.put(KEY_RMSL, Integer.MAX_VALUE);
		defaults.put(KEY_LOAD_SUCCESSFUL, 1);
		defaults.put(KEY_DC, 0);
		defaults.put(KEY_DET_SW, 1);
		stringDefaults.put(KEY_LUM, "0");
		stringDefaults.put(KEY_UPFTR, "");
		defaults.put(KEY_UDA, 0);
		defaults.put(KEY_UDF, 0);
		stringDefaults.put(KEY_LMOTD, null);
	}
}
