/*
 * Renders one room as a selectable row of a RoomListPanel: name, occupancy bar, mode text and
 * players label, plus a ring with the minimum player count and a struck-through ring when the room
 * is closed or full. A mouse press, Return, or Space armed by handleKey and then released through
 * onKeyPress all call notifyListeners, which hands this entry to every ClickListener;
 * RoomListPanel uses that to select it. update eases hoverProgress up while focused or selected
 * and down otherwise, and background turns it into the highlight alpha. Players allowed both to
 * occupy and to recruit in the room get extra actions, including a confirmed force-close.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public final class RoomEntry extends Panel {

	/**
	 * Code 28 fires the listeners with zero coordinates and consumes the key; any other key is
	 * left for other handlers.
	 */
	@Override
	public boolean handleNavigationKey(Widget widget, int keyCode, char keyChar) {
		// Return key
		if (keyCode == 28) {
			notifyListeners(0, 0);
			return true;
		}
		return false;
	}
	
	/**
	 * Space only arms spaceHeld here; the listeners fire later in onKeyPress, and only while it is
	 * still armed.
	 */
	@Override
	public boolean handleKey(Widget widget, int keyCode) {
		// Space key
		if (keyCode == 57) {
			spaceHeld = true;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isHittable() {
		return visible;
	}

	/**
	 * Clearing spaceHeld on hide keeps an armed Space from firing after the entry is shown again,
	 * and drops the highlight it forces.
	 */
	@Override
	public void notifyHidden() {
		super.notifyHidden();
		spaceHeld = false;
	}

	/**
	 * Widens the entry to the horizontal span of its fourth-level ancestor; if any ancestor in
	 * that chain is null, the bounds from the layout stay as they are.
	 */
	@Override
	public void updateBounds() {
		super.updateBounds();
		if (super.parent != null)
		if (super.parent.parent != null)
		if (super.parent.parent.parent != null)
		if (super.parent.parent.parent.parent != null) {
			left = super.parent.parent.parent.parent.left;
			right = super.parent.parent.parent.parent.right;
		}
	}
	
	/**
	 * roomList and panel are kept in separate fields; selection checks and highlighting read
	 * ownerPanel.
	 */
	public RoomEntry(RoomListPanel roomList, RoomListPanel panel, final Room room) {
		super(new Layout());
		
		this.roomListPanel = roomList;
		listeners = new LinkedList<ClickListener>();
		nameLabel = new Label();
		modeLabel = new Label("");
		playersLabel = new Label("Players");
		occupancyBar = new ProgressBar(0, 1);
		hoverProgress = 0;
		ownerPanel = panel;
		
		nameLabel.setColor(1, 1, 1);
		modeLabel.setColor(1, 1, 1);
		modeLabel.setTextScale(0.2f);
		playersLabel.setColor(1, 1, 1);
		playersLabel.setTextScale(0.2f);

		Panel panTop = new Panel(new Layout());
		panTop.add(nameLabel, Layout.centerKey);
		panTop.add(playersLabel, Layout.rightKey);
		panTop.add(new Margin(occupancyBar, 0.1f, 0.1f, 1.35f, 0.1f), Layout.topKey);
		panTop.add(modeLabel, Layout.bottomKey);
		add(new Margin(panTop, 0.1f, 0.05f, 0.1f, 0.1f), Layout.centerKey);
		
		// Actions are added only when RankUtils allows player 1's session both to occupy and to
		// recruit in the room; the "Created by" line appears only if the room has a name.
		final Player2 player = Game.instance.getSession(PlayerSlot.PLAYER_1);
		if (RankUtils.canOccupy(player, room)) {
			if (RankUtils.canRecruit(player, room)) {
				List<DecodedIcon> buttons = new ArrayList<DecodedIcon>();
				if (((RoomBase) room).hasName()) {
					final Panel creation = Decorator.createThreePanel(
							new Label("Created by ", FontSize.CONTEXT_MENU_LABEL),
							new Avatars(room.description, 0.25f, 0.25f),
							new Label(((RoomBase) room).name, FontSize.CONTEXT_MENU_LABEL));
					buttons.add(new DecodedIcon(new Margin(creation, 0.125f), Integer.valueOf(0), null));
				}
				buttons.add(new DecodedIcon("Close room", Integer.valueOf(1), new Runnable() {
					// Force-close asks for confirmation first; the dialog is hidden on any answer,
					// and the packet is sent only for result code 0.
					public void run() {
						eventQueue.createAndAddMenu(DialogType.QUESTION, "Are you sure you want to force-close this room?",
								Dialog.yesNoButtons, new ClickListener() {
							public void accept(Widget sender) {
								eventQueue.hidePage((Dialog)sender);
								if (((Dialog)sender).getResultCode() == 0) {
									room.sendPacket(new SlotEvent(player, SlotAction.FORCE_CLOSE_ROOM));
								}
							}
						});
					}
				}));
				
				addActions(buttons.toArray(new DecodedIcon[0]));
			}
		}
		
		setRoom(room);
	}
	
	public void setRoom(Room room) {
		this.room = room;
		nameLabel.setText(this.room.name);
		// Occupancy is 1-1/(1+0.1n²) for n joined players, so it rises toward 1 without reaching
		// it; n=0 gives 0, and n=3 gives 1-1/1.9, about 0.47.
		occupancyBar.setValue(1-1/(1+0.1f*(float)Math.pow(((RoomBase) this.room).getJoinedCount(), 2)));
		modeLabel.setText(GameModeRegistry.getModeName(this.room.rules)+" mode");
		
		// Integer.MAX_VALUE means no minimum, which gets an empty, zero-alpha label; counts of 100
		// or more use a smaller text scale.
		if (this.room.minPlayers != Integer.MAX_VALUE) {
			playerCountText = new TextLabel(Integer.toString(this.room.minPlayers),
					1, 1, 1, 1, this.room.minPlayers < 100 ? 0.32f : 0.23f);
		} else {
			playerCountText = new TextLabel("", 1, 1, 1, 0, 0.43f);
		}
	}
	
	public Room getRoom() {
		return room;
	}
	
	public void addListener(ClickListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(ClickListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void onMouseDown(float mouseX, float mouseY) {
		notifyListeners(mouseX, mouseY);
	}

	@Override
	public void notifyListeners(float mouseX, float mouseY) {
		for (ClickListener listener : listeners) {
			listener.accept(this);
		}
	}
	
	@Override
	public void update() {
		// The highlight rises at 10 steps per tick and falls at 2, so it appears five times faster
		// than it fades; the clamp keeps it in 0..1.
		if ((hasFocus || (ownerPanel.getSelectedRoom() == room)) && isVisible())
			hoverProgress += Clock.STEP*10;
		else
			hoverProgress -= Clock.STEP*2;
		hoverProgress = MathUtil.clamp(hoverProgress, 0, 1);
	}

	@Override
	public void onKeyPress(int keycode) {
		// Space key
		if (keycode == 57) {
			// Clearing the flag before notifying makes each armed press fire exactly once.
			if (spaceHeld) {
				spaceHeld = false;
				notifyListeners(0, 0);
			}
		}
	}

	@Override
	public void background(boolean hover, float alpha) {
		boolean selected = ownerPanel.getSelectedRoom() == room;
		
		// The quad's alpha comes from MathUtil.alphaFor, fed with hoverProgress and whether the
		// row is hovered, has Space held, or is selected.
		GL11.glColor4f(1, 1, 1, alpha*MathUtil.alphaFor(hoverProgress, hover || spaceHeld || selected));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(0, 0);
		GL11.glVertex2f(width, 0);
		GL11.glVertex2f(width, height);
		GL11.glVertex2f(0, height);
		GL11.glEnd();
		// Line smoothing on for the stripes and rings drawn on top of the quad.
		EventQueue.enableLineSmooth();
		
		// cornerRadius is reused. First it is the stripe offset, growing by 0.12 per team. Then it
		// is the x position of each ring centre, moving left by 0.65 for each ring drawn.
		float cornerRadius = 0.15f;
		
		//Team-colored corner stripes
		if (room.teamsEnabled) {
			GL11.glBegin(GL11.GL_LINES);
			for (Team team : Team.values()) {
				GL11.glColor4f(team.red, team.green, team.blue,
						(0.15f+0.15f*hoverProgress)*alpha);
				GL11.glVertex2f(width-2.5f*cornerRadius, height);
				GL11.glVertex2f(width, height-cornerRadius);
				cornerRadius += 0.12f;
			}
			GL11.glEnd();
		}

		// The first ring centre sits 0.4 in from the right edge.
		cornerRadius = width-0.4f;
		if (room.minPlayers != Integer.MAX_VALUE) {
			//Ring around the number
			GL11.glColor4f(1, 1, 1, alpha);
			// The ring is a filled strip between radii 0.26 and 0.28, built from the shared
			// sin/cos tables, with an outline loop on each edge drawn under line smoothing.
			GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
			for (int i = 0; i < SEGMENTS; i++) {
				GL11.glVertex2f(cornerRadius+0.26f*RoomListPanel.getSinTable()[i],
						height/2+0.26f*RoomListPanel.getCosTable()[i]);
				GL11.glVertex2f(cornerRadius+0.28f*RoomListPanel.getSinTable()[i],
						height/2+0.28f*RoomListPanel.getCosTable()[i]);
			}
			GL11.glEnd();
			
			GL11.glBegin(GL11.GL_LINE_LOOP);
			for (int i = 0; i < SEGMENTS; i++) {
				GL11.glVertex2f(cornerRadius+0.26f*RoomListPanel.getSinTable()[i],
						height/2+0.26f*RoomListPanel.getCosTable()[i]);
			}
			GL11.glEnd();
			
			GL11.glBegin(GL11.GL_LINE_LOOP);
			for (int i = 0; i < SEGMENTS; i++) {
				GL11.glVertex2f(cornerRadius+0.28f*RoomListPanel.getSinTable()[i],
						height/2+0.28f*RoomListPanel.getCosTable()[i]);
			}
			GL11.glEnd();
			
			GL11.glPushMatrix();
			
			// Centres the count text horizontally on the ring and offsets it by half its
			// baseline-scaled height so it sits mid-ring vertically.
			GL11.glTranslatef(cornerRadius-0.5f*playerCountText.getTextWidth(),
					height/2f-0.03f+TextLabel.baselineRatio*playerCountText.getHeight()*0.5f, 0);
			playerCountText.background(hover, alpha);
			
			GL11.glPopMatrix();
			cornerRadius -= 0.65f;
		}
		// This second ring marks rooms that are not open to join or whose joined count has reached
		// maxPlayers; when the count ring is shown, it sits 0.65 to its left.
		if (!room.openJoin || ((RoomBase) room).getJoinedCount() >= room.maxPlayers) {
			GL11.glColor4f(1, 1, 1, alpha);
			GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
			for (int i = 0; i < SEGMENTS; i++) {
				GL11.glVertex2f(cornerRadius+0.26f*RoomListPanel.getSinTable()[i],
						height/2+0.26f*RoomListPanel.getCosTable()[i]);
				GL11.glVertex2f(cornerRadius+0.28f*RoomListPanel.getSinTable()[i],
						height/2+0.28f*RoomListPanel.getCosTable()[i]);
			}
			GL11.glEnd();
			
			GL11.glBegin(GL11.GL_LINE_LOOP);
			for (int i = 0; i < SEGMENTS; i++) {
				GL11.glVertex2f(cornerRadius+0.26f*RoomListPanel.getSinTable()[i],
						height/2+0.26f*RoomListPanel.getCosTable()[i]);
			}
			GL11.glEnd();
			
			GL11.glBegin(GL11.GL_LINE_LOOP);
			for (int i = 0; i < SEGMENTS; i++) {
				GL11.glVertex2f(cornerRadius+0.28f*RoomListPanel.getSinTable()[i],
						height/2+0.28f*RoomListPanel.getCosTable()[i]);
			}
			GL11.glEnd();
			
			//Diagonal bar through the ring
			float size = 0.27f;
			// e is cos 45°, so the bar crosses the ring diagonally with half-length 0.27, just
			// past the outer radius; the ±0.01 offsets give it its width.
			float e = (float)Math.sqrt(2)/2;
			
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(cornerRadius+size*e-0.01f, height/2-size*e-0.01f);
			GL11.glVertex2f(cornerRadius-size*e-0.01f, height/2+size*e-0.01f);
			GL11.glVertex2f(cornerRadius-size*e+0.01f, height/2+size*e+0.01f);
			GL11.glVertex2f(cornerRadius+size*e+0.01f, height/2-size*e+0.01f);
			GL11.glEnd();
			
			// Lines along both long sides of the bar, drawn with line smoothing on.
			GL11.glBegin(GL11.GL_LINES);
			GL11.glVertex2f(cornerRadius+size*e-0.01f, height/2-size*e-0.01f);
			GL11.glVertex2f(cornerRadius-size*e-0.01f, height/2+size*e-0.01f);
			GL11.glVertex2f(cornerRadius+size*e+0.01f, height/2-size*e+0.01f);
			GL11.glVertex2f(cornerRadius-size*e+0.01f, height/2+size*e+0.01f);
			GL11.glEnd();
			
			cornerRadius -= 0.65f;
		}
		
		// Called last so whatever the superclass draws lands on top of the stripes and rings.
		super.background(hover, alpha);
	}

	public final RoomListPanel roomListPanel;
	public List<ClickListener> listeners;
	public Room room;
	public float hoverProgress;
	public TextLabel playerCountText;
	public boolean spaceHeld;
	public Label nameLabel, modeLabel, playersLabel;
	public ProgressBar occupancyBar;
	public RoomListPanel ownerPanel;
	/**
	 * One ring vertex per table entry; the tables end on a repeat of their first point, which
	 * closes the strip.
	 */
	private static final int SEGMENTS = RoomListPanel.getSinTable().length;
}
