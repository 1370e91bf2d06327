/*
 * A Rule that counts as triggered for any player whenever EventQueue.konamiUnlocked is set.
 */
package unnamed;

public final class ConditionalAchievement extends Rule
{

    public ConditionalAchievement(String s, String s1, String s2, int i, boolean flag)
    {
        super(s, s1, s2, null, i, flag);
    }

    @Override
    public boolean isTriggered(Player rg)
    {
        return EventQueue.konamiUnlocked;
    }
}
