/*
 * Lists rooms as RoomEntry rows in a vertical grid inside a scroll pane below a spacer, and shows
 * a help label when the list is empty. addRoom refreshes the entry for the same Room object or
 * creates a new one. sortAndLinkRooms then orders entries by priority and name and rebuilds the
 * up/down chain used for keyboard navigation. Clicking an entry makes it selectedEntry and
 * notifies this panel's listeners; removing the selected room clears the selection and notifies
 * them as well. The class also holds the sin/cos tables entries use to draw rings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class RoomListPanel extends Panel {
	
	@Override
	public void onAttach() {
		updateBounds();
	}
	
	public RoomListPanel() {
		super(new Layout());
		selectedEntry = null;

		roomContainer = new Panel(new GridLayout(Axis.Y, 0.1f));
		this.add(new Spacer(5.f-0.5f, 0), Layout.topKey);
		this.add(new ScrollPane(roomContainer), Layout.centerKey);

		emptyLabel = new Label("No open rooms available."
				+"\n\nClick \"New Room\" to open one.");
		emptyLabel.setTextScale(0.24f);
		emptyLabel.setAlignment(TextAlign.CENTER);
	}
	
	/**
	 * Sorts by ascending priority, with ties broken by name, then relinks up/down in that order so
	 * navigation follows the sorted list; the first entry's up becomes null.
	 */
	public void sortAndLinkRooms() {
		Collections.sort(roomContainer.children, new Comparator() {
			/**
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			public int compare(Object o1, Object o2) {
				return compareRooms((RoomEntry)o1, (RoomEntry)o2);
			}
			
			public int compareRooms(RoomEntry entryA, RoomEntry entryB) {
				RoomBase roomA = (RoomBase) entryA.getRoom();
				RoomBase roomB = (RoomBase) entryB.getRoom();
				
				if (roomA.priority != roomB.priority)
					return roomA.priority-roomB.priority;
				return roomA.name.compareTo(roomB.name);
			}
		});
		
		Widget last = null;
		for (Widget widget : (ArrayList<Widget>)roomContainer.children) {
			widget.up = last;
			if (last != null)
				last.down = widget;
			last = widget;
		}
		roomContainer.invalidate();
	}
	
	@Override
	public boolean isHittable() {
		return visible;
	}
	
	public Room getSelectedRoom() {
		if (selectedEntry == null)
			return null;
		
		return selectedEntry.getRoom();
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);
		this.emptyLabel.setSize(w, h);
	}
	
	public void removeRoom(Room room) {
		// Iterates over a clone because entries are removed inside the loop; neighbours are joined
		// first so navigation skips the removed entry.
		for (RoomEntry entry : (ArrayList<RoomEntry>)roomContainer.children.clone()) {
			if (entry.getRoom() != room)
				continue;

			if (entry.up != null && entry.up.down == entry)
				entry.up.down = entry.down;
			if (entry.down != null && entry.down.up == entry)
				entry.down.up = entry.up;
			roomContainer.remove(entry);
			remove(entry);
			
			if (entry == selectedEntry) {
				selectedEntry = null;
				for (ClickListener listener : listeners) {
					listener.accept(this);
				}
			}
		}
	}

	@Override
	public void setEventQueue(EventQueue eventQueue) {
		super.setEventQueue(eventQueue);
		this.emptyLabel.setEventQueue(eventQueue);
	}

	public void addRoom(Room room) {
		// Entries match by object identity; a match only refreshes and resorts, so each entry gets
		// its click listener just once.
		for (Widget widget : (ArrayList<Widget>)roomContainer.children) {
			RoomEntry entry = (RoomEntry)widget;
			if (entry.getRoom() == room) {
				entry.setRoom(room);
				sortAndLinkRooms();
				return;
			}
		}
		
		RoomEntry entry = new RoomEntry(this, this, room);
		roomContainer.add(entry, Anchor.ZOOM);
		sortAndLinkRooms();
		
		entry.addListener(new ClickListener() {
			public void accept(Widget widget) {
				selectedEntry = (RoomEntry)widget;
				for (ClickListener listener : listeners) {
					listener.accept(RoomListPanel.this);
				}
			}
		});
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
		// Focuses the selected entry if there is one, otherwise the first child; with no entries,
		// the active widget is left unchanged.
		if (roomContainer.children.size() > 0) {
			if (selectedEntry != null) {
				getScreen().setActive(selectedEntry);
				return;
			}
			getScreen().setActive((Widget)roomContainer.children.get(0));
		}
	}
	
	public void removeListener(ClickListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		emptyLabel.setPosition(x, y);
	}
	
	public void addListener(ClickListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void background(boolean hover, float alpha) {
		super.background(hover, alpha);
		// emptyLabel is never added as a child; its size, position and event queue are forwarded
		// by the overrides here, and it is drawn only when there are no entries.
		if (roomContainer.children.size() == 0)
			emptyLabel.background(hover, alpha);
	}
	
	/**
	 * 33 samples over 32 intervals make index 32 repeat index 0, closing the circle; cos is
	 * negated, so index 0 lies at (0, -1).
	 */
	private static final int SEGMENTS = 33;
	private static final float[] sinTable = new float[SEGMENTS];
	private static final float[] cosTable = new float[SEGMENTS];
	
	static {
		for (int i = 0; i < SEGMENTS; ++i) {
			sinTable[i] = (float)Math.sin(2*Math.PI*i/(SEGMENTS-1));
			cosTable[i] = -(float)Math.cos(2*Math.PI*i/(SEGMENTS-1));
		}
	}

	public static float[] getSinTable() {
		return sinTable;
	}

	public static float[] getCosTable() {
		return cosTable;
	}

	public Panel roomContainer;
	public List<ClickListener> listeners = new LinkedList<ClickListener>();
	public Label emptyLabel;
	public RoomEntry selectedEntry;
}
