/*
 * Shows one PlayerFieldPanel for each non-keyboard player of a Room and keeps them laid out in a
 * grid, with one horizontal band per team when the room has teams enabled. Room events arrive
 * through handle, which adds or removes boards depending on player state. Every change runs
 * relayout, which sizes and places boards through layoutGroup and computeGrid, and then
 * updateHover, which may enlarge the board under the mouse and force a second relayout. Removed
 * boards move into exitingBoards, are parked at the right edge with scale 0, and are only detached
 * in update once the renderer no longer holds them.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.torviria.cultris.Cultris;

public final class BoardGridView extends Panel implements Listener
{
	/**
	 * Boards currently laid out, in grid fill order; removal swaps the last board into the freed
	 * position, so this is not join order.
	 */
	public LinkedList boards = new LinkedList();
	/**
	 * Boards sliding out, mapped to the y they had when removed; relayout keeps them at the right
	 * edge at that y until update detaches them.
	 */
	private LinkedHashMap exitingBoards = new LinkedHashMap();
	public Room game;
	/**
	 * mouse position and the size of the hovered board
	 */
	private float mouseX, mouseY, cellScale, focusSize;
	/**
	 * Board drawn at focusSize by cellScale instead of its cell size; null when the mouse is over
	 * no eligible board.
	 */
	private PlayerFieldPanel hoveredBoard;
	/**
	 * cell bounds (x, y, width, height) indexed by board
	 */
	private HashMap cellBounds;
	private KeyListener renderer;
	
	/**
	 * caches the grid dimensions by board count and aspect ratio
	 */
	private static final HashMap layoutCache = new HashMap();
	private GameMode mode;
	/**
	 * The mouse starts at negative infinity so updateHover finds no board until onLayout reports a
	 * real position; addAllBoards runs last because addBoard lays out through cellBounds.
	 */
	public BoardGridView(Room game, GameMode mode)
	{
		super( new Layout2() );
		this.game = game;
		this.game.addListener( this, Priority.NORMAL );
		preferredWidth = 16;
		preferredHeight = EventQueue.viewSize;
		hoveredBoard = null;
		mouseX = Float.NEGATIVE_INFINITY;
		mouseY = Float.NEGATIVE_INFINITY;
		cellBounds = new HashMap();
		this.mode = mode;
		addAllBoards();
	}
	/**
	 * Compares the board's context by identity and returns null when no board matches.
	 */
	public PlayerFieldPanel findBoard(Player owner)
	{
		for( Iterator it=boards.iterator(); it.hasNext(); )
		{
			PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
			if( ld.context == owner )
				return ld;
		}
		return null;
	}
	/**
	 * Places the boards whose teamSlot is the given team (null for no team) inside a box at
	 * offsetX, offsetY of size xs by ys, relative to the panel's own x and y.
	 */
	private void layoutGroup(Team teamSlot, float offsetX, float offsetY, float xs, float ys)
	{
		// get all the boards in question
		ArrayList filtered = new ArrayList();
		for( Iterator it=boards.iterator(); it.hasNext(); )
		{
			PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
			if( ld.context.teamSlot == teamSlot )
				filtered.add(ld);
		}
		
		if( filtered.size() == 0 )
			return;
		// find proper grid dimensions
		float boxAspectRatio = ys/xs;
		// layout2.first is the column count and second the row count, as the divisions below show.
		IconKey layout2 = computeGrid( filtered.size(), boxAspectRatio );
		
		// the cells are filled in a growing grid, skipping the cells of the previous smaller grid
		int colCount, rowCount;
		int prevColCount=0, prevRowCount=0;
		int col=0,row=0;
		colCount=rowCount=1;
		
		// get multiplier
		float fieldWidth = (float)xs/((Integer)layout2.first).intValue();
		float fieldHeight = (float)ys/((Integer)layout2.second).intValue();
			
		// myMult is the board width and focusMult its height, so each board keeps a
		// width-to-height ratio of getBoardScaleFactor and fits inside its cell.
		float myMult = Math.min( fieldWidth, fieldHeight*PlayerFieldPanel.getBoardScaleFactor() );
		float focusMult = myMult / PlayerFieldPanel.getBoardScaleFactor();
			
			// The spare space in whichever dimension the board does not fill is split evenly on
			// both sides of it.
			float offsetX2 = offsetX, offsetY2 = offsetY;
			if( fieldWidth > fieldHeight*PlayerFieldPanel.getBoardScaleFactor() )
			{
				// center horizontally when the cells are wider than the boards
				offsetX2 += (fieldWidth-fieldHeight*PlayerFieldPanel.getBoardScaleFactor())/2;
			}
			else
			{
				offsetY2 += (fieldHeight - fieldWidth/PlayerFieldPanel.getBoardScaleFactor())/2;
			}
			
			// center a single board
			if( filtered.size() == 1 )
				offsetX2 += (width-fieldWidth)*0.5f;
			// A single column with more rows than boards is pushed down by half the unused rows,
			// e.g. 2 boards in a 1 by 4 grid move down one cell height.
			if( ((Integer)layout2.first).intValue()==1 && ((Integer)layout2.second).intValue()>filtered.size() )
				offsetY2 += (((Integer)layout2.second).intValue()-filtered.size())*fieldHeight *0.5f;
				
			for( Iterator it=filtered.iterator(); it.hasNext(); )
			{
				PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
				float lx = x+offsetX2+col*fieldWidth, ly = y+offsetY2+row*fieldHeight;
				// focus effect
				if( ld == hoveredBoard )
				{
					// The enlarged board is centred on its cell, then clamped so it stays inside
					// the panel with small margins.
					ld.setSize( focusSize, cellScale );
					lx = MathUtil.clamp(lx-(focusSize-myMult)/2, x+0.01f*width+offsetX+focusSize*0.1f, x+width - width*0.045f - focusSize );
					ly = MathUtil.clamp(ly-(cellScale-focusMult)/2, y+cellScale*0.07f, y+height-cellScale*1.07f );
				}
				else
				{
					ld.setSize( myMult, focusMult );
				}
				ld.setPosition( lx, ly );
				
				cellBounds.put( ld, new float[]{ x+offsetX2+col*fieldWidth, y+offsetY2+row*fieldHeight, myMult, focusMult } );
				// Trace: board 1 takes (0,0) of a 1 by 1 grid; that grid is then full, so
				// computeGrid(2, ...) is asked, which outside challenge modes returns 2 by 1; col
				// and row restart at 0 and the loop skips (0,0) because it lies in the old 1 by 1
				// grid, leaving board 2 at (1,0).
				do
				{
					col++;
					if( col == colCount )
					{
						row++;
						col = 0;
						if( row == rowCount )
						{
							row = 0;
							prevColCount = colCount;
							prevRowCount = rowCount;
							layout2 = computeGrid( colCount*rowCount+1, boxAspectRatio );
							colCount = ((Integer)layout2.first).intValue();
							rowCount = ((Integer)layout2.second).intValue();
						}
					}
				}
				while( col < prevColCount && row < prevRowCount );
			}
	}
	/**
	 * Does nothing while the panel has no size; otherwise live boards get scale 1 and exiting
	 * boards are parked at the right edge with scale 0.
	 */
	private void relayout()
	{
		if( Math.abs(width) < 0.001 || Math.abs(height) < 0.001 )
			return;
		// Teams are banded in the order their first board appears in boards; without teams only
		// boards whose teamSlot is null are placed, since layoutGroup filters by identity.
		if( game.teamsEnabled )
		{
			// find current teams
			LinkedHashSet teams = new LinkedHashSet();
			for( Iterator it=boards.iterator(); it.hasNext(); )
			{
				PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
				teams.add( ld.context.teamSlot );
			}
			// fill all the boxes independently
			int y=0;
			for( Iterator it=teams.iterator(); it.hasNext(); )
			{
				Team teamSlot = (Team)it.next();
				layoutGroup( teamSlot, 0, y*height/teams.size(), width, height/teams.size() );
				y++;
			}
		}
		else
			layoutGroup( null, 0,0,width,height );
		for( Iterator it=boards.iterator(); it.hasNext(); )
		{
			PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
			ld.setScale( 1 );
		}
		for( Iterator it=exitingBoards.keySet().iterator(); it.hasNext(); )
		{
			PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
			ld.setPosition( x+width, (Float)exitingBoards.get(ld) );
			ld.setScale( 0 );
		}
		// The enlarged board overlaps its neighbours, so it is drawn over them.
		if (hoveredBoard != null)bringToFront(hoveredBoard);
	}
	@Override
	public void background(boolean focused, float dt)
	{
		// the hover is cleared once the pointer has left this view
		if( hoveredBoard != null && !hasFocus )
		{
			// With hasFocus false updateHover searches no board, so a true result here means the
			// hover was just dropped.
			if( updateHover() )
			{
				relayout();
				renderer.refresh( 0.5f );
			}
		}
		EventQueue.disableLineSmooth();
		// The clip spans the full height but only the panel width, which hides boards parked at
		// x+width.
		addClipRect( 0, Float.NEGATIVE_INFINITY, width, Float.POSITIVE_INFINITY );
		super.background( focused, dt );
		popClipRect();
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		if( game != null )
			game.removeListener( this );
	}
	/**
	 * Ignores null players, KeyboardPlayer instances and players that already have a board.
	 */
	private void addBoard(Player from)
	{
		if( from == null ) return;
		if( from instanceof KeyboardPlayer ) return;
		if( findBoard(from) != null )
			return;
		PlayerFieldPanel view = new PlayerFieldPanel( from, 0.1f*Cultris.enable_enemy_sounds );
		boards.add( view );
		add( view );
		// This first relayout gives the new board a cell whose y it keeps when parked at the right
		// edge below; the second relayout, after the renderer has the view, puts it back in its
		// cell at scale 1.
		relayout();
		// the new board starts invisible at the right edge
		view.setPosition( x+width, view.y );
		view.setScale( 0 );
		if( renderer != null )
			renderer.addView( view );
		relayout();
		if( updateHover() )
			relayout();
		if( renderer != null )
			renderer.refresh( 1 );
	}
	@Override
	public void onAttach()
	{
		relayout();
		renderer = new KeyListener( RenderFilter.EVERYTHING, this );
		renderer.rebuild();
	}
	/**
	 * States SPECTATING_AFK, PREVIEWING, TEAM_SELECTION and WAIT_JOIN mean no board; any other
	 * state adds one, and addBoard ignores players already shown, so repeated events do nothing.
	 */
	public void handle(Writable event)
	{
		if( event instanceof StateMessage )
		{
			StateMessage ws = (StateMessage)event;
			// ws.player is both the key into game.players and the Player2 passed to
			// removeBoardFor.
			Player from = (Player)game.players.get( ws.player );
			if( ws.state == PlayerState.SPECTATING_AFK || ws.state == PlayerState.PREVIEWING || ws.state == PlayerState.TEAM_SELECTION || ws.state == PlayerState.WAIT_JOIN )
				removeBoardFor( ws.player );
			else
				addBoard( from );
		}
		else if( event instanceof PieceTeamPacket )
		{
			PieceTeamPacket ev = (PieceTeamPacket)event;
			Player player = (Player)game.players.get( ev.piece );
			if( player.state == PlayerState.SPECTATING_AFK || player.state == PlayerState.PREVIEWING || player.state == PlayerState.TEAM_SELECTION || player.state == PlayerState.WAIT_JOIN )
				;
			else
				addBoard( (Player)game.players.get( ev.piece ) );
		}
		else if( event instanceof SlotEvent )
		{
			SlotEvent se = (SlotEvent)event;
			if( se.command == SlotAction.ASSIGN_TEAM )
			{
				// A team change can move boards between bands, so the layout is redone.
				relayout();
				if( updateHover() )
					relayout();
				if( renderer != null )
					renderer.refresh( 1 );
			}
		}
		else if( event instanceof PlayerJoinEvent )
		{
			PlayerJoinEvent pje = (PlayerJoinEvent)event;
			Player player = (Player)game.players.get( pje.player );
			if( player.state == PlayerState.SPECTATING_AFK || player.state == PlayerState.PREVIEWING || player.state == PlayerState.TEAM_SELECTION || player.state == PlayerState.WAIT_JOIN )
				;
			else
				addBoard( (Player)game.players.get( pje.player ) );
		}
		else if( event instanceof TrackRef )
			removeBoardFor( ((TrackRef)event).track );
		else if( event instanceof ObjectRefData )
		{
			// Each removeBoardFor takes out the last board, so the loop shrinks boards by one per
			// pass until it is empty.
			while( !boards.isEmpty() )
				removeBoardFor( ((PlayerFieldPanel)boards.getLast()).context.owner );
		}
	}
	/**
	 * mx and my are relative to this panel, so x and y are added before comparing with the boards'
	 * absolute bounds; only the first board containing the point gets the call.
	 */
	@Override
	public void notifyListeners(float mx, float my)
	{
		for( Iterator it=boards.iterator(); it.hasNext(); )
		{
			PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
			if( mx+x >= ld.x && mx+x <= ld.x+ld.width && my+y >= ld.y && my+y <= ld.y+ld.height )
			{
				ld.notifyListeners( mx, my );
				return;
			}
		}
	}
	public boolean isFocused()
	{
		if( hoveredBoard != null )
			return true;
		return false;
	}
	@Override
	public boolean isHittable()
	{
		return true;
	}
	@Override
	public void setSize(float width, float height)
	{
		if( this.width == width && this.height == height )
			return;
		super.setSize( width, height );
		// the hovered board takes up to 3/4 of the panel
		focusSize = Math.min( this.width*0.75f, this.height*PlayerFieldPanel.getBoardScaleFactor()*0.75f );
		cellScale = focusSize/PlayerFieldPanel.getBoardScaleFactor();
		relayout();
		if( updateHover() )
			relayout();
		if( renderer != null )
			renderer.rebuild();
	}
	
	@Override
	public void arrange()
	{
		super.arrange();
		if( updateHover() )
		{
			relayout();
			renderer.refresh( 0.5f );
		}
	}
	
	/**
	* @returns true if the hover state changed
	*/
	private boolean updateHover()
	{
		// Without a size, or while detached, any hover is dropped.
		if( Math.abs(width) < 0.001 || Math.abs(height) < 0.001 || !attached )
		{
			if( hoveredBoard == null )
				return false;
			else
			{
				hoveredBoard.startScrollUp();
				hoveredBoard = null;
				if( parent != null )
					parent.invalidate();
				return true;
			}
		}
		// mouseX and mouseY are stored relative to the panel, so x and y are added to match
		// cellBounds.
		float mx = mouseX+x, my = mouseY+y;
		PlayerFieldPanel hoveredBefore = hoveredBoard;
		hoveredBoard = null;
		// find some board to be under the mouse cursor
		if( hasFocus )
			for( Iterator it=boards.iterator(); it.hasNext(); )
			{
				PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
				if( ld.context instanceof KeyboardPlayer ) continue;
				float[] cb = (float[])cellBounds.get(ld);
				if( cb == null ) continue;
				if( mx >= cb[0] && my >= cb[1] && mx <= cb[0]+cb[2] && my <= cb[1]+cb[3] )
				{
					// only focus boards smaller than the focus size
					if( focusSize <= cb[2] || cellScale <= cb[3] )
						break;
					hoveredBoard = ld;
					break;
				}
			}
		// When the hover is unchanged both calls run on the same board, scroll up and then down.
		if( hoveredBefore != null )
			hoveredBefore.startScrollUp();
		if( hoveredBoard != null )
			hoveredBoard.startScrollDown();
		if( hoveredBoard != hoveredBefore && parent != null )
			parent.invalidate();
		return (hoveredBoard != hoveredBefore);
	}
	@Override
	public void setPosition(float x, float y)
	{
		if( this.x == x && this.y == y )
			return;
		// The stored mouse is relative to the old position, so it is discarded until the next
		// onLayout rather than picking a board it no longer points at.
		mouseX = Float.NEGATIVE_INFINITY;
		mouseY = Float.NEGATIVE_INFINITY;
		super.setPosition( x, y );
		relayout();
		if( updateHover() )
			relayout();
		if( renderer != null )
			renderer.rebuild();
	}
	@Override
	public void notifyHidden()
	{
		super.notifyHidden();
		if( updateHover() )
		{
			relayout();
			renderer.refresh( 0.5f );
		}
	}
	@Override
	public void onLayout(float mx, float my)
	{
		mouseX = mx;
		mouseY = my;
		if( updateHover() )
		{
			relayout();
			renderer.refresh( 0.5f );
		}
	}
	/**
	 * clean up after animations have finished
	 */
	@Override
	public void update()
	{
		super.update();
		// The iterator's own remove lets entries be dropped during the loop; renderer is used
		// unchecked, so this expects onAttach to have run.
		for( Iterator it=exitingBoards.keySet().iterator(); it.hasNext(); )
		{
			PlayerFieldPanel entry = (PlayerFieldPanel)it.next();
			if( !renderer.containsView(entry) )
			{
				cellBounds.remove( entry );
				remove( entry );
				it.remove();
			}
		}
	}
	public void removeBoardFor(Player2 who)
	{
		PlayerFieldPanel entry = (PlayerFieldPanel)findBoardByPlayer( who );
		if( entry == null )
			return;
		// move the last board into the freed slot
		boards.set( boards.indexOf(entry), boards.getLast() );
		boards.removeLast();
		// fade out the entry
		exitingBoards.put( entry, entry.y );
		if( renderer != null )
			renderer.addView( entry );
		relayout();
		if( updateHover() )
			relayout();
		if( renderer != null )
			renderer.refresh( 1 );
	}
	
	/**
	 * Uses renderer without a null check, so it expects onAttach to have run; the old room's
	 * boards slide out while the new room's boards are added.
	 */
	public void setGame(Room game2)
	{
		game.removeListener( this );
		for( Iterator it=boards.iterator(); it.hasNext(); )
		{
			PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
			exitingBoards.put( ld, ld.y );
		}
		boards.clear();
		relayout();
		renderer.refresh( 1 );
		game = game2;
		game.addListener( this, Priority.NORMAL );
		addAllBoards();
	}
	private void addAllBoards()
	{
		for( Iterator it=game.players.values().iterator(); it.hasNext(); )
		{
			Player player = (Player)it.next();
			if( player.state != PlayerState.SPECTATING_AFK && player.state != PlayerState.PREVIEWING && player.state != PlayerState.TEAM_SELECTION && player.state != PlayerState.WAIT_JOIN )
				addBoard( player );
		}
	}
	/**
	 * Matches context.owner, while findBoard matches context itself.
	 */
	public PlayerFieldPanel findBoardByPlayer(Player2 p)
	{
		for( Iterator it=boards.iterator(); it.hasNext(); )
		{
			PlayerFieldPanel ld = (PlayerFieldPanel)it.next();
			if( ld.context.owner == p )
				return ld;
		}
		return null;
	}
	/**
	 * returns the best-filling grid dimension for 'count' boards inside an area aspect ratio
	 */
	private IconKey computeGrid( int count, float aspectRatio )
	{
		// check cache
		IconKey origKey = new IconKey( count, aspectRatio );
		IconKey cached = (IconKey)layoutCache.get( origKey );
		// results for up to two boards depend on the mode, so they are recomputed
		if( cached != null && count > 2 )
			return cached;
		
		IconKey points;
		if( count <= 2 && mode != GameMode.OFFLINE_CHALLENGE_OPPONENTS && mode != GameMode.ONLINE_CHALLENGE_OPPONENTS )
			points = new IconKey(count,1);
		else
		{
			float minNeededX, minNeededY;
			int bestX=1, bestY=1;
			
			// first candidate: add rows until all boards fit
			minNeededX = 1;
			minNeededY = 1/aspectRatio;
			int curx=(int)minNeededX;
			int cury=(int)minNeededY;
			while( curx*cury < count )
			{
				minNeededX++;
				curx = (int)minNeededX;
				cury = (int)(minNeededX/aspectRatio);
			}
			// second candidate: add columns until all boards fit
			int altCols = 1;
			int altRows = (int)(1*aspectRatio);
			while( altRows*altCols < count )
			{
				altCols++;
				altRows = (int)(altCols*aspectRatio);
			}
			// take the candidate with fewer cells
			if( cury*curx < altCols*altRows )
			{
				bestX = cury;
				bestY = curx;
			}
			else
			{
				bestX = altCols;
				bestY = altRows;
			}
			// a single row or column needs no more cells than boards
			if( bestX == 1 && bestY > count )
				bestY = count;
			if( bestY == 1 && bestX > count )
				bestX = count;
			points = new IconKey( bestX, bestY );
		}
		layoutCache.put( origKey, points );
		return points;
	}
	/**
	 * Returns 1 when the settings file is missing, unreadable, empty (readLine then yields null
	 * and parseInt throws NumberFormatException) or not a number.
	 */
	public static int readenemySFXtoggle()
	{
		int toggleSetting = 1;
		try {
			toggleSetting = Integer.parseInt(new BufferedReader(new FileReader("settings/od-enable-enemy-sounds.txt")).readLine());
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		return toggleSetting;
	}
}
