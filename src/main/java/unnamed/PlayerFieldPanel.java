/*
 * Draws one player's game board and keeps it in step with that player: avatar, name, a 10-by-18
 * play field, countdown and status labels, a team-join overlay and a column of info widgets whose
 * kinds and order come from the game rules. The panel registers as a listener on the player. Game
 * events such as new pieces, moves, line clears, scrolls and state changes then copy the player's
 * board, active piece and next piece into the PlayField and widgets, and play sounds. onAttach()
 * derives a cellSize from the panel's size, and most positions and scales are multiples of it. A
 * nested pause count gates all sounds, which play only while it is 0, and tells widgets when to
 * pause and resume.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class PlayerFieldPanel extends Panel implements Drawable, ChallengeListener
{
    /**
     * Player whose board, pieces, state and team every refresh reads from.
     */
    public Player      context;

    public Avatars     icon;
    private Label      nameLabel;
    public PlayField   playfield;
    private Label      countdownLabel;
    private Label      statusLabel;
    private Panel      overlay;

    /**
     * First team-join button created; updateBounds() makes it the active widget while the player
     * picks a team.
     */
    private Widget     defaultButton;

    /**
     * Nesting depth of pause() calls; 0 means running.
     */
    private int        pauseDepth;

    /**
     * Side of one board cell, set in onAttach(); it stays 0 until the first attach.
     */
    private float      cellSize;
    /**
     * Scroll animation progress kept in [0, 1] by update(); any value above 0 makes background()
     * draw the dark backdrop.
     */
    private float      animTime;
    /**
     * Rate added to animTime on each update(), scaled by Clock.STEP; positive values grow it and
     * negative values shrink it.
     */
    private float      scrollSpeed;

    /**
     * Fade for the labels and widgets, recomputed from cellSize in onAttach().
     */
    private float      alpha;
    /**
     * Second widget fade from cellSize; it fades at larger cells than alpha does.
     */
    private float      fadeAmount;

    /**
     * EventQueue time at which the COUNTDOWN state reaches its last number.
     */
    public  double     countdownEnd;

    // widgets
    private ArrayList<InfoPanel> widgets;

    /**
     * Volume passed to the sounds of this board; onHide() plays its sound at 1.0 instead.
     */
    public  float      soundVolume;

    /**
     * Builds the children and widgets from the player's current state, then runs onStateChanged()
     * and updateTheme() so the text and colors match that state immediately.
     */
    public PlayerFieldPanel(Player context, float soundVolume)
    {
        super(new Layout2());

        this.context = context;
        this.soundVolume = soundVolume;

        widgets = new ArrayList<>();

        // Registered for the panel's whole life; onRemoved() must be called to drop it, or
        // the player keeps calling back into a discarded panel.
        this.context.addListener(this);

        animTime = 0f;
        scrollSpeed = 0f;

        countdownLabel = new Label("", FontSize.GAME_INFO);
        countdownLabel.setAlignment(TextAlign.CENTER);

        statusLabel = new Label("", FontSize.GAME_INFO);
        statusLabel.setAlignment(TextAlign.CENTER);
        statusLabel.setScale(0f);

        icon = new Avatars(this.context.owner.country, 1.0f, 1.0f);

        nameLabel = new Label(this.context.owner.name);

        // Visible grid is 10 x 18 cells, matching the cellSize*10 by cellSize*18 used in onAttach().
        playfield = new PlayField(10, 18, 28, true);
        // The first drop interval comes from the rules' time limit for this game; onScroll() later
        // replaces it.
        playfield.setDropInterval(this.context.game.rules.getTimeLimit(this.context.game));
        playfield.setStaticGrid(this.context.board);

        // The active piece may be null, so the piece and ghost are set only when it exists; the
        // ghost starts at the piece's own offsets.
        if (this.context.activePiece != null)
        {
            playfield.setPiece(this.context.activePiece.shape);
            playfield.setPiecePosition(this.context.activePiece.offsetX, this.context.activePiece.offsetY);
            playfield.setGhostPosition(this.context.activePiece.offsetX, this.context.activePiece.offsetY);
        }

        // The next piece may also be null; if so, the widgets get no shape here.
        if (this.context.nextPiece != null)
            updateWidgetBoard(this.context.nextPiece.shape);

        // Starts as "now" so a countdown drawn before onStateChanged() resets it shows 1, not
        // a stale number.
        countdownEnd = MathUtil.clockSeconds();

        // Holds the team buttons; it is added as a child only for keyboard players in team games,
        // but every state change still sets its scale.
        overlay = new Panel(new MaxSizeLayout());

        Panel joinPanel = new Panel(new PanelLayout(1, 0f, 0.1f));
        // One row per team ordinal and one column, handed to GuiUtil.linkNeighbours once all the
        // buttons exist.
        Widget[][] teamButtons = new Widget[Team.values().length][1];

        // button to join specific team
        for (final Team team : Team.values())
        {
            final Team capturedTeam = team;
            TextButton button = new TextButton("Join team " + team.name, new ClickListener()
            {
                public void accept(Widget widget)
                {
                    // A click outside TEAM_SELECTION still moves the active widget but leaves the
                    // team unchanged.
                    if (getScreen() != null)
                        getScreen().setActive(parent);

                    if (context.state == PlayerState.TEAM_SELECTION)
                        context.setTeamSlot(capturedTeam);
                }
            });

            button.setColor(team.red, team.green, team.blue);
            teamButtons[team.ordinal()][0] = button;
            joinPanel.add(button);

            // The first team in enum order becomes the default button offered by
            // updateBounds().
            if (defaultButton == null)
                defaultButton = button;
        }

        GuiUtil.linkNeighbours(teamButtons);

        overlay.add(joinPanel);

        add(icon);
        add(nameLabel);
        add(playfield);
        add(countdownLabel);
        add(statusLabel);

        // Widget kinds and their order come from the game rules, so the widget column differs per
        // game mode.
        InfoPanelType[] panels = this.context.game.rules.getHudElements();

        // Widgets are stacked in the order the rules list them; onAttach() and getPendingLinesY()
        // both rely on that order.
        for (InfoPanelType panelType : panels)
        {
            switch (panelType)
            {
            case NEXT_PIECE:
                widgets.add(new NextPiecePanel(this));
                break;

            case COMBO:
                widgets.add(new ComboPanel(this));
                break;

            case PENDING_LINES:
                widgets.add(new PendingLinesLabel(this));
                break;

            case REMAINING_LINES:
                widgets.add(new RemainingLinesLabel(this));
                break;

            case SPEED_O_METER:
                widgets.add(new SpeedStat(this));
                break;

            case PLAY_DURATION:
                widgets.add(new TimerWidget(this));
                break;

            case CLEARED_LINES:
                widgets.add(new LinesPanel(this));
                break;

            case CLEARED_TETRII:
                widgets.add(new TetrisesPanel(this));
                break;

            case SENT_LINES:
                widgets.add(new SentLinesPanel(this));
                break;

            default:
                // Any InfoPanelType without a case here makes construction fail.
                throw new NotImplementedException();
            }
        }

        // team selection overlay only for keyboard players
        if (this.context instanceof KeyboardPlayer)
        {
            if (this.context.game.teamsEnabled)
                add(overlay);
        }

        // Widgets must exist before this call and before onStateChanged(), which loop over
        // them.
        updateWidgetsTick(0);

        // Replaces the Layout2 given to super with this panel itself.
        setLayout(this);

        // onStateChanged() sets up the overlay, labels, play field and widgets for the current
        // state; updateTheme() then applies the team colors.
        onStateChanged();
        updateTheme();
    }

    /**
     * Passes the row number straight to the play field as its garbage limit; entering COUNTDOWN
     * resets that limit to 0.
     */
    public void clearLine(int lineNumber)
    {
        playfield.setGarbageLimit(lineNumber);
    }

    /**
     * Only rules in the achievement registry, and only for keyboard players, show the unlock popup
     * and save progress to the owner's slot; any other rule does nothing here.
     */
    public void applyRule(Rule rule)
    {
        if (AchievementRegistry.ACHIEVEMENTS.contains(rule))
        {
            if (context instanceof KeyboardPlayer)
            {
                AchievementPanel.getInstance().onAchievementUnlocked(rule);
                rule.saveProgress(context.owner.slot);
            }
        }
    }

    /**
     * Reports a preferred size of 16 by 20 cells to the parent using the last cellSize; before any
     * attach this is 0 by 0.
     */
    public void onDetach(Panel parent)
    {
        parent.preferredWidth = cellSize*16;
        parent.preferredHeight = cellSize*20;
    }

    public void onAttach(Panel parent)
    {
        // The height must fit 21.75 cells: a 1.75-cell header, a 1-cell gap, 18 board rows and a
        // 1-cell margin. Example: height 435 gives cellSize 20.
        cellSize = height/21.75f;

        // When 17 cells (margin, board, gap and a 5-cell widget column) would overflow the
        // parent's width, this panel's width decides instead. Example: width 300 gives about
        // 17.65.
        if (cellSize*17f > parent.width)
            cellSize = width/17f;

        float cx = parent.x + cellSize;
        float cy = parent.y + cellSize*1;

        icon.setSize(cellSize*1.5f, cellSize*1.5f);
        icon.setPosition(cx, cy);

        nameLabel.setTextScale(cellSize*1.4f/TextLabel.getTotalHeight());
        nameLabel.setSize(cellSize*16f, cellSize*2f);
        nameLabel.setPosition(parent.x + cellSize*2.70f, parent.y + cellSize*0.75f);

        // The play area starts 1.75 cells down, below the icon and name row.
        cy = parent.y + cellSize*1.75f;

        // The board sits 1 cell in from the left and 2.75 cells down; the overlay and the
        // countdown label share this exact rectangle.
        playfield.setPosition(parent.x + cellSize, cy + cellSize);
        playfield.setSize(cellSize*10, cellSize*18);

        // overlay is laid over playfield
        overlay.setPosition(parent.x + cellSize, cy + cellSize);
        overlay.setSize(cellSize*10, cellSize*18);

        // countdown label is laid over playfield
        countdownLabel.setPosition(parent.x + cellSize, cy + cellSize);
        countdownLabel.setSize(cellSize*10, cellSize*18);

        // status label is laid over playfield
        statusLabel.setPosition(parent.x + cellSize, cy + cellSize*18*0.7f);
        statusLabel.setSize(cellSize*10, cellSize*2);
        statusLabel.setScale(cellSize*0.8f);

        // Widgets stack from the top of the play area in a column 12 cells right of the parent's
        // left edge. Each takes its height in cells plus one cell of gap. Example: heights 4 and 2
        // put the second widget 5 cells below the first.
        float py = cy;

        for (InfoPanel panel : widgets)
        {
            panel.layout(parent.x + cellSize*12f, py, cellSize);
            py += (panel.getHeight()+1)*cellSize;
        }

        // fadeAmount is 0 at cellSize 0.154 or less and 1 from 0.229; alpha is 0 at 0.064 or less
        // and 1 from 0.073. Very small cells therefore hide the labels and widgets.
        fadeAmount = MathUtil.clamp((cellSize - 0.154f)/0.075f, 0f, 1f);
        alpha = MathUtil.clamp((cellSize - 0.064f)/0.009f, 0f, 1f);

        // overlay alpha follows the width during team selection
        if (context.state == PlayerState.TEAM_SELECTION)
        {
            // Overlay is hidden at width 3.75 or less and fully shown from 6.25; the same rule is
            // in onStateChanged().
            float s = width/2.5f - 1.5f;
            overlay.setScale(MathUtil.clampFloat(s, 0f, 1f));
        }
    }

    /**
     * Tries the owner slot's bindings with the suffixes g, b, f, e, c and d in that order and
     * names the first nonzero key code. A 0 from every lookup gives the generic text.
     */
    private String getStartHint()
    {
        int keyCode = Lookup.getInt(context.owner.slot.code + "g");

        if (keyCode == 0)
            keyCode = Lookup.getInt(context.owner.slot.code + "b");
        if (keyCode == 0)
            keyCode = Lookup.getInt(context.owner.slot.code + "f");
        if (keyCode == 0)
            keyCode = Lookup.getInt(context.owner.slot.code + "e");
        if (keyCode == 0)
            keyCode = Lookup.getInt(context.owner.slot.code + "c");
        if (keyCode == 0)
            keyCode = Lookup.getInt(context.owner.slot.code + "d");

        if (keyCode == 0)
            return "Press any key to play";

        return "Press " + Keyboard.getKeyName(keyCode) + " to play";
    }

    /**
     * Also refreshes every widget once per update. Example: with scrollSpeed 2, animTime goes from
     * 0 to 1 over 1/(2*STEP) updates.
     */
    @Override
    public void update()
    {
        super.update();

        animTime = MathUtil.clampFloat(animTime + scrollSpeed*Clock.STEP, 0f, 1f);

        for (InfoPanel panel : widgets)
            panel.refresh();
    }

    /**
     * Makes update() raise animTime toward 1, fading in the backdrop drawn by background().
     */
    public void startScrollDown()
    {
        scrollSpeed = 2f;
    }

    /**
     * Returns a position, not a scale: the x of the play field's right edge, which is its left x
     * plus 10 cells.
     */
    public float getBoardScale()
    {
        return playfield.x + cellSize*10;
    }

    /**
     * Plays a praise sound only for exactly 5, 7 or 10 pending drops; other counts stay silent. It
     * then pushes nextBonus, fresh text and lastDropTime minus time to the widgets.
     */
    public void onShown()
    {
        // don't play any sounds if playfield is paused
        if (pauseDepth == 0)
        {
            switch (context.pendingDrops)
            {
            case 5:
                AudioPlayer.play(SoundEvent.IMPRESSIVE, soundVolume);
                break;

            case 7:
                AudioPlayer.play(SoundEvent.PERFECT, soundVolume);
                break;

            case 10:
                AudioPlayer.play(SoundEvent.GOD_LIKE, soundVolume);
                break;
            }
        }

        updateWidgetsTick(context.nextBonus);

        redrawWidgets();

        for (InfoPanel panel : widgets)
            panel.onTimeUpdate(context.lastDropTime - context.time);
    }

    /**
     * Horizontal center of the 10-cell-wide play field.
     */
    public float getPlayfieldCenterX()
    {
        return playfield.x + cellSize*10*0.5f;
    }

    /**
     * Measured from this panel's own x, 14 cells to the right.
     */
    public float getBoardX()
    {
        return x + cellSize*14;
    }

    /**
     * Walks the widgets as onAttach() does; throws if the rules list no PENDING_LINES widget, so
     * callers must only use it when one exists.
     */
    public float getPendingLinesY()
    {
        // Uses the same 1.75-cell start and per-widget step as onAttach(), but from this panel's
        // y. Example: a 4-cell widget listed first puts the label at y + 1.75 + 5 + 2.4 = y + 9.15
        // cells.
        float py = y + cellSize*1.75f;

        for (InfoPanel panel : widgets)
        {
            if (panel instanceof PendingLinesLabel)
                return py + cellSize*2.4f;

            py += (panel.getHeight()+1)*cellSize;
        }

        throw new NotImplementedException();
    }

    /**
     * Vertical center of a board row counted from the play field's top; row 0 lies half a cell
     * down.
     */
    public float getRowY(int row)
    {
        return playfield.y + cellSize*(row + 0.5f);
    }

    /**
     * While paused, both the gravity sound and the ghost update are skipped, so the ghost stays
     * where it was.
     */
    public void onRefresh()
    {
        // don't play any sounds if playfield is paused
        if (pauseDepth == 0)
        {
            AudioPlayer.play(SoundEvent.PIECE_GRAVITIZZLE, soundVolume);
            playfield.updateGhost(context.activePiece.offsetY);
        }
    }

    /**
     * Makes update() lower animTime back to 0 at speed 3, faster than startScrollDown() raises it.
     */
    public void startScrollUp()
    {
        scrollSpeed = -3f;
    }

    public void onRemoved()
    {
        context.removeListener(this);
    }

    /**
     * Moves the play field's top row to the player's nextBonus; the shrink sound ignores
     * soundVolume.
     */
    public void onHide()
    {
        playfield.setTopRow(context.nextBonus);

        // don't play any sounds if playfield is paused
        if (pauseDepth == 0)
            AudioPlayer.play(SoundEvent.PLAYFIELD_SHRUNK, 1.0f);
    }

    public void onSpeedBlocked()
    {
        // don't play any sounds if playfield is paused
        if (pauseDepth == 0)
            AudioPlayer.play(SoundEvent.BLOCKED_BY_SPEED_BLOCK, soundVolume);
    }

    /**
     * Opens the player menu for this board's owner and game through the panel's eventQueue.
     */
    @Override
    public void notifyListeners(float opacity, float parentAlpha)
    {
        PlayerContextMenus.showPlayerMenu(eventQueue, context.owner, context.game);
    }

    /**
     * Pushes a combo tick to every widget: state changes pass 0, and onShown() passes nextBonus.
     */
    public void updateWidgetsTick(int tick)
    {
        for (InfoPanel panel : widgets)
            panel.updateCombo(tick);
    }

    /**
     * Calls onShow() on every widget; it runs after line clears, ticks and player-count changes
     * and when entering COUNTDOWN or PLAYING.
     */
    public void notifyWidgetsFinish()
    {
        for (InfoPanel panel : widgets)
            panel.onShow();
    }

    /**
     * Resets the scroll, applies the new drop interval and shifts the rows up one before reloading
     * the grid and piece, so the ghost is computed against the raised board.
     */
    public void onScroll(int offset, int position, float dropInterval)
    {
        playfield.resetScroll();
        playfield.setDropInterval(dropInterval);
        playfield.shiftRowsUp(1);

        // set updated board to playfield
        playfield.setStaticGrid(context.board);
        // set updated piece to playfield
        playfield.setPiecePosition(context.activePiece.offsetX, context.activePiece.offsetY);

        // update ghost
        updateGhostPiece();

        redrawWidgets();
    }

    public void onScores(int[] removedLines)
    {
        // don't play any sounds if playfield is paused
        if (pauseDepth == 0)
            AudioPlayer.play(SoundEvent.LINE_CLEARED, soundVolume);

        // Removed rows are shifted one at a time in the order given; the player's fresh grid is
        // then loaded over the result.
        for (int row : removedLines)
            playfield.shiftRowsDown(row);

        // set updated board to playfield
        playfield.setStaticGrid(context.board);

        // update ghost
        updateGhostPiece();

        // notify widgets about game update
        notifyWidgetsFinish();
    }

    public void onFocus()
    {
        updateTheme();
    }

    /**
     * Uses the team's color, or white when the player has no team; the play field highlight is 60%
     * of it. Example: a team color of (1, 0.5, 0) gives a highlight of (0.6, 0.3, 0).
     */
    private void updateTheme()
    {
        float red = 1f;
        float green = 1f;
        float blue = 1f;

        if (context.teamSlot != null)
        {
            red = context.teamSlot.red;
            green = context.teamSlot.green;
            blue = context.teamSlot.blue;
        }

        nameLabel.setColor(red, green, blue);

        // update team colors of widgets
        for (InfoPanel panel : widgets)
            panel.render(red, green, blue, context.teamSlot);

        playfield.setHighlight(red*0.6f, green*0.6f, blue*0.6f);
        countdownLabel.setColor(red, green, blue);
        statusLabel.setColor(red, green, blue);
    }

    public void onTick(int tick)
    {
        // notify widgets about game update
        notifyWidgetsFinish();
    }

    /**
     * Only the first of nested pauses notifies the widgets. Example: pause, pause, resume leaves
     * the depth at 1, so the board is still paused.
     */
    public void pause()
    {
        pauseDepth++;

        if (pauseDepth == 1)
        {
            for (InfoPanel panel : widgets)
                panel.onPause();
        }
    }

    /**
     * Widgets resume only when the count returns to 0. A resume without a matching pause makes it
     * negative, and sounds then stay off until it is back at 0.
     */
    public void resume()
    {
        pauseDepth--;

        if (pauseDepth == 0)
        {
            for (InfoPanel panel : widgets)
                panel.onResume();
        }
    }

    /**
     * Drops all nesting at once, including a negative count. If the count is already 0, the
     * widgets are not told to resume again.
     */
    public void forceResume()
    {
        if (pauseDepth != 0)
        {
            pauseDepth = 0;

            for (InfoPanel panel : widgets)
                panel.onResume();
        }
    }

    /**
     * Runs every frame: sets the label and widget fades and the state-dependent text scale, draws
     * the scroll backdrop, then draws the children through super.
     */
    @Override
    public void background(boolean clip, float parentAlpha)
    {
        float y;

        // Base status scale; the away states pulse it below.
        statusLabel.setScale(alpha);

        switch (context.state)
        {
        case SPECTATING_AFK:
        case PREVIEWING:
            countdownLabel.setTextScale(cellSize*2.2f);
            // Pulses between 0.3 and 1.0 of alpha at 5 radians per second of EventQueue time.
            statusLabel.setScale(alpha*(0.65f + 0.35f*(float)Math.sin(EventQueue.getCurrentTime()*5)));
            break;

        case WAIT_JOIN:
            countdownLabel.setTextScale(cellSize*1.0f);
            break;

        case GAME_OVER:
            countdownLabel.setTextScale(cellSize*2.2f);
            break;

        case COUNTDOWN:
            // Example with countdownEnd 2 s ahead: 0.4 s in gives 1 + 1.6 = 2.6, shown as 2; from
            // 1 s on it shows 1, and after the end the clamp keeps it at 1.
            int num = (int)(1 + countdownEnd - EventQueue.getCurrentTime());

            if (num < 1)
                num = 1;

            countdownLabel.setText(num + "");
            // The scale shrinks from 5 cells toward 3 within each number, then jumps back.
            // Example: 1.6 s left with number 2 gives 5 - 0.8 = 4.2 cells. After the end it keeps
            // shrinking and reaches 0 at 1.5 s past countdownEnd.
            countdownLabel.setTextScale(cellSize*Math.max(0, 5.0f + (float)(countdownEnd - EventQueue.getCurrentTime() - num)*2));
            break;

        case PLAYING:
            if (context instanceof KeyboardPlayer)
                eventQueue.dirty = true;
            break;
        }

        // darkened backdrop while the scroll animation runs
        if (animTime > 0f)
        {
            // Eases animTime through a cosine curve into y. boostAlpha hits 1 once y reaches 0.25
            // and stretches the quad past the panel's edges by 10% of the width on the left and 5%
            // of the height at the top and bottom. Example: animTime 0.5 gives y 0.5.
            y = 0.5f - 0.5f*(float)Math.cos(animTime*Math.PI);
            float boostAlpha = Math.min(y*4f, 1f);

            // With clipping the backdrop peaks at 0.85 opacity, otherwise at full opacity, both
            // scaled by parentAlpha.
            if (clip)
                GL11.glColor4f(0f, 0f, 0f, 0.85f*y*parentAlpha);
            else
                GL11.glColor4f(0f, 0f, 0f, y*parentAlpha);

            GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex2f(-0.1f*boostAlpha*width, -boostAlpha*0.05f*height);
            GL11.glVertex2f(-0.1f*boostAlpha*width, height + boostAlpha*0.05f*height);
            GL11.glVertex2f(width + y*width*0.1f, height + boostAlpha*0.05f*height);
            GL11.glVertex2f(width + y*width*0.1f, -boostAlpha*0.05f*height);
            GL11.glEnd();
        }

        nameLabel.setScale(alpha);
        countdownLabel.setScale(alpha);

        for (InfoPanel panel : widgets)
            panel.setAlpha(fadeAmount, alpha);

        // Children draw after the backdrop, so it lies beneath them.
        super.background(clip, parentAlpha);
    }

    /**
     * Drops a clone of the active piece into the player's board so the real piece keeps its
     * offsets; the clone's resting offsets become the ghost position.
     */
    private void updateGhostPiece()
    {
        Tetromino ghost = context.activePiece.clone();
        ghost.dropInto(context.board);
        playfield.setGhostPosition(ghost.offsetX, ghost.offsetY);
    }

    /**
     * Called for a new piece. It refreshes every widget with the next piece's shape, the shown
     * piece, the board and ghost, and the widgets' drop timing.
     */
    public void onEvent(Tetromino piece)
    {
        // don't play any sounds if playfield is paused
        if (pauseDepth == 0)
        {
            // play sound for active piece
            AudioPlayer.play(SoundEvent.PIECE_INSERT, soundVolume);
        }

        updateWidgetBoard(context.nextPiece.shape);

        playfield.setPiece(context.activePiece.shape);
        playfield.setPiecePosition(context.activePiece.offsetX, context.activePiece.offsetY);

        // set updated board to playfield
        playfield.setStaticGrid(context.board);

        // update ghost
        updateGhostPiece();

        for (InfoPanel panel : widgets)
            panel.onTimeUpdate(context.lastDropTime - context.time);
    }

    /**
     * Redraws the widget text, plays the line-blocked sound when unpaused, then calls onShow() on
     * the widgets.
     */
    public void onPlayerCount(int count)
    {
        redrawWidgets();

        // don't play any sounds if playfield is paused
        if (pauseDepth == 0)
            AudioPlayer.play(SoundEvent.LINE_BLOCKED, soundVolume);

        notifyWidgetsFinish();
    }

    public void onPlayerUpdate(Player2 player, int team, int[] points)
    {

    }

    public void onPause()
    {
        redrawWidgets();
    }

    /**
     * The shape changed but the offsets were not reloaded, so only the shape and ghost are
     * refreshed.
     */
    public void refreshBoard()
    {
        playfield.setPiece(context.activePiece.shape);
        updateGhostPiece();
    }

    public void onSelect()
    {
        playfield.setPiece(context.activePiece.shape);
        updateGhostPiece();
    }

    /**
     * Same refresh as onSelect(): new shape, then the ghost recomputed against the player's board.
     */
    public void onRotate180()
    {
        playfield.setPiece(context.activePiece.shape);
        updateGhostPiece();
    }

    /**
     * The position changed without a shape change, so the offsets and ghost are updated but the
     * shape is kept.
     */
    public void onPress()
    {
        playfield.setPiecePosition(context.activePiece.offsetX, context.activePiece.offsetY);
        updateGhostPiece();
    }

    /**
     * Every widget receives the shape, not only the next-piece panel.
     */
    private void updateWidgetBoard(int[][] shape)
    {
        for (InfoPanel panel : widgets)
            panel.setPiece(shape);
    }

    /**
     * Refreshes contents of all widgets.
     */
    private void redrawWidgets()
    {
        for (InfoPanel panel : widgets)
            panel.refreshText();
    }

    /**
     * Resets the view for the player's new state; any state without a case leaves the view as it
     * was.
     */
    public void onStateChanged()
    {
        switch (context.state)
        {
        case TEAM_SELECTION:
            // Example: width 5 gives 2 - 1.5 = 0.5, a half-scaled overlay.
            float s = width/2.5f - 1.5f;
            overlay.setScale(MathUtil.clampFloat(s, 0f, 1f));

            playfield.setFlash(1f);
            playfield.setBrightness(0.0f);

            countdownLabel.setText("");
            statusLabel.setText("");
            updateWidgetsTick(0);
            break;

        case GAME_OVER_UNRANKED:
            overlay.setScale(0f);

            countdownLabel.setText("");
            statusLabel.setText("");
            playfield.setStaticGrid(context.board);
            playfield.setFlash(1f);
            playfield.setBrightness(0.5f);

            // Game-over boards keep only the final grid: the piece becomes an all-zero 4x4 shape
            // and the widgets are cleared.
            playfield.setPiece(new int[4][4]);

            for (InfoPanel panel : widgets)
                panel.clearContent();
            break;

        case WAIT_JOIN:
            overlay.setScale(0f);

            playfield.setFlash(1f);
            playfield.setBrightness(0.0f);

            if (context.game.state != MatchState.EMPTY)
                countdownLabel.setText("Waiting for\nnext round");
            else
                countdownLabel.setText("Waiting for\nfree slot");

            statusLabel.setText("");
            updateWidgetsTick(0);
            break;

        case GAME_OVER:
            overlay.setScale(0f);

            statusLabel.setText("");

            // The player wins when the rules report this player finished, or when ranked first
            // among more than one player; a lone player ranked 1 who has not finished sees "Game
            // over".
            if (context.game.rules.isFinished(context) ||
               (context.getRank() == 1 && context.game.players.size() > 1))
            {
                countdownLabel.setText("Winner");
            }
            else
            {
                countdownLabel.setText("Game\nover");

                // The place text appears only with three or more players and a positive rank.
                if (context.game.players.size() > 2 && context.getRank() > 0)
                    statusLabel.setText(MathUtil.ordinalSuffix(context.getRank()) + " place");
            }

            playfield.setStaticGrid(context.board);
            playfield.setFlash(1f);
            playfield.setBrightness(0.6f);

            playfield.setPiece(new int[4][4]);

            for (InfoPanel panel : widgets)
                panel.clearContent();
            break;

        case PREVIEWING:
        case SPECTATING_AFK:
            playfield.setFlash(1f);
            playfield.setBrightness(0.5f);

            playfield.setPiece(new int[4][4]);
            overlay.setScale(0f);

            for (InfoPanel panel : widgets)
                panel.clearContent();

            countdownLabel.setText("Away");

            // suggest key to rejoin game
            if (context instanceof KeyboardPlayer)
                statusLabel.setText(getStartHint());
            else
                statusLabel.setText("");

            updateWidgetsTick(0);
            break;

        case COUNTDOWN:
            overlay.setScale(0f);

            countdownLabel.setText("");
            // background() reads this end time against EventQueue time to pick the shown number.
            countdownEnd = EventQueue.getCurrentTime() + 2;

            playfield.resetScroll();

            playfield.setFlash(0f);
            playfield.setBrightness(0.75f);
            // Clears any garbage limit set by clearLine() before the new round.
            playfield.setGarbageLimit(0);

            // set updated board to playfield
            playfield.setStaticGrid(context.board);

            // update next piece widget
            updateWidgetBoard(context.nextPiece.shape);

            // set updated piece to playfield
            playfield.setPiece(context.activePiece.shape);
            playfield.setPiecePosition(context.activePiece.offsetX, context.activePiece.offsetY);
            playfield.setTopRow(0);

            // Widgets reset before the redraw and onShow(), so those calls show fresh values.
            for (InfoPanel panel : widgets)
                panel.onReset();

            redrawWidgets();

            // notify widgets about game update
            notifyWidgetsFinish();

            // update ghost
            updateGhostPiece();
            statusLabel.setText("");

            updateWidgetsTick(0);
            break;

        // Unlike COUNTDOWN, the widgets are not reset here, so their values carry over; only the
        // view is reloaded from the player.
        case PLAYING:
            overlay.setScale(0f);
            countdownLabel.setText("");
            statusLabel.setText("");

            playfield.resetScroll();

            // set updated board to playfield
            playfield.setStaticGrid(context.board);

            // set updated piece to playfield
            playfield.setPiecePosition(context.activePiece.offsetX, context.activePiece.offsetY);
            playfield.setPiece(context.activePiece.shape);

            // update ghost
            updateGhostPiece();

            redrawWidgets();

            // notify widgets about game update
            notifyWidgetsFinish();

            playfield.setTopRow(0);
            playfield.setFlash(0f);
            playfield.setBrightness(1f);

            updateWidgetsTick(0);
            break;
        }
    }

    public static float getBoardScaleFactor()
    {
        return 0.7816092f;
    }

    @Override
    public boolean isHittable()
    {
        return false;
    }

    /**
     * During team selection this puts the screen's focus on the first team's button; without a
     * screen it does nothing.
     */
    @Override
    public void updateBounds()
    {
        if (context.state == PlayerState.TEAM_SELECTION && getScreen() != null)
            getScreen().setActive(defaultButton);
    }

    // The remaining ChallengeListener events change nothing on the board.

    public void onEnter()
    {
    }

    public void onRecords()
    {
    }

    public void onSubmit()
    {
    }

    public void onRestart()
    {
    }

    public void onStart()
    {
    }
}
