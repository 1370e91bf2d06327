/*
 * Player driven by the local keyboard: onKeyPressed and onKeyReleased turn key codes, read per
 * slot from Lookup, into moves, while isOn advances one Clock.STEP of soft drop, key auto-repeat
 * and gravity. Soft and hard drops are refused with onSpeedBlocked when the room allows open join
 * and the player is more than three locks ahead of the lowest playing player. heldKey and
 * gravityTimer hold the auto-repeat state that the key handlers set and isOn runs down.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.input.Keyboard;

public final class KeyboardPlayer extends Player
{
	public boolean mirrored = false;
	/**
	 * Time towards the next auto-repeat of heldKey; set by receiveGarbage and reduced in isOn.
	 */
	private float gravityTimer;
	private int keyLeft;
	private int keyRight;
	private int keyRotateCw;
	private int keyRotateCcw;
	private int keyRotate180;
	private int keyDown;
	private int keyDrop;
	/**
	 * Key being auto-repeated; only keyLeft, keyRight or 0 for none.
	 */
	private int heldKey;
	private float autoRepeatDelay;
	/**
	 * Seconds between auto-repeated moves, also the base of the soft drop step.
	 */
	private float gravityInterval;
	private boolean softDropping;
	private float softDropTimer;
	private double lastDropTime2; // to prevent double hard-drops
	private static final float SOFT_DROP_FACTOR = 0.83f; // fraction of the repeat interval between soft drop steps
	private int actionCount;
	/**
	 * Example: at 450 pieces per minute, no shake and 20 seconds in, clamp gives 0.5 and time/8
	 * gives 2.5, so 0.5, a 5% chance to swallow a press.
	 */
	private float getSpeedFactor()
	{
		// chance factor for ignoring key presses, rising with the piece rate and limited during the first eight seconds
		return Math.min( Math.max( EventQueue.getShakeStrength(), MathUtil.clamp( (piecesPerMinute - 350) / 200f, 0, 1 ) ), time/8f );
	}
	
	public void onKeyReleased(int key)
	{
		if( key == heldKey )
			receiveGarbage( 0 );
		if( key == keyDown )
			softDropping = false;
	}
	
	/**
	 * actionCount counts game-key presses from PLAYING on; COUNTDOWN sets it to 1 so a countdown
	 * alone is not treated as idle.
	 */
	@Override
	public void setState(PlayerState newState)
	{
		super.setState( newState );
		switch( state )
		{
			case PLAYING:
				actionCount = 0;
				softDropTimer = 0;
				break;
			case GAME_OVER_UNRANKED:
				if( actionCount == 0 && game.isPrivate && time > 3 )
					setState( PlayerState.SPECTATING_AFK );
				break;
			case COUNTDOWN:
				actionCount = 1;
				break;
		}
	}
	
	/**
	 * setState runs last so its state logic sees the keys and pieces already set.
	 */
	public KeyboardPlayer(Player2 how, Room game, List garbageRecipients, PlayerState initialState)
	{
		super( how, game, garbageRecipients );
		pieceSource = PieceSource.fromConfig( how.slot );
		keyLeft = Lookup.getInt( how.slot.code + "c" );
		keyRight = Lookup.getInt( how.slot.code + "d" );
		keyRotateCcw = Lookup.getInt( how.slot.code + "f" );
		keyRotateCw = Lookup.getInt( how.slot.code + "e" );
		keyRotate180 = Lookup.getInt( how.slot.code + "180" );
		keyDown = Lookup.getInt( how.slot.code + "b" );
		keyDrop = Lookup.getInt( how.slot.code + "g" );
		autoRepeatDelay = Lookup.getHScale( how.slot );
		gravityInterval = Lookup.getIScale( how.slot );
		activePiece = createPiece( true );
		nextPiece = createPiece( false );
		attachListeners();
		setState( initialState );
	}
	@Override
	public void setBusy(boolean b) // marks the player when the state changed since the previous call
	{
		// isOn calls this with true before the soft drop step and false after it; when the hash at
		// a true call differs from the one the previous false call stored, active is set and the
		// next isOn throws.
		long newHash = hashState();
		if( b && newHash != hash )
			active = true;
		hash = newHash;
	}
	private boolean isNearLeader()
	{
		if( !game.allowOpenJoin )
			return true;
		// Example: lowest 10 allows up to 13 locks. With nobody playing lowest stays
		// Integer.MAX_VALUE and lowest + 3 wraps to a negative number.
		int lowest = Integer.MAX_VALUE;
		for( Player opp : (Collection<Player>)game.players.values() )
			if( opp.state == PlayerState.PLAYING )
				if( lowest > opp.locks )
					lowest = opp.locks;
		if( locks <= lowest + 3 )
			return true;
		return false;
	}
	/**
	 * Throws for other keys; callers pass only game keys, and isOn passes heldKey only when it is
	 * non-zero.
	 */
	private MoveAction keyToMove(int key)
	{
		if( key == keyLeft )
			return mirrored ? MoveAction.RIGHT : MoveAction.LEFT;
		else if( key == keyRight )
			return mirrored ? MoveAction.LEFT : MoveAction.RIGHT;
		else if( key == keyDown )
		{
			gravityAccumulator = 0; // gravity is reset when the down key is used
			return MoveAction.DOWN;
		}
		else if( key == keyRotateCw )
			return mirrored ? MoveAction.ROT_CW : MoveAction.ROT_CCW; // rotate the other way when mirrored
		else if( key == keyRotateCcw )
			return mirrored ? MoveAction.ROT_CCW : MoveAction.ROT_CW; // rotate the other way when mirrored
		else if( key == keyRotate180 )
			return MoveAction.ROT_180;
		else if( key == keyDrop )
			return MoveAction.DROP;
		else
			throw new RuntimeException( key+"" );
	}
	
	public boolean isGameKey(int key)
	{
		if( key == keyDown )
			return true; // soft drop key
		else if( key == 62 ) // F4 to become spectator
			return true;
		else if( key == keyLeft || key == keyRight || key == keyDrop || key == keyRotateCw || key == keyRotateCcw || key == keyRotate180 )
			return true;
		else
			return false;
	}
	@Override
	public boolean isOn() throws Exception
	{
		super.isOn();
		if( active )
			throw new RuntimeException();
		tick();
		if( state == PlayerState.PLAYING )
		{
			processGarbageQueue();
			setBusy(true);
			if( softDropping )
			{
				if( !isNearLeader() )
				{
					softDropping = false;
					for( Iterator it = listeners.iterator(); it.hasNext(); )
						((ChallengeListener)it.next()).onSpeedBlocked();
				}
				else
				{
					softDropTimer += Clock.STEP;
					// move down
					if( softDropTimer > gravityInterval*SOFT_DROP_FACTOR )
					{
						// The piece is moved down and straight back to test whether the row below
						// is free, so the real step goes through move.
						boolean legalDrop = false;
						if( activePiece.tryMove( 0, 1, board ) )
						{
							legalDrop = true;
							activePiece.tryMove( 0, -1, board );
						}
						if( legalDrop )
						{
							move( MoveAction.DOWN );
							// Subtracting the step instead of zeroing keeps the leftover time for
							// the next step.
							softDropTimer -= gravityInterval*SOFT_DROP_FACTOR;
							gravityAccumulator = 0;
						}
					}
				}
			}
			setBusy(false);
			// repeat & move
			if( heldKey != 0 && Keyboard.isKeyDown( heldKey ) )
			{
				gravityTimer += Clock.STEP;
				// The loop performs several moves when one STEP spans more than one interval;
				// repeating also needs the key still physically down.
				while( gravityTimer > gravityInterval )
				{
					move(keyToMove(heldKey));
					gravityTimer -= gravityInterval;
				}
			}
			applyGravity(Clock.STEP);
		}
		return false;
	}
	public boolean onKeyPressed(int key)
	{
		// soft drop, only while not too far ahead of the other players
		if( key == keyDown )
		{
			// start dropping pieces faster
			if( isNearLeader() )
			{
				softDropping = true;
				softDropTimer = 0;
			}
			else
			{
				for( Iterator it = listeners.iterator(); it.hasNext(); )
					((ChallengeListener)it.next()).onSpeedBlocked();
			}
			return true;
		}
		else if( key == 62 ) // F4
		{
			if( (state == PlayerState.PLAYING || state == PlayerState.WAIT_JOIN || state == PlayerState.GAME_OVER) && game.isPrivate )
				setState( PlayerState.SPECTATING_AFK );
			return true;
		}
		else if( key == keyLeft || key == keyRight || key == keyDrop || key == keyRotateCw || key == keyRotateCcw || key == keyRotate180 )
		{
			if( state == PlayerState.COUNTDOWN )
			{
				// During the countdown left and right only prime auto-repeat without moving.
				if( key == keyLeft || key == keyRight )
				{
					receiveGarbage( key );
					return true;
				}
				else
					return false;
			}
			if( state != PlayerState.PLAYING && state != PlayerState.SPECTATING_AFK )
				return false;
			actionCount++;
			// Any game key while SPECTATING_AFK asks to rejoin.
			if( state == PlayerState.SPECTATING_AFK )
			{
				if( teamSlot == null && game.teamsEnabled )
					setState( PlayerState.TEAM_SELECTION );
				else
					setState( PlayerState.WAIT_JOIN );
				return true;
			}
			// randomly swallow the key press and count it under "dc"
			if( Math.random() < 0.1f*getSpeedFactor() )
			{
				Lookup.putInt( "dc", Lookup.getInt("dc")+1 );
				return true;
			}
			if( key == keyLeft || key == keyRight )
				receiveGarbage( key );
			// a hard drop too far ahead of the other players only notifies the listeners
			if( key == keyDrop && !isNearLeader() )
			{
				for( Iterator it = listeners.iterator(); it.hasNext(); )
					((ChallengeListener)it.next()).onSpeedBlocked();
				return true;
			}
			// no double drop
			if( key == keyDrop )
			{
				// The timestamp is updated even for an ignored press, so each drop is compared
				// with the one just before it.
				double last = lastDropTime2;
				lastDropTime2 = MathUtil.clockSeconds();
				if( lastDropTime2 - last < 0.03 )
					return true;
			}
			move(keyToMove(key));
			return true;
		}
		return false;
	}
	@Override
	public void hardDrop()
	{
		// When autoRepeatDelay exceeds gravityInterval this is negative, so soft dropping after a
		// hard drop waits longer.
		softDropTimer = -autoRepeatDelay + gravityInterval;
		super.hardDrop();
		if( piecesPerMinute > game.minPlayers )
		{
			// nextBonus only counts up, so this shift happens at most 16 times.
			if( nextBonus < 16 )
			{
				activePiece.offsetY++;
				nextPiece.offsetY++;
				nextBonus++;
				for( Iterator it = listeners.iterator(); it.hasNext(); )
					((ChallengeListener)it.next()).onHide();
			}
		}
	}
	private void receiveGarbage(int key)
	{
		heldKey = key;
		// the first repeat comes after the auto-repeat delay
		gravityTimer = gravityInterval-autoRepeatDelay;
	}
}
