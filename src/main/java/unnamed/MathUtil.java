/*
 * Static helpers used across the program. They cover clamping and interpolation, IPv4 and MD5 text
 * conversions, array and stream copying, resource and HTTP loading, a game clock that never runs
 * backwards, elapsed-time and ordinal wording, and a linkifier that splits text into plain and
 * link parts. The clock methods share startMillis, timeOffset, correctForwardJumps and
 * lastClockSeconds. The MD5 helpers share one lazily created digest guarded by a lock. linkify
 * depends on the patterns and TLD table built in the static initializer.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import net.torviria.cultris.Cultris;

import org.lwjgl.opengl.Display;

public final class MathUtil {

	/**
	 * Base of the clock: clockSeconds counts wall-clock milliseconds elapsed since this value.
	 */
	public static long startMillis;
	/**
	 * Seconds added to the raw clock, adjusted by clockSeconds to absorb backward jumps and, when
	 * enabled, forward jumps.
	 */
	public static double timeOffset;
	/**
	 * When true, clockSeconds also cancels forward jumps of more than one second instead of only
	 * logging them.
	 */
	public static boolean correctForwardJumps = false;

	/**
	 * Uses reflection to call Display's hidden getImplementation and read that object's "hwnd"
	 * field. It returns 0 if the method or field is absent or if anything throws.
	 */
	public static long getWindowHandle() {
		try {
			final Method[] methods = Display.class.getDeclaredMethods();
			for (final Method method : methods) {
				if (method.getName().equals("getImplementation")) {
					method.setAccessible(true);
					final Object impl = method.invoke(null);
					final Field[] fields = impl.getClass()
							.getDeclaredFields();
					for (final Field field : fields) {
						if (field.getName().equals("hwnd")) {
							field.setAccessible(true);
							// Field.get boxes the primitive field value, so the cast unboxes it to
							// the long result.
							return (Long) field.get(impl);
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Linear interpolation: alpha 0 gives a and alpha 1 gives b; for example alpha 0.25 between 0
	 * and 8 gives 2. Alpha outside 0..1 extrapolates.
	 */
	public static double lerpDouble(final double alpha, final double a,
			final double b) {
		return a * (1 - alpha) + b * alpha;
	}

	public static float lerp(final float alpha, final float a, final float b) {
		return a * (1 - alpha) + b * alpha;
	}

	/**
	 * Returns low below the range and high above it; if low exceeds high, values below low still
	 * return low.
	 */
	public static float clampFloat(final float n, final float low,
			final float high) {
		return n < low ? low : n > high ? high
				: n;
	}

	public static float clamp(final float n, final float low,
			final float high) {
		return clampFloat(n, low, high);
	}

	public static int clampInt(final int n, final int low, final int high) {
		return n < low ? low : n > high ? high
				: n;
	}

	public static double clamp(final double n, final double low,
			final double high) {
		return n < low ? low : n > high ? high
				: n;
	}

	public static String formatIpv4(final long address) {
		return ((address >> 24) & 0xFF) + "." + ((address >> 16) & 0xFF)
				+ "." + ((address >> 8) & 0xFF) + "." + (address & 0xFF);
	}

	/**
	 * Folds each dot-separated field in base 256; fields are not range-checked, and a non-numeric
	 * field throws NumberFormatException.
	 */
	public static long parseIpv4(final String s) {
		long r = 0;
		for (final String n : s.split("\\.")) {
			r = r * 256 + Integer.parseInt(n);
		}
		return r;
	}

	/**
	 * Encodes as UTF-8 before hashing, so the same text gives the same hash on every platform
	 * charset.
	 */
	public static String md5Utf8(final String s) {
		try {
			return md5Hex(s.getBytes("UTF-8"));
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lock guarding md5Digest, since a MessageDigest instance keeps internal state between update
	 * and digest calls.
	 */
	private static Object md5Lock = new Object();
	private static MessageDigest md5Digest = null;

	/**
	 * digest() hashes and resets the shared instance. BigInteger(1, …) reads the bytes as
	 * positive, and %032x pads with leading zeros so the result is always 32 hex digits.
	 */
	public static String md5Hex(final byte[] b) {
		synchronized (md5Lock) {
			try {
				if (md5Digest == null) {
					md5Digest = MessageDigest.getInstance("MD5");
				}
				return String.format("%1$032x", new BigInteger(1, md5Digest
						.digest(b)));
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Fisher-Yates shuffle over the inclusive index range low..high, applying the same swap to
	 * every list so rows at equal indexes stay together. Every list needs at least high + 1
	 * elements.
	 */
	public static void shuffleLists(final int low, final int high,
			final List... l) {
		final Random rnd = new Random();
		for (int i = high; i > low; i--) {
			// j is drawn from low..i inclusive, which gives each permutation of the range equal
			// probability.
			final int j = low + rnd.nextInt(i + 1 - low);
			for (final List a : l) {
				// Swaps in one expression: set(j, a[i]) returns the old a[j], which then goes to
				// index i.
				a.set(i, a.set(j, a.get(i)));
			}
		}
	}

	public static String randomHex(final int n) {
		final StringBuilder s = new StringBuilder(n);
		final Random r = new Random();
		for (int i = 0; i < n; i++) {
			s.append("0123456789abcdef".charAt(r.nextInt(16)));
		}
		return s.toString();
	}

	/**
	 * Copies until read reports end of stream; neither stream is closed or flushed here.
	 */
	public static void copyStream(final InputStream input,
			final OutputStream output) throws IOException {
		final byte[] buffer = new byte[65536];
		while (true) {
			final int n = input.read(buffer);
			if (n < 0) {
				break;
			}
			output.write(buffer, 0, n);
		}
	}

	/**
	 * Copies each row into a new array, so the copy shares no rows with the source and ragged row
	 * lengths are kept.
	 */
	public static short[][] copyShortMatrix(final short[][] matrix) {
		final short[][] r = new short[matrix.length][];
		for (int i = 0; i < matrix.length; i++) {
			r[i] = new short[matrix[i].length];
			System.arraycopy(matrix[i], 0, r[i], 0, matrix[i].length);
		}
		return r;
	}

	public static int[][] copyIntMatrix(final int[][] matrix) {
		final int[][] r = new int[matrix.length][];
		for (int i = 0; i < matrix.length; i++) {
			r[i] = copyIntArray(matrix[i]);
		}
		return r;
	}

	public static int[] copyIntArray(final int[] array) {
		final int[] r = new int[array.length];
		System.arraycopy(array, 0, r, 0, array.length);
		return r;
	}

	/**
	 * Doubles from 1 until reaching v, so 5 gives 8, 8 gives 8, and any v of 1 or less gives 1.
	 */
	public static int nextPowerOfTwo(final int v) {
		int n = 1;
		while (n < v) {
			n <<= 1;
		}
		return n;
	}

	/**
	 * Loads a classpath resource under /data/ fully into memory; an IOException is rethrown
	 * unchecked.
	 */
	public static byte[] readDataResource(final String path) {
		try {
			final InputStream r = MathUtil.class
					.getResourceAsStream("/data/" + path);
			final ByteArrayOutputStream w = new ByteArrayOutputStream();
			final byte[] buffer = new byte[65536];
			int n;
			while (true) {
				n = r.read(buffer);
				if (n == -1) {
					break;
				}
				w.write(buffer, 0, n);
			}
			return w.toByteArray();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Collects the bytes of a /data/ resource, then copies them into the returned buffer. flip
	 * sets position 0 and limit to the byte count, ready for reading.
	 */
	public static ByteBuffer readDataResourceBuffer(final String path) {
		try {
			final InputStream r = MathUtil.class
					.getResourceAsStream("/data/" + path);
			final ArrayList<Byte> lst = new ArrayList<>();
			final byte[] buffer = new byte[8192];
			int n;
			while (true) {
				n = r.read(buffer);
				if (n == -1) {
					break;
				}
				for (int i = 0; i < n; i++) {
					lst.add(buffer[i]);
				}
			}
			final ByteBuffer buf = daldador.bass.utils.e.method1679(lst.size());
			for (final byte b : lst) {
				buf.put(b);
			}
			buf.flip();
			return buf;
			
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Shows the informational dialog only while the static debug flag is set; otherwise it returns
	 * at once.
	 */
	public static void showBetaNotice(final EventQueue gui) {
		if (!Cultris.debugMode) {
			return;
		}
		gui.createMenu(DialogType.INFO,
				"Please note that this is a beta version (1.4c).\n"
				+ "The quality of this preview does not neccessarily\n"
				+ "reflect the final product.\n" + "\n"
				+ "Check http://game.example/ for updates.");
	}

	private static double lastClockSeconds;

	/**
	 * Returns seconds since startMillis plus timeOffset and keeps the result from decreasing. A
	 * backward step is added into timeOffset; for example, if the last value was 10.0 and the raw
	 * value is 9.5, the offset grows by 0.5 and 10.0 is returned again.
	 */
	public static double clockSeconds() {
		double clockSeconds = (double) (System.currentTimeMillis() - startMillis)
				/ 1000d + timeOffset;
		if (lastClockSeconds > clockSeconds) {
			System.out
					.println("Flux capacitor engaged! DeLorean went "
							+ (lastClockSeconds - clockSeconds)
							+ " backwards.");
			timeOffset += lastClockSeconds - clockSeconds;
			clockSeconds = lastClockSeconds;
		}
		// A forward step of more than one second is always logged, but it is only cancelled when
		// correctForwardJumps is set; the offset then shrinks so the returned time stays at the
		// last value.
		if (clockSeconds > lastClockSeconds + 1) {
			System.out.println("Flux capacitor engaged! DeLorean went "
					+ (clockSeconds - lastClockSeconds) + " forwards.");
			if (correctForwardJumps) {
				timeOffset -= clockSeconds - lastClockSeconds;
				clockSeconds = lastClockSeconds;
			}
		}
		lastClockSeconds = clockSeconds;
		return clockSeconds;
	}

	/**
	 * Reorders the map's entries in place by their Integer values, ascending or descending. The
	 * keys are sorted into an array first, and then each entry is removed and put back, which
	 * moves it to the end of the insertion order. Values must all be Integers.
	 */
	public static void sortByValue(final LinkedHashMap map, final boolean asc) {
		final Object[] a = new Object[map.size()];
		int n = 0;
		for (final Object obj : map.keySet()) {
			a[n++] = obj;
		}
		if (asc) {
			Arrays.sort(a, new Comparator() {
				@Override
				public int compare(final Object o, final Object o1) {
					return ((Integer) map.get(o)).compareTo((Integer) map
							.get(o1));
				}
			});
		} else {
			Arrays.sort(a, new Comparator() {
				@Override
				public int compare(final Object o, final Object o1) {
					return ((Integer) map.get(o1)).compareTo((Integer) map
							.get(o));
				}
			});
		}
		for (final Object e : a) {
			map.put(e, (Integer) map.remove(e));
		}
	}

	/**
	 * Cosine ease from 0 to 1: t 0.5 gives 0.5 and t 0.25 gives about 0.146. Inputs outside 0..1
	 * are clamped to the end values.
	 */
	public static double smoothStep(double t) {
		if (t < 0) {
			return 0;
		}
		if (t > 1) {
			return 1;
		}
		return 0.5 - (0.5 * Math.cos(t * Math.PI));
	}

	/**
	 * Sums the lengths first so the result is allocated once, then copies each array in argument
	 * order.
	 */
	public static char[] concatCharArrays(final char[]... arrays) {
		int length = 0;
		for (final char[] array : arrays) {
			length += array.length;
		}

		char[] r = new char[length];
		int pos = 0;
		for (char[] array : arrays) {
			System.arraycopy(array, 0, r, pos, array.length);
			pos += array.length;
		}
		return r;
	}


	public static TextButton[] concatArrays(final TextButton[]... arrays) {
		final ArrayList<TextButton> r = new ArrayList<TextButton>();
		for (final TextButton[] a : arrays) {
			for (final TextButton e : a) {
				r.add(e);
			}
		}
		return r.toArray(new TextButton[0]);
	}

	/**
	 * Hovered items get a fixed 0.35; otherwise alpha rises linearly with x, from 0.08 at x 0 to
	 * 0.25 at x 1.
	 */
	public static float alphaFor(final float x, final boolean hover) {
		if (hover) {
			return 0.35f;
		} else {
			return 0.08f + x * 0.17f;
		}
	}
	
	/**
	 * Characters that may make up a link around the TLD; linkify widens a candidate leftward while
	 * this still matches.
	 */
	private static final Pattern linkBodyPattern;	
	private static final Pattern schemePattern;
	private static final Pattern schemePrefixPattern;
	private static final Pattern domainPattern;
	private static final Pattern labelCharPattern;
	private static final Pattern optionalPortPattern;
	private static final Pattern portPattern;
	private static final Pattern pathPattern;
	private static final Pattern emailPattern;
	private static final Pattern trailingPunctPattern;
	private static final String[] topLevelDomains;
	
	static {
		linkBodyPattern = Pattern.compile("[\\p{L}0-9\\.\\_\\-\\+@%\\:]*");
		// A complete scheme of at least two characters followed by "://"; schemePrefixPattern
		// accepts partial prefixes during the left scan.
		schemePattern = Pattern.compile("[a-zA-Z0-9\\+\\-]{2,}://");
		schemePrefixPattern = Pattern.compile("[a-zA-Z0-9\\+]*://");
		// Host name with at least one dotted label, an optional user:password@ prefix, and a final
		// label of two or more characters.
		domainPattern = Pattern.compile("([a-zA-Z0-9%]+\\:[a-zA-Z0-9%]*@)?([\\p{L}0-9\\-]+\\.)+[a-zA-Z0-9\\-]{2,}");
		labelCharPattern = Pattern.compile("[\\p{L}0-9\\-]");
		// Accepts a colon with zero to five digits, so the port scan can grow one character at a
		// time; portPattern then requires at least one digit.
		optionalPortPattern = Pattern.compile(":[0-9]{0,5}");
		portPattern = Pattern.compile(":[0-9]{1,5}");
		pathPattern = Pattern.compile("/[/a-zA-Z0-9#\\?%\\(\\)\\+\\-\\_\\.\\,\\=\\&\\;@]*");
		emailPattern = Pattern.compile("[a-zA-Z0-9\\-\\_\\.]+@([a-zA-Z0-9\\-]+\\.)+[a-zA-Z0-9\\-]{2,}");
		trailingPunctPattern = Pattern.compile("[\\.\\,\\!\\;\\:\\?]");
		
		// Tried in this order, so the longer generic domains are matched before the two-letter
		// country codes.
		topLevelDomains = new String[] {
				"MUSEUM", "TRAVEL", "COOP", "INFO", "AERO", "JOBS", "MOBI", "NAME", "ARPA", "ASIA", "GOV", "ORG", "TEL", "MIL", "COM", "PRO", "CAT", "INT", "NET", "EDU", "BIZ", "XXX", // Global gTLDs
				"KZ", "LY", "SY", "CY", "KY", "GY", "MY", "PY", "UY", "CX", "AX", "MX", "ZW", "BW", "AW", "TW", "PW", "KW", "RW", "GW", "MW", "MV", "BV", "CV", "LV", "TV", "SV", "BA", "LU", "EU", "RU", "VU", "HU", "AU", "GU", "CU", "MU", "SU", "NU", "BT", "MT", "ET", "GT", "ST", "IT", "TT", "AT", "HT", "PT", "YT", "LT", "ZA", "US", "MS", "WS", "BS", "RS", "LS", "AS", "GS", "ES", "PS", "IS", "CA", "SA", "GA", "QA", "KR", "ER", "AR", "IR", "LR", "FR", "MR", "CR", "HR", "NR", "PR", "BR", "SR", "TR", "GR", "GQ", "MQ", "AQ", "IQ", "KP", "TP", "JP", "MP", "GP", "NP", "LA", "PA", "UA", "MA", "NA", "AO", "FO", "NO", "TO", "CO", "BO", "DO", "RO", "SO", "MO", "IO", "JO", "VA", "GB", "TN", "SN", "BN", "IN", "CN", "MN", "PN", "HN", "VN", "GN", "KN", "AN", "JM", "CM", "MM", "KM", "BM", "PM", "OM", "AM", "GM", "TM", "SM", "DM", "HM", "FM", "IM", "ZM", "IL", "NL", "SL", "TL", "AL", "CL", "PL", "ML", "GL", "FK", "TK", "MK", "SK", "UK", "PK", "CK", "HK", "LK", "DK", "BJ", "TJ", "SJ", "FJ", "DJ", "SB", "BB", "SI", "LI", "FI", "GI", "BI", "NI", "KI", "VI", "CI", "AI", "SH", "KH", "GH", "CH", "TH", "MH", "BH", "PH", "PG", "UG", "NG", "BG", "EG", "KG", "CG", "VG", "TG", "MG", "AG", "GG", "SG", "PF", "AF", "BF", "NF", "WF", "GF", "CF", "TF", "LB", "NC", "VC", "PE", "AE", "VE", "IE", "DE", "NE", "BE", "JE", "KE", "EE", "ME", "YE", "RE", "SE", "GE", "SC", "SD", "CD", "MD", "GD", "ID", "BD", "TD", "AD", "MC", "CC", "TC", "AC", "LC", "EC", "BY", "DZ", "MZ", "NZ", "CZ", "BZ", "SZ", "TZ", "AZ", "UZ"
		};
	}
	
	/**
	 * Splits text into parts, each with first holding the text and second null for plain text or
	 * holding the link target. Joining all first values gives back the input, because any leftover
	 * text is merged into a neighbouring plain part or inserted as a new one. Any exception is
	 * rethrown with the text as its message.
	 */
	public static List linkify(final String text){		
		try{
			final List<IconKey> parts = new ArrayList<>(1);
			parts.add(new IconKey(text, null));
			
			// Every TLD match needs a dot, so text without one is returned as a single plain part.
			if(!text.contains(".")) return parts;
			
			for(final String tld : topLevelDomains){
				for(int p = 0; p < parts.size(); p++){
					if(parts.get(p).second != null) continue; //part is url, skip
					
					final String part = (String)parts.get(p).first;
					
					//find uppercase match dot domain for tld
					final StringBuilder sb = new StringBuilder(part.length());
					for(int i = 0; i < part.length(); ){
						final int codepoint = part.codePointAt(i);
						i += Character.charCount(codepoint);
						sb.appendCodePoint(Character.toUpperCase(codepoint));
					}
					final String upperPart = sb.toString();

					int dot = upperPart.indexOf(".".concat(tld));
					while(dot != -1){ //dot found
						final int dotIndex = dot;
						int match = dot;
						// dot is the index of the dot before the TLD; end is the first index after
						// it.
						int end = dot + tld.length() + 1;
						boolean accepted = true; //assume all checks passed
						boolean isEmail = false;
						
						// A label character right after the TLD means the host continues, so this
						// occurrence is skipped.
						if(end < part.length()){								
							if(labelCharPattern.matcher(String.valueOf(part.charAt(end))).matches()){
								//a label character right after the TLD means the domain does not end here
								accepted = false;
							}
						}
						
						if(accepted){ //no problems yet, check domain matching
							// Moves match left one character at a time while the whole span up to
							// end is still link-body text; it stops at spaces, slashes and similar
							// characters.
							while(match > 0 && linkBodyPattern.matcher(part.substring(match - 1, end)).matches()){
								match--; //scan left over the link body
							}
							
							//check if matching part is a domain or an email address
							final boolean domainMatch = domainPattern.matcher(part.substring(match, end)).matches();
							final boolean emailMatch = emailPattern.matcher(part.substring(match, end)).matches();
							
							// The span is treated as an email only when it fails as a domain; a
							// span that is neither is rejected.
							if(!domainMatch){
								if(emailMatch){
									isEmail = true;
								}else{
									accepted = false;
								}
							}
						}
						
						boolean hasScheme = false;
						
						// At least four characters must precede the host: three for "://" and one
						// or more for the scheme.
						if(accepted && match >= 4){ //it's matching domain, check for scheme which needs 4 chars (e.g. 1 ascii letter + ://)
							if("://".equals(part.substring(match - 3 , match))){
								int schemeMatch = match - 2; //scan left for the link scheme
								while(schemeMatch > 0 && schemePrefixPattern.matcher(part.substring(schemeMatch - 1, match)).matches()){
									schemeMatch--; //do left scan for scheme
								}
								// The scanned scheme must be at least two characters long to be
								// kept. A host written as an email cannot also carry a scheme.
								if(schemePattern.matcher(part.substring(schemeMatch, match)).matches()){
									match = schemeMatch;
									hasScheme = true;
									
									if(isEmail) accepted = false;
								}
							}
						}							
						
						if(accepted) {
							int portEnd = end; //it's matching domain, check for port
							// Grows portEnd while the text from end still looks like a partial
							// port; a lone colon is not adopted as a port.
							while(portEnd < part.length() && optionalPortPattern.matcher(part.substring(end, portEnd + 1)).matches()){
								portEnd++; //do right scan for port
							}
							
							//check port
							if(portPattern.matcher(part.substring(end, portEnd)).matches()){
								if(end != portEnd && isEmail) accepted = false; //emails can't carry a port
								end = portEnd;
							}
						}
						
						if(accepted && !isEmail){
							int pathEnd = end; //check for path
							// Extends end over path, query and fragment characters; emails skip
							// this step.
							while(pathEnd < part.length() && pathPattern.matcher(part.substring(end, pathEnd + 1)).matches()){
								pathEnd++; //do right scan for path
							}
							
							//remove trailing punctuation
							if(trailingPunctPattern.matcher(String.valueOf(part.charAt(pathEnd - 1))).matches()) pathEnd--;
							
							//drop a closing brace that matches an opening brace right before the link
							if(match > 0 && (pathEnd - 1) < part.length()){
								final char s = part.charAt(match - 1);
								final char e = part.charAt(pathEnd - 1);
								if((s == '(' && e == ')') || (s == '[' && e == ']') || (s == '{' && e == '}')){
									pathEnd--; //backtrack last brace
								}
							}
							
							end = pathEnd;
						}
						
						if(accepted){	//compose link/non link part etc				
							final String left = part.substring(0, match);
							final String link = part.substring(match, end);
							final String right = part.substring(end);
							
							//a link starting with mailto: is only accepted with a recognised scheme
							if(!hasScheme && link.toLowerCase().startsWith("mailto:")) accepted = false;
							
							if(accepted && !isEmail){
								try {
									new URL(hasScheme ? link : "http://".concat(link));
								} catch (final MalformedURLException e) {
									accepted = false;
								}
							}
							
							if(accepted){
								parts.get(p).first = link;
								
								if(isEmail){
									parts.get(p).second = "mailto:".concat(link);										
								} else {		
									parts.get(p).second = hasScheme ? link : "http://".concat(link);
								}
								
								// Right text is placed before left text so that index p + 1 still
								// refers to the slot after the link; inserting left at p then
								// moves the link to p + 1.
								if(right.length() > 0){
									if(p != (parts.size() - 1) && parts.get(p + 1).second == null){
										//next part is plain text, prepend the right text to it
										parts.get(p + 1).first = right.concat((String)parts.get(p + 1).first);
									}else{
										//insert the right text as a new part
										parts.add(p + 1, new IconKey(right, null));
									}
								}									
								
								if(left.length() > 0){
									if(p != 0 && parts.get(p - 1).second == null){
										//previous part is plain text, append the left text to it
										parts.get(p - 1).first = (new StringBuilder().append(parts.get(p - 1).first)).append(left).toString();
									}else{
										//insert the left text as a new part
										parts.add(p, new IconKey(left, null));											
									}
								}									
								
								// With the for loop's p++, this revisits index p, which now holds
								// the left text or the link, so that text is searched again for
								// this TLD.
								p--; //revisit this index, it may now hold the left text
								break;
							}
						}
						// Searches again after the current dot, since the earlier occurrence was
						// rejected.
						dot = upperPart.indexOf(".".concat(tld), dotIndex + 1);
					}
				}
			}
			
			return parts;
			
		}catch(final Exception e){
			throw new RuntimeException(text, e);
		}
	}
	
	/**
	 * Puts the text on the system clipboard without an ownership callback; failures, for example
	 * on a headless system, are only printed.
	 */
	public static void copyToClipboard(final String text) {
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard()
					.setContents(new StringSelection(text), null);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the first matching bucket, with coarser units derived by integer division and months
	 * counted as 30 days. For example, 150000 ms gives 150 seconds, which is 2 minutes, so the
	 * result is "two minutes".
	 */
	public static String describeElapsed(final long delta) {
		final long seconds = delta / 1000;
		final long minutes = seconds / 60;
		final long hours = minutes / 60;
		final long days = hours / 24;
		final long weeks = days / 7;
		final long months = days / 30;
		final long years = days / 365;
		if (delta < 1000) {
			return "moments";
		}
		if (seconds < 20) {
			return "some seconds";
		}
		if (seconds < 50) {
			return "half a minute";
		}
		if (seconds < 90) {
			return "a minute";
		}
		if (minutes < 4) {
			return "two minutes";
		}
		if (minutes < 8) {
			return "five minutes";
		}
		if (minutes < 13) {
			return "ten minutes";
		}
		if (minutes < 18) {
			return "15 minutes";
		}
		if (minutes < 25) {
			return "20 minutes";
		}
		if (minutes < 45) {
			return "half an hour";
		}
		if (minutes < 90) {
			return "an hour";
		}
		if (hours < 3) {
			return "two hours";
		}
		if (hours < 11) {
			return "a couple hours";
		}
		if (hours < 23) {
			return "half a day";
		}
		if (days < 2) {
			return "a day";
		}
		if (days < 3) {
			return "two days";
		}
		if (days < 4) {
			return "three days";
		}
		if (days < 5) {
			return "four days";
		}
		if (days < 6) {
			return "five days";
		}
		if (days < 7) {
			return "six days";
		}
		if (weeks < 2) {
			return "a week";
		}
		if (weeks < 3) {
			return "two weeks";
		}
		if (weeks < 4) {
			return "three weeks";
		}
		if (months < 2) {
			return "a month";
		}
		if (months < 3) {
			return "two months";
		}
		if (months < 5) {
			return "a couple of months";
		}
		if (months < 11) {
			return "half a year";
		}
		if (years < 2) {
			return "a year";
		}
		if (years < 3) {
			return "two years";
		}
		if (years < 4) {
			return "three years";
		}
		if (years < 5) {
			return "four years";
		}
		if (years < 6) {
			return "five years";
		}
		return "a long time";
	}

	/**
	 * Checks 11 to 13 first so that, for example, 112 gives "112th", while 22 falls through to the
	 * last-digit switch and gives "22nd".
	 */
	public static String ordinalSuffix(final int number) {
		switch (number % 100) {
		case 11:
		case 12:
		case 13:
			return number + "th";
		}
		switch (number % 10) {
		case 1:
			return number + "st";
		case 2:
			return number + "nd";
		case 3:
			return number + "rd";
		default:
			return number + "th";
		}
	}

	/**
	 * Fetches a URL's whole body. It waits at most 8 seconds to connect and 8 seconds for each
	 * read. A 307 response is followed once through its Location header, a 404 returns null, and
	 * any other status besides 200 throws an IOException.
	 */
	public static byte[] downloadUrl(final String adress)
			throws IOException, MalformedURLException {
		URL url;
		HttpURLConnection conn;
		url = new URL(adress);
		conn = (HttpURLConnection) url.openConnection();
		conn.setAllowUserInteraction(false);
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(8000);
		try {
			switch (conn.getResponseCode()) {
			case 200: {
				break;
			}
			case 307: {
				conn.disconnect();
				final String second = conn.getHeaderField("Location");
				conn = (HttpURLConnection) new URL(second).openConnection();
				break;
			}
			case 404: {
				return null;
			}
			default:
				throw new IOException("HTTP error " + conn.getResponseCode());
			}
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			copyStream(conn.getInputStream(), buffer);
			return buffer.toByteArray();
		} finally {
			// Runs on every exit path, including the 404 return and the thrown error, so the
			// connection is always released.
			conn.disconnect();
		}
	}
}
