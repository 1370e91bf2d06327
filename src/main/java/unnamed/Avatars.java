/*
 * Registers a fixed set of named avatar images when the class loads, then shows one of them as an
 * asynchronously loaded icon widget. The static block queues each bundled image under a short key.
 * A widget is built from that key and a size through the AsyncIconWidget constructor.
 * getFallbackName hands the base class the name to use in place of a requested one. fetchIcon
 * loads a remote PNG for a given name.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class Avatars extends AsyncIconWidget
{
  public static final String WINNER_AVATAR, ANON_AVATAR, DEFAULT_AVATAR;

  static
  {
    WINNER_AVATAR = "winner";
    ANON_AVATAR = "anon";
    // DEFAULT_AVATAR is the same name as WINNER_AVATAR, so getFallbackName always returns the winner
    // avatar.
    DEFAULT_AVATAR = "winner";
    // Twenty names are queued, each tied to a bundled PNG file; only anon and winner pass true as
    // the last argument.
    queueIconLoad(Avatars.class, "anon", "avatar_none.png", true);
    queueIconLoad(Avatars.class, "winner", "avatar_winner.png", true);
    queueIconLoad(Avatars.class, "chuck", "avatar_chuck.png", false);
    queueIconLoad(Avatars.class, "guki", "avatar_guki.png", false);
    queueIconLoad(Avatars.class, "miyagi", "avatar_miyagi.png", false);
    queueIconLoad(Avatars.class, "jeanluc", "avatar_jeanluc.png", false);
    queueIconLoad(Avatars.class, "t", "avatar_t.png", false);
    queueIconLoad(Avatars.class, "schneier", "avatar_schneier.png", false);
    queueIconLoad(Avatars.class, "schaefer", "avatar_schaefer.png", false);
    queueIconLoad(Avatars.class, "mcclane", "avatar_mcclane.png", false);
    queueIconLoad(Avatars.class, "300", "avatar_300.png", false);
    queueIconLoad(Avatars.class, "hartman", "avatar_hartman.png", false);
    queueIconLoad(Avatars.class, "seagal", "avatar_seagal.png", false);
    queueIconLoad(Avatars.class, "rocky", "avatar_rocky.png", false);
    queueIconLoad(Avatars.class, "bud", "avatar_bud.png", false);
    queueIconLoad(Avatars.class, "terence", "avatar_terence.png", false);
    queueIconLoad(Avatars.class, "grossman", "avatar_grossman.png", false);
    queueIconLoad(Avatars.class, "interesting", "avatar_interesting.png", false);
    queueIconLoad(Avatars.class, "harddrop", "avatar_harddrop.png", false);
    queueIconLoad(Avatars.class, "blink", "avatar_blink.png", false);
  }

  public Avatars(String avatarName, float iconWidth, float iconHeight)
  {
    super(avatarName, iconWidth, iconHeight);
  }

  @Override public String getFallbackName()
  {
    return DEFAULT_AVATAR;
  }

  /**
   * Builds the address by plain concatenation: a system property (or the built-in base) followed
   * by the name and ".png". With the name guki, the request goes to the base followed by guki.png,
   * so a custom base must end with a slash for the name to join correctly.
   */
  public static ByteBuffer fetchIcon(String avatarName) throws Exception
  {
    return loadIconFromUrl(System.getProperty("cultris.avatars", "https://cdn.example/avatars/") + avatarName + ".png");
  }
}
