/*
 * Two player slots, whose code prefixes per-slot stat keys, as in ThresholdAchievement.
 */
package unnamed;

public enum PlayerSlot
{
	PLAYER_1("p1"),
	PLAYER_2("p2");

	public String code;

	private PlayerSlot(String code)
	{
		this.code = code;
	}
}
