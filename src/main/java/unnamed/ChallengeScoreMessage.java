/*
 * Network message pairing a player with an int score. write emits the player's channel and then
 * the score as two ints. The reading constructor consumes them in the same order, so both sides
 * must keep it.
 */
package unnamed;

import java.io.IOException;

public final class ChallengeScoreMessage implements Writable
{
  public Player2 player;
  public int score;

  public void write(Writer buffer) throws IOException
  {
    buffer.writeInt(player.channel);
    buffer.writeInt(score);
  }

  public ChallengeScoreMessage(Player2 player, int score)
  {
    this.player = player;
    this.score = score;
  }

  public ChallengeScoreMessage(DataReader buffer) throws IOException
  {
    // Reading gives the player back by id, looked up through Game.instance.
    player = Game.instance.getById(buffer.readInt());
    score = buffer.readInt();
  }
}
