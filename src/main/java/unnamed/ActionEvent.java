package unnamed;

import org.lwjgl.opengl.GL11;

/**
 * Represents a context menu screen that appears at a specific position on the screen.
 * Displays a list of labeled actions or elements, links the items for keyboard navigation,
 * and closes on key code 1, mouse presses and mouse movement.
 */
public final class ActionEvent extends BaseScreen {
	
    private boolean overflowsBottom;
    private MenuAlignment alignment;
    private DecodedIcon[] entries;
    private Widget[] items;
    private BorderPanel menuPanel;
    private float menuWidth;
    private float anchorY;

	/**
     * Creates a new context menu at the specified anchor position.
     *
     * @param alignment The alignment of the menu.
     * @param anchorX The x-coordinate of the anchor point.
     * @param anchorY The y-coordinate of the anchor point.
     * @param items The entries for each menu item.
     * @param specialItems Widgets drawn together with the menu at their parents' positions.
     */
    public ActionEvent(MenuAlignment alignment, float anchorX, float anchorY, DecodedIcon[] items, Widget... specialItems) {
        this.overflowsBottom = false;
        this.entries = items;
        this.items = specialItems;
        // menuWidth holds the anchor x coordinate; NaN in either anchor means the mouse position,
        // resolved in onClose.
        this.menuWidth = anchorX;
        this.anchorY = anchorY;
        this.alignment = alignment;
    }

	/**
     * Convenience constructor for a context menu at the mouse cursor location.
     *
     * @param items The entries for each menu item.
     */
    public ActionEvent(DecodedIcon... items) {
        // NaN anchors are replaced by the mouse position when the menu is built.
        this(MenuAlignment.LEFT_TOP, Float.NaN, Float.NaN, items);
    }

	/**
	 * Set to the first built entry in onClose; updateBounds gives it focus. It is null before the
	 * menu is built.
	 */
	private Widget firstItem;

	/**
     * Dismisses the menu when key code 1 is pressed.
     *
     * @param source The widget receiving the key.
     * @param keyCode The key code of the key pressed.
     * @param ch The character typed, if applicable.
     * @return {@code true} if the key closed the menu, otherwise {@code false}.
     */
    @Override 
    public boolean onKeyTyped(Widget source, int keyCode, char ch) {
        // Other keys return false so they are not consumed by the menu.
        if (keyCode == 1) {
            this.eventQueue.popMenu(this);
            return true;
        }
        return false;
    }

	/**
     * Applies the GL transform to bring the menu to the front layer.
     */
    @Override 
    public void applyTransform() {
        GL11.glTranslatef(0.0f, 0.0f, 20.0f);
    }

	/**
     * Renders all extra widgets offset to match their parents' positions, then the menu.
     *
     * @param noBackdrop Whether the backdrop should be disabled.
     * @param partialTicks Passed on to the rendered widgets.
     */
    @Override 
    public void background(boolean noBackdrop, float partialTicks) {
        Widget[] items;
        for (int length = (items = this.items).length, i = 0; i < length; ++i) {
            Widget widget = items[i];
            // The matching call below applies the negated offset, restoring the origin so each
            // widget is offset only by its own parent.
            GL11.glTranslatef(widget.parent.x - this.x, widget.parent.y - this.y, 0.0f);
            widget.render(noBackdrop, partialTicks);
            GL11.glTranslatef(-widget.parent.x + this.x, -widget.parent.y + this.y, 0.0f);
        }
        // Extra widgets are drawn before the menu, so the menu is drawn after them.
        super.background(noBackdrop, partialTicks);
    }

	/**
     * Returns whether this screen is considered fully opaque.
     *
     * @return {@code true}.
     */
    @Override 
    public boolean isHittable() {
        return true;
    }

	/**
     * Returns whether this screen is considered fully transparent.
     *
     * @return {@code true}.
     */
    @Override 
    public boolean isTransparent() {
        return true;
    }

	/**
     * Returns whether this screen should block interaction with underlying screens.
     *
     * @return {@code false}.
     */
    @Override
    public boolean isBlocking() {
        return false;
    }

	/**
     * Returns the bottom inset value.
     *
     * @return {@code 0.8}.
     */
    @Override 
    public float getBottomInset() {
        return 0.8f;
    }

	/**
     * Returns the opacity multiplier.
     *
     * @return {@code 0.5}.
     */
    @Override 
    public float getOpacity() {
        return 0.5f;
    }

	/**
     * Plays no transition sound when opening the menu.
     */
    @Override public void playTransitionSound() {
    }

	/**
     * Gives keyboard focus to the first item.
     */
    @Override 
    public void updateBounds() {
        this.setActive(this.firstItem);
    }

	/**
     * Closes the context menu on a press.
     */
    @Override 
    public void onMouseDown(float x, float y) {
        this.eventQueue.popMenu(this);
    }

	/**
     * Called when the mouse is moved. Closes the menu.
     */
    @Override
    public void onMouseMove(float mouseX, float mouseY) {
        this.eventQueue.popMenu(this);
    }

	/**
     * Positions the menu box next to its anchor, placing it on the other side of the
     * anchor where it would run past the screen edge, and never above the screen top.
     */
    @Override
    public void arrange() {
        // BaseScreen's constructor sizes the screen (Panel.setSize arranges) before onClose builds the menu.
        if (this.menuPanel == null) return;
        // measure must run first so the size values read below reflect the built content.
        this.menuPanel.measure();
        this.menuPanel.setSize(this.menuPanel.preferredWidth, this.menuPanel.preferredHeight);
            switch (this.alignment) {
            case LEFT_TOP:
                {
                	float menuX;
                	float minY;
                    // Opens right of the anchor if it ends before the screen's right edge,
                    // otherwise left of it.
                    if (this.menuWidth + this.menuPanel.preferredWidth < this.x + this.width) {
                        menuX = this.menuWidth;
                        minY = this.y;
                    } else {
                        menuX = this.menuWidth - this.menuPanel.preferredWidth;
                        minY = this.y;
                    }
                    // Below the anchor if it fits, otherwise above it. Math.max keeps the top edge
                    // at or below this.y. Example: y 0, height 10, anchorY 8, menu height 3: 11 ≥
                    // 10, so it is placed at 5.
                    this.menuPanel.setPosition(menuX, Math.max(minY, (this.anchorY + this.menuPanel.preferredHeight < this.y + this.height) ? this.anchorY : (this.anchorY - this.menuPanel.preferredHeight)));
                    // Read by DropdownPanel through isOverflowing to grow the panel upward.
                    this.overflowsBottom = (this.anchorY + this.menuPanel.preferredHeight >= this.y + this.height);
                    return;
                }
            case RIGHT_TOP:
                // Ends at the anchor if that stays right of this.x, otherwise opens rightward.
                // Falls through so the flag below is still set.
                this.menuPanel.setPosition((this.menuWidth - this.menuPanel.preferredWidth >= this.x) ? (this.menuWidth - this.menuPanel.preferredWidth) : this.menuWidth, Math.max(this.y, (this.anchorY + this.menuPanel.preferredHeight < this.y + this.height) ? this.anchorY : (this.anchorY - this.menuPanel.preferredHeight)));
            default:
            	break;
            }
            this.overflowsBottom = (this.anchorY + this.menuPanel.preferredHeight >= this.y + this.height);
    }

	/**
     * Builds the menu: adds all items to a grid panel, separating groups with spacers,
     * links them for keyboard navigation and wraps them in a styled background panel.
     */
    @Override 
    public void onClose() {
        // Precondition: entries must be non-empty, since the first group is read from index 0.
        this.setLayout(new EmptyListener());
        final Panel menuItemsPanel = new Panel(new GridLayout(Axis.Y, 0.0f));
        int lastGroup = (int)this.entries[0].second;
        Widget lastItem = null;
        DecodedIcon[] entries;
        for (int length = (entries = this.entries).length, i = 0; i < length; ++i) {
            final DecodedIcon entry = entries[i];
            // A separator goes in only between consecutive entries of different groups; a group
            // value that reappears later gets another one.
            if ((int)entry.second != lastGroup) {
                menuItemsPanel.add(new BorderPanel(new Spacer(), 0.0f, 0.0f, ShadeStyle.NONE, false, 1), Anchor.ZOOM);
                lastGroup = (int)entry.second;
            }
            Widget item2;
            if (entry.first instanceof String) {
                if (entry.third != null) {
                    // A non-null third element must be a Runnable, or the cast throws.
                    final Runnable action = (Runnable)entry.third;
                    item2 = new LinkButton((String)entry.first, new ClickListener() {
                        public void accept(Widget source) {
                            // The menu is popped before the action runs, so the action sees the
                            // menu already closed.
                            eventQueue.popMenu(ActionEvent.this);
                            action.run();
                        }
                    });
                }
                else {
                    // An entry with no action becomes a plain label with a 0.125 margin.
                    item2 = new Margin(new Label((String)entry.first, FontSize.CONTEXT_MENU_LABEL), 0.125f);
                }
            }
            else {
                if (!(entry.first instanceof Widget)) {
                    // Only String and Widget entries are accepted; any other type fails the build.
                    throw new RuntimeException();
                }
                item2 = (Widget)entry.first;
            }
            if (this.firstItem == null) {
                this.firstItem = item2;
            }
            // Builds a chain for up and down navigation. The first item's up is null and the last
            // item's down is never set.
            item2.setUp(lastItem);
            if (lastItem != null) {
                lastItem.setDown(item2);
            }
            lastItem = item2;
            menuItemsPanel.add(item2, Anchor.ZOOM);
        }
        // Resolved before the panel is created, so arrange never sees a NaN anchor.
        if (Float.isNaN(this.menuWidth)) {
            this.menuWidth = this.eventQueue.mouseX;
        }
        if (Float.isNaN(this.anchorY)) {
            this.anchorY = this.eventQueue.mouseY;
        }
        this.menuPanel = new DropdownPanel(this, menuItemsPanel, 0.0f, 0.0f, true, ShadeStyle.DARK, false);
        this.add(this.menuPanel);
    }

	/**
	 * Returns whether the menu was placed above its anchor because it would
	 * otherwise extend beyond the bottom edge of the screen.
	 *
	 * @param menu The menu to check.
	 * @return {@code true} if the menu overflows, otherwise {@code false}.
	 */
	public static boolean isOverflowing(ActionEvent menu) {
	    return menu.overflowsBottom;
	}

}
