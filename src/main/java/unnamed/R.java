package unnamed;

public interface R {
	public static int LEVEL_ZERO = 0;
	public static int LEVEL_ONE  = 1;
	public static int LEVEL_TWO  = 2;
}
