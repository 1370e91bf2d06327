/*
 * Owns the display window and OpenGL context, keeps a stack of screens, feeds keyboard and mouse
 * input to them and draws them every frame. Screens enter and leave by their progress and speed
 * fields. onFrame disposes a screen only once both are 0, and the static layoutDirty flag blocks
 * mouse buttons while any screen is still moving. Key handling is split in two: dispatchKeyDown
 * records who received a key in three static count maps, and decrementHoldCounts reports the
 * matching release to them later. Each frame is drawn twice: first into a 256-wide texture,
 * through a framebuffer object or a copy of the back buffer, then to the letterboxed screen, and
 * that texture is added back on top in several offset passes as a blur. The constructor must run
 * initGL before registering with Clock, and setBackdrop must be called before isOn or any add,
 * hide or transition call, because those use the backdrop without a null check.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.torviria.cultris.Cultris;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.ARBMultitexture;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.EXTFramebufferObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.ARBFramebufferObject;

/**
 * Instance fields hold the screen stack, focus, drag and display size. Many fields are static, so
 * every instance shares the key-count maps, the shake state, the aspect ratio and the framebuffer
 * support flags.
 */
public final class EventQueue implements GameListener {
	   /**
	    * Caches the clock reading in the static currentTime. getCurrentTime returns this cached
	    * value, and onFrame takes it as the start of the splash fade on its first frame.
	    */
	   public void updateTime() {
	        currentTime = MathUtil.clockSeconds();
	    }
	
	
	   /**
	    * Disables the same four capabilities that setEyePlanes sets up with glClipPlane, so later
	    * drawing is not clipped at all.
	    */
	   public void disableTexGen() {
	        GL11.glDisable(12288);
	        GL11.glDisable(12289);
	        GL11.glDisable(12290);
	        GL11.glDisable(12291);
	    }
	   
	   /**
	    * The index refers to the area-sorted list from getDisplayModes. An index past its end
	    * returns false without touching the display. The result is true only when the display was
	    * actually switched, but displayWidth and displayHeight are recorded whenever the index is
	    * valid, so processMouse and setViewport use the mode's size even if nothing changed.
	    */
	   private boolean applyDisplayMode(int index) {
	        boolean changed = false;
	        try {
	            final DisplayMode[] modes = getDisplayModes();
	            if (index >= modes.length) {
	                return false;
	            }
	            final DisplayMode displayMode = modes[index];
	            // A display already fullscreen in exactly this mode is left alone and the method
	            // reports false. If LWJGL throws during the switch, the catch leaves changed at
	            // false.
	            if (!Display.getDisplayMode().equals(displayMode) || !Display.isFullscreen()) {
	                Display.setDisplayModeAndFullscreen(displayMode);
	                changed = true;
	            }
	            this.displayWidth = displayMode.getWidth();
	            this.displayHeight = displayMode.getHeight();
	        }
	        catch (LWJGLException ex) {}
	        return changed;
	    }
	    
	   /**
	    * Does nothing while onFrame's first render pass has rendering set, so drawing code in that
	    * pass cannot switch the capability off. enableLineSmooth has no such guard.
	    */
	   public static void disableLineSmooth() {
	        if (EventQueue.lineSmoothOn && !EventQueue.rendering) {
	            EventQueue.lineSmoothOn = false;
	            GL11.glDisable(2848);
	        }
	    }
	   
	   /**
	    * Once Cultris.displayReady is set, the width comes from the parent component and windowed
	    * mode is forced, because the first argument is then false. Before that, the stored values
	    * "k", "l" and "m" give the window width, whether a fullscreen mode is used, and that
	    * mode's index.
	    */
	   public void updateDisplay() {
	        int displayWidth;
	        if (Cultris.displayReady) {
	            displayWidth = Display.getParent().getWidth();
	        }
	        else {
	        	displayWidth = Lookup.getInt("k");
	        }
	        this.applyResolution(!Cultris.displayReady && Lookup.getInt("l") != 0, Lookup.getInt("m"), displayWidth);
	    }

	    /**
	     * Runs on each key release and, through clearHeldKeys, for every key still held. Every
	     * entry in the three maps is notified of the released key, not only the receivers of that
	     * key, and its count drops by one; it is removed at 0. Example: a screen that received two
	     * key-downs has count 2; the first release leaves 1 and the second removes it.
	     */
	    private void decrementHoldCounts(int key) {
	        try {
	            final Iterator<Map.Entry<BaseScreen, Integer>> iterator = EventQueue.menuKeyCounts.entrySet().iterator();
	            while (iterator.hasNext()) {
	                final Map.Entry<BaseScreen, Integer> entry = iterator.next();
	                // Entries from menuKeyCounts are told through onSelect, with the screen's
	                // current active widget. The other two maps use onKeyPress.
	                entry.getKey().onSelect(entry.getKey().active, key);
	                entry.setValue(entry.getValue() - 1);
	                if (entry.getValue() <= 0) {
	                    iterator.remove();
	                }
	            }
	        }
	        catch (ConcurrentModificationException ex) {}
	        try {
	            final Iterator<Map.Entry<Widget, Integer>> iterator2 = EventQueue.componentHoldCounts.entrySet().iterator();
	            while (iterator2.hasNext()) {
	                final Map.Entry<Widget, Integer> entry2 = iterator2.next();
	                entry2.getKey().onKeyPress(key);
	                entry2.setValue(entry2.getValue() - 1);
	                if (entry2.getValue() <= 0) {
	                    iterator2.remove();
	                }
	            }
	        }
	        catch (ConcurrentModificationException ex2) {}
	        try {
	            final Iterator<Map.Entry<BaseScreen, Integer>> iterator3 = EventQueue.menuHoldCounts.entrySet().iterator();
	            while (iterator3.hasNext()) {
	                final Map.Entry<BaseScreen, Integer> entry3 = iterator3.next();
	                entry3.getKey().onKeyPress(key);
	                entry3.setValue(entry3.getValue() - 1);
	                if (entry3.getValue() <= 0) {
	                    iterator3.remove();
	                }
	            }
	        }
	        catch (ConcurrentModificationException ex3) {}
	    }
	   
	   public void setBackdrop(final Panel2 backdrop) {
	        this.backdrop = backdrop;
	    }
	   
	   /**
	    * Enters the screen with the default speed of 4.
	    */
	   public void pushMenu(final BaseScreen actionEvent) {
	        this.addMenu(actionEvent, 4.0f);
	    }
	   
	   /**
	    * Adds a dialog with only the default OK buttons and no click listener.
	    */
	   public Dialog createMenu(final DialogType dialogType, final String s) {
	        return this.createAndAddMenu(dialogType, s, Dialog.okButtons, null);
	    }
	   
	   /**
	    * Builds the dialog and puts it on top of the stack through addPage, so it gets the fixed
	    * entry speed of 4.
	    */
	   public Dialog createAndAddMenu(final DialogType dialogType, final String s, final String[] array, final ClickListener clickListener) {
	        final Dialog dialog = new Dialog(dialogType, s, array, clickListener);
	        this.addPage(dialog);
	        return dialog;
	    }
	   
	   /**
	    * Pushes a screen on top of the stack. With speed 0 it appears at once at progress 1.
	    * Otherwise it starts at progress 0, and the positive speed marks it as entering.
	    */
	   public void addMenu(final BaseScreen actionEvent, final float speed) {
	        // layoutDirty blocks mouse button handling until onFrame sees every menu at rest.
	        EventQueue.layoutDirty = true;
	        actionEvent.playTransitionSound();
	        if (actionEvent.isBlocking()) {
	            this.backdrop.onShow();
	        }
	        actionEvent.setEventQueue(this);
	        // The duplicate check runs after the transition sound, the backdrop call and
	        // setEventQueue, so a duplicate still triggers those before the exception is thrown.
	        final Iterator<BaseScreen> iterator = this.menuStack.iterator();
	        while (iterator.hasNext()) {
	            if (iterator.next() == actionEvent) {
	                throw new RuntimeException("Duplicate menu");
	            }
	        }
	        float progress;
	        if (speed == 0.0f) {
	            progress = 1.0f;
	        }
	        else {
	            progress = 0.0f;
	        }
	        actionEvent.progress = progress;
	        actionEvent.speed = speed;
	        this.menuStack.add(actionEvent);
	        // close() may take the menu back off the stack, so updateBounds() runs only if it is still
	        // present.
	        actionEvent.close();
	        if (this.menuStack.contains(actionEvent)) {
	            actionEvent.updateBounds();
	        }
	        // Releasing all held keys sends release notices to everything that received key-downs
	        // under the old stack. The new screen therefore starts with no keys held. The queued
	        // mouse events are drained while layoutDirty is still true, so they update hover and
	        // focus against the new stack, but their button presses are dropped.
	        this.clearHeldKeys();
	        while (org.lwjgl.input.Mouse.next()) {
	            this.processMouse();
	        }
	    }
	    
	    /**
	     * Handles one queued keyboard event. LWJGL's own repeat events are ignored because isOn
	     * produces repeats itself. A press event with the same nanosecond timestamp and key code
	     * as the last press is dropped as a duplicate.
	     */
	    private void handleKeyInput() {
	        if (Keyboard.isRepeatEvent()) {
	            return;
	        }
	        final int keyCode = Keyboard.getEventKey();
	        final char keyChar = Keyboard.getEventCharacter();
	        if (Keyboard.getEventKeyState()) {
	            if (Keyboard.getEventNanoseconds() == EventQueue.lastKeyEvent && keyCode == this.lastKeyCode) {
	                return;
	            }
	            EventQueue.lastKeyEvent = Keyboard.getEventNanoseconds();
	            // Only a key that is not already in heldKeys counts as a new press. A second press
	            // event for a held key falls through and is ignored.
	            if (!this.heldKeys.contains(keyCode)) {
	                final long eventTime;
	                // A new press with the same timestamp as the previous new press raises
	                // keyRepeatTimer to at least 2.0 for the same key, or 0.3 for a different one.
	                // isOn turns that timer into shakeAmount. Example: two keys reported at one
	                // instant give at least 0.3 of shake growth.
	                if ((eventTime = Keyboard.getEventNanoseconds()) == this.lastKeyTime) {
	                    EventQueue.keyRepeatTimer = Math.max(EventQueue.keyRepeatTimer, (this.lastKeyCode == keyCode) ? 2.0f : 0.3f);
	                }
	                this.lastKeyTime = eventTime;
	                this.lastKeyCode = keyCode;
	                EventQueue.keyHistory.addLast(keyCode);
	                if (EventQueue.keyHistory.size() > 10) {
	                    EventQueue.keyHistory.removeFirst();
	                    // up, up, down, down, left, right, left, right, B, A
	                    EventQueue.konamiUnlocked |= Arrays.equals(EventQueue.keyHistory.toArray(), new Integer[] { 200, 200, 208, 208, 203, 205, 203, 205, 48, 30 });
	                }
	                this.repeatKey = keyCode;
	                this.repeatChar = keyChar;
	                // Sets the first repeat delay. isOn fires a repeat once the accumulator passes
	                // 0.07, so the first repeat comes after 0.25 of accumulated Clock.STEP, and
	                // each later one after 0.07.
	                this.tickAccumulator = -0.18000000715255737;
	                this.heldKeys.add(keyCode);
	                // Key-down dispatch runs before the key-press dispatch. The hold counts are
	                // therefore recorded even when the key-press handlers consume the key.
	                this.dispatchKeyDown(keyCode);
	                this.dispatchKeyPress(keyCode, keyChar);
	                return;
	            }
	        }
	        else {
	            // Releasing any key stops auto-repeat, not only the release of the key being
	            // repeated.
	            this.heldKeys.remove(keyCode);
	            this.repeatKey = 0;
	            this.decrementHoldCounts(keyCode);
	        }
	    }
	   
	   /**
	    * Starts the exit with speed 4. The screen stays on the stack, hidden, until onFrame sees
	    * both progress and speed at 0.
	    */
	   public void popMenu(final BaseScreen actionEvent) {
	        this.removeMenu(actionEvent, 4.0f);
	    }
	   
	   /**
	    * Differs from addMenu in four ways. The backdrop is always shown, any drag in progress is
	    * ended, there is no duplicate check, and queued mouse events are not drained. The dialog
	    * always enters at speed 4.
	    */
	   public void addPage(final Dialog dialog) {
	        EventQueue.layoutDirty = true;
	        dialog.playTransitionSound();
	        this.backdrop.onShow();
	        // Ending the drag with onMouseUp at 0,0 keeps the dragged widget from holding
	        // dragEnabled once a dialog covers it.
	        if (this.draggedComponent != null) {
	            this.draggedComponent.dragEnabled = false;
	            this.draggedComponent.onMouseUp(0.0f, 0.0f);
	            this.draggedComponent = null;
	        }
	        dialog.progress = 0.0f;
	        dialog.speed = 4.0f;
	        dialog.setEventQueue(this);
	        this.menuStack.add(dialog);
	        dialog.close();
	        if (this.menuStack.contains(dialog)) {
	            dialog.updateBounds();
	        }
	        this.clearHeldKeys();
	    }
	   
	   /**
	    * Replaces one screen with another at the same stack position. Input focus on the old
	    * screen is cleared first. The old screen may be missing from the stack or already leaving
	    * (negative speed). In that case the new screen is never added and only the old one is
	    * disposed.
	    */
	   public void transitionMenu(final BaseScreen actionEvent, final BaseScreen actionEvent2, final float speed) {
	        if (actionEvent == actionEvent2) {
	            throw new RuntimeException("Transitioning from the same menu to the same menu");
	        }
	        EventQueue.layoutDirty = true;
	        if (this.draggedComponent != null) {
	            this.draggedComponent.dragEnabled = false;
	            this.draggedComponent.onMouseUp(0.0f, 0.0f);
	            this.draggedComponent = null;
	        }
	        if (actionEvent.active != null) {
	            actionEvent.active.notifyHidden();
	            actionEvent.active = null;
	        }
	        final int index;
	        if ((index = this.menuStack.indexOf(actionEvent)) != -1 && !(actionEvent.speed < 0.0f)) {
	            actionEvent2.playTransitionSound();
	            this.backdrop.onShow();
	            // With speed 0 the old screen is removed and disposed at once, and the new one
	            // takes its index. Otherwise the old screen stays, hidden and leaving. Inserting
	            // the new screen at the same index then moves the old one up by one, so the old
	            // screen fades out above the new one.
	            if (speed == 0.0f) {
	                this.menuStack.remove(actionEvent);
	                actionEvent.dispose();
	            }
	            else {
	                actionEvent.speed = -speed;
	                actionEvent.setVisible(false);
	            }
	            float progress;
	            if (speed == 0.0f) {
	                progress = 1.0f;
	            }
	            else {
	                progress = 0.0f;
	            }
	            actionEvent2.progress = progress;
	            actionEvent2.speed = speed;
	            actionEvent2.setEventQueue(this);
	            this.menuStack.add(index, actionEvent2);
	            actionEvent2.close();
	            if (this.menuStack.contains(actionEvent2)) {
	                actionEvent2.updateBounds();
	                // processMouse is called once here because the new screen may now lie under a
	                // pointer that has not moved, and no mouse event would report it.
	                this.processMouse();
	            }
	            this.clearHeldKeys();
	            while (org.lwjgl.input.Mouse.next()) {
	                this.processMouse();
	            }
	            // Every ActionEvent on the stack, including ones unrelated to this transition, is
	            // popped after the swap.
	            this.closeAllSubmenus();
	            return;
	        }
	        System.out.println(actionEvent + " menu not found for transition.");
	        actionEvent.dispose();
	    }
	   
	   /**
	    * Dialogs are collected first and then hidden. Each stays on the stack with negative speed
	    * until onFrame removes it.
	    */
	   public void hideAllPages() {
	        final LinkedList<Dialog> list = new LinkedList<Dialog>();
	        final Iterator<BaseScreen> iterator = this.menuStack.iterator();
	        while (iterator.hasNext()) {
	            final BaseScreen actionEvent;
	            if ((actionEvent = iterator.next()) instanceof Dialog) {
	                list.add((Dialog)actionEvent);
	            }
	        }
	        final Iterator<Dialog> iterator2 = list.iterator();
	        while (iterator2.hasNext()) {
	            this.hidePage(iterator2.next());
	        }
	    }
	   
	   /**
	    * Draws the full-view quad with the blur texture. x spans ±8 and y spans ±8×aspectRatio,
	    * matching the projection set in initGL, at the depth read by readblurtoggle. Texture
	    * coordinates cover width/256 by height/256 of the 256×256 texture, shifted by the offsets.
	    * Example: a 256×160 buffer samples 0..1 across and 0..0.625 down.
	    */
	   private void blurmethod(final float offsetX, final float offsetY, final int width, final int height) {
	        GL11.glBegin(7);
	        GL11.glTexCoord2f(0.0f + offsetX, 0.0f + offsetY);
	        GL11.glVertex3f(-8.0f, 8.0f * EventQueue.aspectRatio, Cultris.blurtoggle);
	        GL11.glTexCoord2f(width / 256.0f + offsetX, 0.0f + offsetY);
	        GL11.glVertex3f(8.0f, 8.0f * EventQueue.aspectRatio, Cultris.blurtoggle);
	        final float texTop = height / 256.0f;
	        GL11.glTexCoord2f(width / 256.0f + offsetX, texTop + offsetY);
	        GL11.glVertex3f(8.0f, -8.0f * EventQueue.aspectRatio, Cultris.blurtoggle);
	        GL11.glTexCoord2f(0.0f + offsetX, texTop + offsetY);
	        GL11.glVertex3f(-8.0f, -8.0f * EventQueue.aspectRatio, Cultris.blurtoggle);
	        GL11.glEnd();
	    }
	   
	   /**
	    * Same as createMenu, but the dialog is a CountdownTimer with the given time.
	    */
	   public Dialog createValueMenu(final DialogType dialogType, final String s, final float time) {
	        return this.createAndAddValueMenu(dialogType, s, Dialog.okButtons, null, time);
	    }
	   
	   /**
	    * In windowed mode the height follows the aspect ratio. Example: width 1280 at aspectRatio
	    * 0.625 asks for 1280×800.
	    */
	   public boolean applyResolution(final boolean useMode, final int modeIndex, final int width) {
	        if (useMode) {
	            return this.applyDisplayMode(modeIndex);
	        }
	        return this.setDisplaySize(width, (int)(width * EventQueue.aspectRatio));
	    }
	   
	   /**
	    * changed is set before the LWJGL calls, so the result is true even when an LWJGLException
	    * is caught.
	    */
	   private boolean setDisplaySize(final int width, final int height) {
	        boolean changed = false;
	        try {
	            changed = true;
	            Display.setResizable(true);
	            Display.setDisplayModeAndFullscreen(new DisplayMode(width, height));
	            Display.setResizable(true);
	            this.displayWidth = Display.getWidth();
	            this.displayHeight = Display.getHeight();
	            // A reported size of 0 falls back to the requested size, so the letterbox math in
	            // processMouse and setViewport never divides by zero here.
	            if (this.displayWidth == 0) {
	                this.displayWidth = width;
	            }
	            if (this.displayHeight == 0) {
	                this.displayHeight = height;
	            }
	        }
	        catch (LWJGLException ex) {}
	        return changed;
	    }
	    
	    /**
	     * Loads the splash image into a 1024×512 texture with one byte per pixel and shows it once
	     * before the first frame.
	     */
	    private void loadSplashTexture() throws Exception {
	        final Image image = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/data/torviria.png"));
	        final BufferedImage bufferedImage = new BufferedImage(1024, 512, 10);
	        // wait until the image has been fully loaded and drawn
	        while (!bufferedImage.createGraphics().drawImage(image, 0, 0, null)) {
	            Thread.sleep(5L);
	        }
	        // The byte buffer holds exactly 1024×512 = 524288 bytes, one per pixel. The raster
	        // must therefore have a single band, or the puts overflow the buffer.
	        final int[] pixels = bufferedImage.getRaster().getPixels(0, 0, 1024, 512, (int[])null);
	        final ByteBuffer byteBuffer = BufferUtils.createByteBuffer(524288);
	        for (int n = 0; n < pixels.length; ++n) {
	            byteBuffer.put((byte)pixels[n]);
	        }
	        byteBuffer.flip();
	        // The viewport must be letterboxed before the splash is drawn, otherwise the quad
	        // would stretch with the window shape.
	        this.setViewport();
	        EventQueue.splashTexture = GL11.glGenTextures();
	        GL11.glEnable(3553);
	        GL11.glBindTexture(3553, EventQueue.splashTexture);
	        GL11.glTexParameteri(3553, 10240, 9729);
	        GL11.glTexParameteri(3553, 10241, 9987);
	        GL11.glTexParameteri(3553, 10242, 10496);
	        GL11.glTexParameteri(3553, 10243, 10496);
	        GL11.glTexParameteri(3553, 33169, 1);
	        GL11.glTexImage2D(3553, 0, 6409, 1024, 512, 0, 6409, 5121, byteBuffer);
	        GL11.glDisable(2929);
	        GL11.glClear(16384);
	        GL11.glBlendFunc(770, 1);
	        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	        // The quad spans x −2..2 and y −1..1 at depth 20, the same 2:1 shape as the 1024×512
	        // image. The projection spans ±8 wide at that depth, so the splash covers a quarter of
	        // the view width. onFrame draws the same quad while fading.
	        GL11.glBegin(7);
	        GL11.glTexCoord2f(0.0f, 1.0f);
	        GL11.glVertex3f(-2.0f, 1.0f, 20.0f);
	        GL11.glTexCoord2f(1.0f, 1.0f);
	        GL11.glVertex3f(2.0f, 1.0f, 20.0f);
	        GL11.glTexCoord2f(1.0f, 0.0f);
	        GL11.glVertex3f(2.0f, -1.0f, 20.0f);
	        GL11.glTexCoord2f(0.0f, 0.0f);
	        GL11.glVertex3f(-2.0f, -1.0f, 20.0f);
	        GL11.glEnd();
	        // The splash is drawn and presented once here. onFrame fades the same texture out
	        // over one second.
	        Display.update();
	    }
	    
	    /**
	     * Advances timers by one Clock.STEP and always returns false. shakeAmount grows while
	     * keyRepeatTimer is positive, capped at 120, and otherwise decays to 0. getShakeStrength
	     * reads it. Example: 3.0 of shake growth gives strength (3−6)/54, clamped to 0.
	     */
	    public boolean isOn() {
	        if (EventQueue.keyRepeatTimer > 0.0f) {
	            EventQueue.shakeAmount += Clock.STEP;
	            EventQueue.keyRepeatTimer -= Clock.STEP;
	            if (EventQueue.shakeAmount > 120.0f) {
	            	EventQueue.shakeAmount = 120.0f;
	            }
	        }
	        else {
	            EventQueue.shakeAmount -= Clock.STEP;
	            if (EventQueue.shakeAmount < 0.0f) {
	            	EventQueue.shakeAmount = 0.0f;
	            }
	        }
	        if (this.repeatKey != 0) {
	            this.tickAccumulator += Clock.STEP;
	            // The loop catches up, so a STEP larger than 0.07 fires several repeats in one
	            // call. The three listed codes never repeat, but their time is still consumed so
	            // the accumulator stays bounded.
	            while (this.tickAccumulator > 0.07000000029802322) {
	                switch (this.repeatKey) {
	                    case 1:
	                    case 15:
	                    case 28: {
	                        break;
	                    }
	                    default: {
	                        this.dispatchKeyPress(this.repeatKey, this.repeatChar);
	                        break;
	                    }
	                }
	                this.tickAccumulator -= 0.07000000029802322;
	            }
	        }
	        this.backdrop.update();
	        // Updates screens from top to bottom after the backdrop. The index loop depends on
	        // update not removing entries from the stack.
	        for (int i = this.menuStack.size() - 1; i >= 0; --i) {
	            this.menuStack.get(i).update();
	        }
	        return false;
	    }
	   
	   /**
	    * Drains all mouse events. If none arrived but the pointer crossed the window edge since
	    * the last event, one processMouse call still runs, so hover and focus clear when the
	    * pointer leaves. Keyboard events are handled afterwards.
	    */
	   public void pollInput() {
	        Display.processMessages();
	        if (org.lwjgl.input.Mouse.next()) {
	            do {
	                this.processMouse();
	            } while (org.lwjgl.input.Mouse.next());
	        }
	        else if (this.lastMouseState != org.lwjgl.input.Mouse.isInsideWindow()) {
	            this.processMouse();
	        }
	        while (Keyboard.next()) {
	            this.handleKeyInput();
	        }
	    }

	   /**
	    * Same quad as blurmethod, but at fixed depth 20 and with four texture units, each sampling
	    * the blur texture at its own offset. Both arrays need at least four entries.
	    */
	   private void drawMultitexBlur(final float[] offsetsX, final float[] offsetsY, final int width, final int height) {
	        GL11.glBegin(7);
	        GL11.glTexCoord2f(0.0f + offsetsX[0], 0.0f + offsetsY[0]);
	        ARBMultitexture.glMultiTexCoord2fARB(33985, 0.0f + offsetsX[1], 0.0f + offsetsY[1]);
	        ARBMultitexture.glMultiTexCoord2fARB(33986, 0.0f + offsetsX[2], 0.0f + offsetsY[2]);
	        ARBMultitexture.glMultiTexCoord2fARB(33987, 0.0f + offsetsX[3], 0.0f + offsetsY[3]);
	        GL11.glVertex3f(-8.0f, 8.0f * EventQueue.aspectRatio, 20.0f);
	        GL11.glTexCoord2f(width / 256.0f + offsetsX[0], 0.0f + offsetsY[0]);
	        ARBMultitexture.glMultiTexCoord2fARB(33985, width / 256.0f + offsetsX[1], 0.0f + offsetsY[1]);
	        ARBMultitexture.glMultiTexCoord2fARB(33986, width / 256.0f + offsetsX[2], 0.0f + offsetsY[2]);
	        ARBMultitexture.glMultiTexCoord2fARB(33987, width / 256.0f + offsetsX[3], 0.0f + offsetsY[3]);
	        GL11.glVertex3f(8.0f, 8.0f * EventQueue.aspectRatio, 20.0f);
	        final float texTop = height / 256.0f;
	        GL11.glTexCoord2f(width / 256.0f + offsetsX[0], texTop + offsetsY[0]);
	        ARBMultitexture.glMultiTexCoord2fARB(33985, width / 256.0f + offsetsX[1], texTop + offsetsY[1]);
	        ARBMultitexture.glMultiTexCoord2fARB(33986, width / 256.0f + offsetsX[2], texTop + offsetsY[2]);
	        ARBMultitexture.glMultiTexCoord2fARB(33987, width / 256.0f + offsetsX[3], texTop + offsetsY[3]);
	        GL11.glVertex3f(8.0f, -8.0f * EventQueue.aspectRatio, 20.0f);
	        GL11.glTexCoord2f(0.0f + offsetsX[0], texTop + offsetsY[0]);
	        ARBMultitexture.glMultiTexCoord2fARB(33985, 0.0f + offsetsX[1], texTop + offsetsY[1]);
	        ARBMultitexture.glMultiTexCoord2fARB(33986, 0.0f + offsetsX[2], texTop + offsetsY[2]);
	        ARBMultitexture.glMultiTexCoord2fARB(33987, 0.0f + offsetsX[3], texTop + offsetsY[3]);
	        GL11.glVertex3f(-8.0f, -8.0f * EventQueue.aspectRatio, 20.0f);
	        GL11.glEnd();
	    }

	    /**
	     * Sets up the window and GL state once, from the constructor. Desktops narrower than
	     * 1.65:1, or an embedded display, use aspectRatio 0.625 (for example 1920×1200 is 1.6).
	     * Wider ones such as 1920×1080 (1.78) keep the static default 0.5625. viewSize becomes 10
	     * or 9 respectively.
	     */
	    public void initGL() throws Exception {
	        if (Display.getDesktopDisplayMode().getWidth() / (float)Display.getDesktopDisplayMode().getHeight() < 1.65 || Cultris.displayReady) {
	            EventQueue.aspectRatio = 0.625f;
	            EventQueue.viewSize = 16.0f * EventQueue.aspectRatio;
	        }
	        // The display mode is chosen before Display.create, so the window opens at its final
	        // size.
	        this.updateDisplay();
	        Display.setTitle("Cultris II");
	        Display.setResizable(true);
	        if ("vga".equals(Display.getAdapter())) {
	            Sys.alert("Cultris II", "Please install an OpenGL graphics driver.\n\nCultris II might work with the current driver but performance will be abysmal.");
	        }
	        try {
	            // If the context cannot be created, the user is alerted and the process exits with
	            // status 1; nothing after this point handles a missing context.
	            Display.create(new PixelFormat(0, 0, 0));
	        }
	        catch (LWJGLException ex) {
	            Sys.alert("Cultris II", "There is a problem with the graphics driver.\nPlease install an OpenGL-capable driver.");
	            ex.printStackTrace();
	            System.exit(1);
	        }
	        try {
	            // Keeps the first two dotted parts of the version string. Example: a string
	            // starting "2.1.0" gives 2.1. A version without a second part throws, which the
	            // catch only prints.
	            final String[] versionParts = GL11.glGetString(7938).split(" ")[0].split("\\.");
	            final float version = Float.parseFloat(versionParts[0] + "." + versionParts[1]);
	            System.out.println("OpenGL " + version);
	            if (version < 1.4) {
	                Sys.alert("Cultris II", "Warning: Your graphics driver does not support OpenGL version 1.4 that Cultris II\nrequires. The graphics might appear garbled and/or the game might crash.\n\nYou should update the graphics driver or your hardware.");
	            }
	        }
	        catch (Exception ex2) {
	            ex2.printStackTrace();
	        }
	        org.lwjgl.input.Mouse.create();
	        org.lwjgl.input.Mouse.setGrabbed(false);
	        // A 16×16 cursor with hotspot (2,14) and a single image. onFrame switches to it only
	        // while mouseGrabbed is set.
	        EventQueue.cursor = new org.lwjgl.input.Cursor(16, 16, 2, 14, 1, CursorImages.getImages(), null);
	        EventQueue.layoutDirty = false;
	        final ContextCapabilities capabilities = GLContext.getCapabilities();
	        final ContextCapabilities oracle;
	        EventQueue.hasNativeFbo = (oracle = capabilities).OpenGL30;
	        EventQueue.extFboSupported = oracle.GL_EXT_framebuffer_object;
	        EventQueue.arbFboSupported = oracle.GL_ARB_framebuffer_object;
	        if (!EventQueue.hasNativeFbo) {
	            EventQueue.hasFallbackFbo = (oracle.GL_EXT_framebuffer_blit && oracle.GL_EXT_framebuffer_multisample);
	        }
	        // maxTextureUnits is 0 without multitexture, which sends onFrame down the
	        // single-texture blur path.
	        if (oracle.GL_ARB_multitexture) {
	            EventQueue.maxTextureUnits = GL11.glGetInteger(34018);
	        }
	        else {
	            EventQueue.maxTextureUnits = 0;
	        }
	        GL11.glEnable(3042);
	        GL11.glDisable(2929);
	        GL11.glDepthFunc(519);
	        GL11.glDepthMask(false);
	        GL11.glDisable(2912);
	        GL11.glDisable(2832);
	        GL11.glDisable(2881);
	        GL11.glEnable(2848);
	        GL11.glEnable(32823);
	        GL11.glPolygonOffset(1.0f, 1.0f);
	        GL11.glLineWidth(1.0f);
	        GL11.glShadeModel(7425);
	        GL11.glMatrixMode(5889);
	        GL11.glLoadIdentity();
	        // At depth 20 this frustum spans x ±0.4×20 = ±8 and y ±viewSize/40×20 = ±viewSize/2,
	        // which is ±8×aspectRatio. So every full-screen quad in this class is drawn at z = 20
	        // with x ±8. The z scale of −1 makes positive z point into the screen.
	        GL11.glFrustum(-0.4000000059604645, 0.4000000059604645, EventQueue.viewSize / 40.0f, -EventQueue.viewSize / 40.0f, 1.0, 256.0);
	        GL11.glMatrixMode(5888);
	        GL11.glLoadIdentity();
	        GL11.glScaled(1.0, 1.0, -1.0);
	        // The splash is drawn after the projection is set, so its quad at depth 20 lands where
	        // onFrame later fades it.
	        this.loadSplashTexture();
	        // Creates the 256×256 texture that receives the first render pass each frame.
	        // glTexImage2D with a null buffer only allocates storage.
	        this.textureId = GL11.glGenTextures();
	        GL11.glBindTexture(3553, this.textureId);
	        GL11.glTexParameteri(3553, 10241, 9729);
	        GL11.glTexParameteri(3553, 10240, 9729);
	        GL11.glTexParameteri(3553, 10242, 10496);
	        GL11.glTexParameteri(3553, 10243, 10496);
	        GL11.glDisable(3553);
	        GL11.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	        GL11.glClear(16384);
	        GL11.glTexImage2D(3553, 0, 32856, 256, 256, 0, 6408, 5121, (ByteBuffer)null);
	        // With four or more units, the same blur texture is bound on units 0 to 3, each with
	        // its own texture environment. drawMultitexBlur can then sample four offsets in one
	        // quad. Unit 0 is made active again at the end.
	        if (EventQueue.maxTextureUnits >= 4) {
	            GL11.glTexEnvi(8960, 8704, 34160);
	            GL11.glTexEnvi(8960, 34161, 7681);
	            ARBMultitexture.glActiveTextureARB(33985);
	            GL11.glBindTexture(3553, this.textureId);
	            GL11.glTexParameteri(3553, 10241, 9729);
	            GL11.glTexParameteri(3553, 10240, 9729);
	            GL11.glTexParameteri(3553, 10242, 10496);
	            GL11.glTexParameteri(3553, 10243, 10496);
	            GL11.glDisable(3553);
	            GL11.glTexEnvi(8960, 8704, 34160);
	            GL11.glTexEnvi(8960, 34161, 260);
	            GL11.glTexEnvi(8960, 34176, 34168);
	            GL11.glTexEnvi(8960, 34177, 5890);
	            ARBMultitexture.glActiveTextureARB(33986);
	            GL11.glBindTexture(3553, this.textureId);
	            GL11.glTexParameteri(3553, 10241, 9729);
	            GL11.glTexParameteri(3553, 10240, 9729);
	            GL11.glTexParameteri(3553, 10242, 10496);
	            GL11.glTexParameteri(3553, 10243, 10496);
	            GL11.glDisable(3553);
	            GL11.glTexEnvi(8960, 8704, 34160);
	            GL11.glTexEnvi(8960, 34161, 260);
	            GL11.glTexEnvi(8960, 34176, 34168);
	            GL11.glTexEnvi(8960, 34177, 5890);
	            ARBMultitexture.glActiveTextureARB(33987);
	            GL11.glBindTexture(3553, this.textureId);
	            GL11.glTexParameteri(3553, 10241, 9729);
	            GL11.glTexParameteri(3553, 10240, 9729);
	            GL11.glTexParameteri(3553, 10242, 10496);
	            GL11.glTexParameteri(3553, 10243, 10496);
	            GL11.glDisable(3553);
	            GL11.glTexEnvi(8960, 8704, 34160);
	            GL11.glTexEnvi(8960, 34161, 260);
	            GL11.glTexEnvi(8960, 34176, 34168);
	            GL11.glTexEnvi(8960, 34177, 5890);
	            GL11.glTexEnvi(8960, 34162, 7681);
	            GL11.glTexEnvi(8960, 34184, 34167);
	            ARBMultitexture.glActiveTextureARB(33984);
	        }
	        // The blur texture is attached to a new framebuffer. If the status check fails, the
	        // framebuffer is unbound and the flag cleared. A working ARB framebuffer turns off the
	        // EXT path, so at most one of the two flags stays true. With neither, onFrame copies
	        // the back buffer into the texture.
	        if (EventQueue.arbFboSupported) {
	            this.framebufferId = ARBFramebufferObject.glGenFramebuffers();
	            ARBFramebufferObject.glBindFramebuffer(36160, this.framebufferId);
	            ARBFramebufferObject.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
	            EventQueue.arbFboSupported = (ARBFramebufferObject.glCheckFramebufferStatus(36160) == 36053);
	            if (EventQueue.arbFboSupported) {
	                EventQueue.extFboSupported = false;
	            }
	            else {
	                ARBFramebufferObject.glBindFramebuffer(36160, 0);
	            }
	        }
	        if (EventQueue.extFboSupported) {
	            this.framebufferId = EXTFramebufferObject.glGenFramebuffersEXT();
	            EXTFramebufferObject.glBindFramebufferEXT(36160, this.framebufferId);
	            EXTFramebufferObject.glFramebufferTexture2DEXT(36160, 36064, 3553, this.textureId, 0);
	            EventQueue.extFboSupported = (EXTFramebufferObject.glCheckFramebufferStatusEXT(36160) == 36053);
	            if (!EventQueue.extFboSupported) {
	                EXTFramebufferObject.glBindFramebufferEXT(36160, 0);
	            }
	        }
	    }
	   
	   /**
	    * Returns the value cached by the last updateTime call, or 0 before the first one.
	    */
	   public static double getCurrentTime() {
	        return EventQueue.currentTime;
	    }
	   
	   /**
	    * Swaps screens with the default speed of 4.
	    */
	   public void transitionTo(final BaseScreen actionEvent, final BaseScreen actionEvent2) {
	        this.transitionMenu(actionEvent, actionEvent2, 4.0f);
	    }
	    
	    /**
	     * Passes a typed key from the top screen down. A visible screen tries, in order, its
	     * onKeyTyped, each visible widget from its active widget up through the parent chain, and
	     * finally its own handleNavigationKey. The first handler returning true ends dispatch. A
	     * screen reporting isTransparent stops the search below it, even when it is hidden.
	     */
	    private void dispatchKeyPress(final int key, final char c) {
	        for (int i = this.menuStack.size() - 1; i >= 0; --i) {
	            final BaseScreen actionEvent;
	            if ((actionEvent = this.menuStack.get(i)).isVisible()) {
	                if (actionEvent.onKeyTyped(actionEvent.active, key, c)) {
	                    return;
	                }
	                Widget active;
	                for (active = actionEvent.active; active != null; active = active.parent) {
	                    if (active.isVisible() && active.handleNavigationKey(actionEvent.active, key, c)) {
	                        return;
	                    }
	                }
	                if (actionEvent.handleNavigationKey(actionEvent.active, key, c)) {
	                    return;
	                }
	            }
	            if (actionEvent.isTransparent()) {
	                return;
	            }
	        }
	    }
	    
	    /**
	     * Disposes every screen but leaves them in menuStack. It then unregisters from Clock
	     * before destroying the display and the mouse.
	     */
	    public void destroy() {
	        final Iterator<BaseScreen> iterator = this.menuStack.iterator();
	        while (iterator.hasNext()) {
	            iterator.next().dispose();
	        }
	        Clock.remove(this);
	        Display.destroy();
	        org.lwjgl.input.Mouse.destroy();
	    }

	   /**
	    * Collects first and then pops, so popMenu never changes the stack while it is being
	    * iterated. A screen already leaving makes removeMenu print a stack trace and skip it.
	    */
	   public void closeAllSubmenus() {
	        final LinkedList<ActionEvent> list = new LinkedList<ActionEvent>();
	        final Iterator<BaseScreen> iterator = this.menuStack.iterator();
	        while (iterator.hasNext()) {
	            final BaseScreen actionEvent;
	            if ((actionEvent = iterator.next()) instanceof ActionEvent) {
	                list.add((ActionEvent)actionEvent);
	            }
	        }
	        final Iterator<ActionEvent> iterator2 = list.iterator();
	        while (iterator2.hasNext()) {
	            this.popMenu(iterator2.next());
	        }
	    }
	   
	   public static void enableLineSmooth() {
	        if (EventQueue.lineSmoothOn) {
	            return;
	        }
	        EventQueue.lineSmoothOn = true;
	        GL11.glEnable(2848);
	    }

	    /**
	     * Adds a dialog with caller-supplied button labels and no click listener.
	     */
	    public Dialog createMenuWithItems(final DialogType dialogType, final String s, final String[] array) {
	        return this.createAndAddMenu(dialogType, s, array, null);
	    }
	    
	    /**
	     * Hides the dialog at speed −4 without the already-leaving check that removeMenu makes.
	     * Mouse events are drained while layoutDirty is true, so pending clicks are dropped.
	     */
	    public void hidePage(final Dialog dialog) {
	        this.backdrop.onShow();
	        EventQueue.layoutDirty = true;
	        if (this.draggedComponent != null) {
	            this.draggedComponent.dragEnabled = false;
	            this.draggedComponent.onMouseUp(0.0f, 0.0f);
	            this.draggedComponent = null;
	        }
	        dialog.setVisible(false);
	        while (org.lwjgl.input.Mouse.next()) {
	            this.processMouse();
	        }
	        dialog.speed = -4.0f;
	    }
	    
	    /**
	     * The collections must exist before initGL, because initGL's calls reach setViewport and
	     * the display code. Clock.add comes last so no tick arrives before the GL context exists.
	     * The backdrop is still null afterwards.
	     */
	    public EventQueue() throws Exception {
	        this.heldKeys = new HashSet<Integer>(255);
	        this.repeatKey = 0;
	        this.stopRequested = false;
	        this.menuStack = new ArrayList<BaseScreen>();
	        this.initGL();
	        Clock.add(this);
	    }
	    
	    public Panel2 getBackdrop() {
	        return this.backdrop;
	    }
	    
	    /**
	     * A negative speed means the screen is already leaving. A second removal prints a stack
	     * trace and returns without changing anything.
	     */
	    public void removeMenu(final BaseScreen actionEvent, float progress) {
	        if (actionEvent.speed < 0.0f) {
	            try {
	                throw new RuntimeException("Menu " + actionEvent + " removed twice.");
	            }
	            catch (Exception ex) {
	                ex.printStackTrace();
	                return;
	            }
	        }
	        // Any drag in progress is ended and queued mouse events are drained before the screen
	        // is marked as leaving, so no widget keeps drag state for a screen on its way out.
	        EventQueue.layoutDirty = true;
	        if (actionEvent.isBlocking()) {
	            this.backdrop.onShow();
	        }
	        if (this.draggedComponent != null) {
	            this.draggedComponent.dragEnabled = false;
	            this.draggedComponent.onMouseUp(0.0f, 0.0f);
	            this.draggedComponent = null;
	        }
	        actionEvent.setVisible(false);
	        while (org.lwjgl.input.Mouse.next()) {
	            this.processMouse();
	        }
	        // The parameter is the exit speed. At 0, the menu jumps to progress 0 with speed −1.
	        // It stays on the stack until onFrame finds both progress and speed at 0.
	        if (progress == 0.0f) {
	            progress = 0.0f;
	            actionEvent.progress = progress;
	            actionEvent.speed = -1.0f;
	        }
	        else {
	            // The parameter is the exit speed. Example: 4 gives speed −4.
	            actionEvent.speed = -progress;
	        }
	    }
	    
	    /**
	     * Built once and cached in a static array. Cultris.framerate is therefore read only on the
	     * first call. Only fullscreen-capable modes are kept, one per resolution. The order is
	     * ascending by pixel area, and applyDisplayMode's index refers to that order.
	     */
	    public static DisplayMode[] getDisplayModes() {
	        if (EventQueue.displayModes == null) {
	            try {
	                final LinkedHashMap<Long, DisplayMode> linkedHashMap = new LinkedHashMap<Long, DisplayMode>();
	                final DisplayMode[] allModes;
	                final int length = (allModes = Display.getAvailableDisplayModes()).length;
	                for (int i = 0; i < length; ++i) {
	                    final DisplayMode displayMode;
	                    if ((displayMode = allModes[i]).isFullscreenCapable()) {
	                        // key packs width and height into one long
	                        final Long widthKey = (long)displayMode.getWidth() << 32;
	                        final int height = displayMode.getHeight();
	                        // Example: 1920×1080 gives the key 1920×2^32 + 1080, so no two
	                        // resolutions collide.
	                        final Long key = widthKey + height;
	                        final DisplayMode existing;
	                        // A later mode replaces the stored one when the slot is empty, or when
	                        // it has both the target frequency and 32 bits per pixel. It also
	                        // replaces it when it adds the target frequency the stored one lacks,
	                        // or adds 32 bits per pixel where the stored one has fewer.
	                        if ((existing = linkedHashMap.get(key)) == null || (displayMode.getFrequency() == Cultris.framerate && displayMode.getBitsPerPixel() == 32) || (existing.getFrequency() != Cultris.framerate && displayMode.getFrequency() == Cultris.framerate) || (existing.getBitsPerPixel() != 32 && displayMode.getBitsPerPixel() == 32)) {
	                            linkedHashMap.put(key, displayMode);
	                        }
	                    }
	                }
	                EventQueue.displayModes = new DisplayMode[linkedHashMap.size()];
	                int index = 0;
	                final Iterator<DisplayMode> iterator = linkedHashMap.values().iterator();
	                while (iterator.hasNext()) {
	                    EventQueue.displayModes[index++] = iterator.next();
	                }
	                // Arrays.sort on objects is stable, so modes with equal area keep the order in
	                // which they were first seen.
	                Arrays.sort(EventQueue.displayModes, new Comparator() {
	                    public int compare(final Object o, final Object o2) {
	                        return this.compareArea((DisplayMode)o, (DisplayMode)o2);
	                    }
	                    
	                    public int compareArea(final DisplayMode displayMode, final DisplayMode displayMode2) {
	                        return displayMode.getWidth() * displayMode.getHeight() - displayMode2.getWidth() * displayMode2.getHeight();
	                    }
	                });
	            }
	            catch (LWJGLException ex) {
	                throw new RuntimeException(ex);
	            }
	        }
	        return EventQueue.displayModes;
	    }
	    
	    /**
	     * Prints one screen per line, bottom of the stack first, indented by three spaces.
	     */
	    public void dumpMenus(final PrintWriter printWriter) {
	        final Iterator<BaseScreen> iterator = this.menuStack.iterator();
	        while (iterator.hasNext()) {
	            printWriter.println("   " + iterator.next());
	        }
	    }
	    
	    /**
	     * Converts the current mouse event to view coordinates, then updates hover focus, clicks,
	     * drags and the wheel. A window narrower than the aspect ratio allows, with 5% slack, is
	     * fitted to its width with bars above and below. Otherwise the view is fitted to the
	     * height with bars at the sides.
	     */
	    private void processMouse() {
	        if (this.displayWidth * 1.05 < this.displayHeight / EventQueue.aspectRatio) {
	            this.mouseX = org.lwjgl.input.Mouse.getEventX() / (float)this.displayWidth;
	            this.mouseY = org.lwjgl.input.Mouse.getEventY() - 0.5f * (this.displayHeight - this.displayWidth * EventQueue.aspectRatio);
	            this.mouseY /= this.displayWidth * EventQueue.aspectRatio;
	        }
	        else {
	            this.mouseX = (org.lwjgl.input.Mouse.getEventX() - 0.5f * (this.displayWidth - this.displayHeight / EventQueue.aspectRatio)) / (this.displayHeight / EventQueue.aspectRatio);
	            this.mouseY = org.lwjgl.input.Mouse.getEventY() / (float)this.displayHeight;
	        }
	        // Maps 0..1 to x −8..8 and y +viewSize/2..−viewSize/2. Example: a 1280×800 window at
	        // 0.625 takes the height branch. An event at (640,200) gives fractions 0.5 and 0.25,
	        // so mouseX 0 and mouseY (0.5−0.25)×10 = 2.5.
	        this.mouseX = (this.mouseX - 0.5f) * 16.0f;
	        this.mouseY = (0.5f - this.mouseY) * EventQueue.viewSize;
	        this.lastMouseState = org.lwjgl.input.Mouse.isInsideWindow();
	        BaseScreen actionEvent = null;
	        Widget newActive;
	        Widget hitTest = newActive = null;
	        // The topmost screen returning a widget from hitTest wins. A screen reporting
	        // isTransparent ends the search even without a hit, shielding the screens below it.
	        for (int i = this.menuStack.size() - 1; i >= 0; --i) {
	            if ((hitTest = this.menuStack.get(i).hitTest(this.mouseX, this.mouseY)) != null) {
	                actionEvent = this.menuStack.get(i);
	                break;
	            }
	            if (this.menuStack.get(i).isTransparent()) {
	                break;
	            }
	        }
	        final Widget active;
	        if (actionEvent != null) {
	            active = actionEvent.active;
	        }
	        else {
	            active = null;
	        }
	        // Focus moves only to a widget that is both hittable and visible. Otherwise newActive
	        // stays null and the previously active widget is told it lost focus.
	        if (hitTest != null && hitTest.isHittable() && hitTest.isVisible()) {
	            newActive = (actionEvent.active = hitTest);
	        }
	        if (active != newActive) {
	            if (active != null) {
	                active.hasFocus = false;
	                active.notifyHidden();
	            }
	            if (newActive != null) {
	                newActive.hasFocus = true;
	                newActive.notifyChanged();
	            }
	        }
	        // Buttons are ignored while any screen is moving. Pressing button 0 records the hit
	        // widget as dragged, even when it is hidden, but dragEnabled and the first onMouseMove
	        // need it visible. Button 1 calls notifyListeners at once with widget-local
	        // coordinates.
	        if (!EventQueue.layoutDirty) {
	            if (org.lwjgl.input.Mouse.getEventButtonState()) {
	                switch (org.lwjgl.input.Mouse.getEventButton()) {
	                    case 0: {
	                        this.draggedComponent = hitTest;
	                        if (this.draggedComponent != null && this.draggedComponent.isVisible()) {
	                            this.draggedComponent.dragEnabled = true;
	                            this.draggedComponent.onMouseMove(this.mouseX - this.draggedComponent.x, this.mouseY - this.draggedComponent.y);
	                        }
	                        break;
	                    }
	                    case 1: {
	                        if (hitTest != null && hitTest.isVisible()) {
	                            hitTest.notifyListeners(this.mouseX - hitTest.x, this.mouseY - hitTest.y);
	                            break;
	                        }
	                        break;
	                    }
	                }
	            }
	            // Once button 0 is up, the click completes only if the pointer is still over the
	            // same visible widget, through onMouseDown. onMouseUp always follows and the drag
	            // ends. Releasing elsewhere cancels the click but still ends the drag.
	            if (this.draggedComponent != null && !org.lwjgl.input.Mouse.isButtonDown(0)) {
	                if (this.draggedComponent == hitTest && this.draggedComponent.isVisible()) {
	                    this.draggedComponent.onMouseDown(this.mouseX - this.draggedComponent.x, this.mouseY - this.draggedComponent.y);
	                }
	                if (this.draggedComponent != null) {
	                    this.draggedComponent.dragEnabled = false;
	                    this.draggedComponent.onMouseUp(this.mouseX - this.draggedComponent.x, this.mouseY - this.draggedComponent.y);
	                }
	                this.draggedComponent = null;
	            }
	        }
	        // Wheel movement reaches the hit widget even while layoutDirty blocks buttons.
	        if (org.lwjgl.input.Mouse.getEventDWheel() != 0 && hitTest != null) {
	            hitTest.dispatchEvent(org.lwjgl.input.Mouse.getEventDWheel());
	        }
	        if (hitTest != null) {
	            hitTest.onLayout(this.mouseX - hitTest.x, this.mouseY - hitTest.y);
	        }
	        // A dragged widget keeps getting pointer positions, local to it, after the pointer
	        // leaves it, so a drag can follow the mouse outside its bounds.
	        if (this.draggedComponent != null && hitTest != this.draggedComponent) {
	            this.draggedComponent.onLayout(this.mouseX - this.draggedComponent.x, this.mouseY - this.draggedComponent.y);
	        }
	    }
	    
	    /**
	     * The CountdownTimer enters through addPage like any dialog, at speed 4.
	     */
	    public CountdownTimer createAndAddValueMenu(final DialogType dialogType, final String s, final String[] array, final ClickListener clickListener, final float time) {
	        final CountdownTimer dialogWithValueTimer = new CountdownTimer(dialogType, s, array, clickListener, time);
	        this.addPage(dialogWithValueTimer);
	        return dialogWithValueTimer;
	    }
	    
	    /**
	     * Maps shakeAmount to 0..1. At 6 or below it is 0, at 60 or above it is 1, and 33 gives
	     * 0.5.
	     */
	    public static float getShakeStrength() {
	        return MathUtil.clampFloat((EventQueue.shakeAmount - 6.0f) / 54.0f, 0.0f, 1.0f);
	    }
	    
	    /**
	     * A fresh iterator each round, with the key removed before notifying, keeps the loop valid
	     * if a callback re-enters and changes heldKeys.
	     */
	    private void clearHeldKeys() {
	        while (!this.heldKeys.isEmpty()) {
	            final Iterator<Integer> iterator = this.heldKeys.iterator();
	            final int key = iterator.next();
	            iterator.remove();
	            this.decrementHoldCounts(key);
	        }
	    }
	   
	   /**
	    * Returns true to stop when the window close was requested or requestStop was called. A
	    * hidden window still renders, after a 50 ms sleep. On resize the new fitted width is saved
	    * under "k", clamped to at least 320 and at most min(desktop width − 64, desktop height ÷
	    * aspectRatio − 128). Example: a 1920×1200 desktop at 0.625 caps it at 1792.
	    */
	   public boolean onFrame(final float frameTime) throws Exception {
	        if (Display.isCloseRequested() || this.stopRequested) {
	            return true;
	        }
	        if (!Display.isVisible()) {
	            try {
	                Thread.sleep(50L);
	            }
	            catch (InterruptedException ex) {}
	        }
	        if (Display.wasResized()) {
	            this.displayWidth = Display.getWidth();
	            this.displayHeight = Display.getHeight();
	            int width = this.displayWidth;
	            if (this.displayHeight / EventQueue.aspectRatio < width) {
	                width = (int)(this.displayHeight / EventQueue.aspectRatio);
	            }
	            Lookup.putInt("k", MathUtil.clampInt(width, 320, Math.min(Display.getDesktopDisplayMode().getWidth() - 64, (int)(Display.getDesktopDisplayMode().getHeight() / EventQueue.aspectRatio) - 128)));
	        }
	        this.dirty = false;
	        // mouseGrabbed must be set again during every frame to stay true. The saved value lets
	        // the end of the frame change the native cursor only when the request changes.
	        final boolean mouseGrabbed = this.mouseGrabbed;
	        this.mouseGrabbed = false;
	        // Screens that have finished leaving are removed here and only here. While any screen
	        // has a nonzero speed, layoutDirty stays true.
	        final Iterator<BaseScreen> iterator = this.menuStack.iterator();
	        boolean layoutDirty = false;
	        while (iterator.hasNext()) {
	            final BaseScreen actionEvent;
	            if ((actionEvent = iterator.next()).speed != 0.0f) {
	                layoutDirty = true;
	            }
	            if (actionEvent.progress == 0.0f && actionEvent.speed == 0.0f) {
	                iterator.remove();
	                actionEvent.dispose();
	            }
	        }
	        if (!layoutDirty) {
	            EventQueue.layoutDirty = false;
	        }
	        // The first-pass buffer is 256 wide and 256×aspectRatio high: 160 at 0.625, 144 at
	        // 0.5625.
	        final int bufferWidth = Math.min(384, 256);
	        final int bufferHeight = Math.min((int)(bufferWidth * EventQueue.aspectRatio), 256);
	        // first pass: render the menus into the blur texture
	        EventQueue.rendering = true;
	        GL11.glBlendFunc(770, 771);
	        GL11.glViewport(0, 0, bufferWidth, bufferHeight);
	        if (EventQueue.arbFboSupported) {
	            ARBFramebufferObject.glBindFramebuffer(36160, this.framebufferId);
	        }
	        if (EventQueue.extFboSupported) {
	            EXTFramebufferObject.glBindFramebufferEXT(36160, this.framebufferId);
	        }
	        GL11.glClear(16384);
	        if (this.backdrop != null) {
	            this.backdrop.render(true, 1.0f);
	        }
	        for (int i = 0; i < this.menuStack.size(); ++i) {
	            final BaseScreen actionEvent2 = this.menuStack.get(i);
	            final float alpha = actionEvent2.progress * actionEvent2.progress * actionEvent2.getScale();
	            if (actionEvent2.getOpacity() != 0.0f) {
	                GL11.glColor4f(0.0f, 0.0f, 0.0f, 0.4f * actionEvent2.getOpacity() * alpha);
	                GL11.glBegin(7);
	                GL11.glVertex3f(-8.0f, 8.0f * EventQueue.aspectRatio, 20.0f);
	                GL11.glVertex3f(8.0f, 8.0f * EventQueue.aspectRatio, 20.0f);
	                GL11.glVertex3f(8.0f, -8.0f * EventQueue.aspectRatio, 20.0f);
	                GL11.glVertex3f(-8.0f, -8.0f * EventQueue.aspectRatio, 20.0f);
	                GL11.glEnd();
	            }
	            GL11.glPushMatrix();
	            actionEvent2.applyTransform();
	            actionEvent2.render(true, alpha);
	            GL11.glPopMatrix();
	        }
	        EventQueue.rendering = false;
	        // Without a framebuffer object the pass was drawn into the back buffer, and its
	        // lower-left corner is copied into the blur texture. The second pass then clears it.
	        if (!EventQueue.arbFboSupported && !EventQueue.extFboSupported) {
	            GL11.glBindTexture(3553, this.textureId);
	            GL11.glCopyTexSubImage2D(3553, 0, 0, 0, 0, 0, bufferWidth, bufferHeight);
	        }
	        if (EventQueue.arbFboSupported) {
	            ARBFramebufferObject.glBindFramebuffer(36160, 0);
	        }
	        if (EventQueue.extFboSupported) {
	            EXTFramebufferObject.glBindFramebufferEXT(36160, 0);
	        }
	        // second pass: render to the screen
	        this.setViewport();
	        GL11.glClear(16384);
	        if (this.backdrop != null) {
	            this.backdrop.render(false, 1.0f);
	        }
	        // Works from the top down. Each screen covers bottomInset × scale × progress of what
	        // lies beneath it, and lower screens are drawn at the product of (1 − cover) over all
	        // screens above them. Example: a fully entered top screen with inset 1 and scale 1
	        // gives everything below it 0, so they are skipped.
	        final float[] visibilities = new float[this.menuStack.size()];
	        float visibility = 1.0f;
	        for (int j = this.menuStack.size() - 1; j >= 0; --j) {
	            visibilities[j] = visibility;
	            final BaseScreen actionEvent3;
	            final float cover = (actionEvent3 = this.menuStack.get(j)).getBottomInset() * actionEvent3.getScale() * actionEvent3.progress;
	            visibility *= 1.0f - cover;
	        }
	        for (int k = 0; k < this.menuStack.size(); ++k) {
	            if (visibilities[k] > 0.0f) {
	                final BaseScreen actionEvent4;
	                final float alpha = visibilities[k] * (actionEvent4 = this.menuStack.get(k)).progress * actionEvent4.progress * actionEvent4.getScale();
	                if (actionEvent4.getOpacity() != 0.0f) {
	                    GL11.glColor4f(0.0f, 0.0f, 0.0f, 0.4f * actionEvent4.getOpacity() * alpha);
	                    GL11.glBegin(7);
	                    GL11.glVertex3f(-8.0f, 8.0f * EventQueue.aspectRatio, 20.0f);
	                    GL11.glVertex3f(8.0f, 8.0f * EventQueue.aspectRatio, 20.0f);
	                    GL11.glVertex3f(8.0f, -8.0f * EventQueue.aspectRatio, 20.0f);
	                    GL11.glVertex3f(-8.0f, -8.0f * EventQueue.aspectRatio, 20.0f);
	                    GL11.glEnd();
	                }
	                GL11.glPushMatrix();
	                actionEvent4.applyTransform();
	                actionEvent4.render(false, alpha);
	                GL11.glPopMatrix();
	            }
	        }
	        // Additive blending from here on, so the splash and blur passes brighten the sharp
	        // image.
	        GL11.glBlendFunc(770, 1);
	        if (this.fadeStartTime == -1.0) {
	            this.fadeStartTime = EventQueue.currentTime;
	        }
	        double elapsed;
	        // The splash fades over the first second after the first frame, with alpha 1 −
	        // smoothStep(elapsed), and is then never drawn again.
	        if (EventQueue.splashTexture != 0 && (elapsed = MathUtil.clockSeconds() - this.fadeStartTime) < 1.0) {
	            GL11.glEnable(3553);
	            GL11.glBindTexture(3553, EventQueue.splashTexture);
	            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f - (float)MathUtil.smoothStep(elapsed));
	            GL11.glBegin(7);
	            GL11.glTexCoord2f(0.0f, 1.0f);
	            GL11.glVertex3f(-2.0f, 1.0f, 20.0f);
	            GL11.glTexCoord2f(1.0f, 1.0f);
	            GL11.glVertex3f(2.0f, 1.0f, 20.0f);
	            GL11.glTexCoord2f(1.0f, 0.0f);
	            GL11.glVertex3f(2.0f, -1.0f, 20.0f);
	            GL11.glTexCoord2f(0.0f, 0.0f);
	            GL11.glVertex3f(-2.0f, -1.0f, 20.0f);
	            GL11.glEnd();
	        }
	        // Offsets are half a texel of the small buffer: 0.5/256 across and 0.5/160 down at
	        // 0.625.
	        final float offsetX = 0.5f / bufferWidth;
	        final float offsetY = 0.5f / bufferHeight;
	        final float blurAlpha = 0.2f;
	        GL11.glBindTexture(3553, this.textureId);
	        // Below 40 units, nine single-texture quads are drawn. The four corners get 0.05 each,
	        // the four edges 0.1 each and the centre 0.2, a total of 0.8 of the blur image added
	        // on top. Otherwise the corner and edge samples are combined in two multitexture quads
	        // and the centre in one ordinary quad.
	        if (EventQueue.maxTextureUnits < 40) {
	            GL11.glEnable(3553);
	            GL11.glColor4f(1.0f, 1.0f, 1.0f, 0.25f * blurAlpha);
	            this.blurmethod(-offsetX, -offsetY, bufferWidth, bufferHeight);
	            this.blurmethod(offsetX, -offsetY, bufferWidth, bufferHeight);
	            this.blurmethod(-offsetX, offsetY, bufferWidth, bufferHeight);
	            this.blurmethod(offsetX, offsetY, bufferWidth, bufferHeight);
	            GL11.glColor4f(1.0f, 1.0f, 1.0f, 0.5f * blurAlpha);
	            this.blurmethod(-offsetX, 0.0f, bufferWidth, bufferHeight);
	            this.blurmethod(offsetX, 0.0f, bufferWidth, bufferHeight);
	            this.blurmethod(0.0f, -offsetY, bufferWidth, bufferHeight);
	            this.blurmethod(0.0f, offsetY, bufferWidth, bufferHeight);
	            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f * blurAlpha);
	            this.blurmethod(0.0f, 0.0f, bufferWidth, bufferHeight);
	            GL11.glDisable(3553);
	        }
	        else {
	            ARBMultitexture.glActiveTextureARB(33984);
	            GL11.glEnable(3553);
	            ARBMultitexture.glActiveTextureARB(33985);
	            GL11.glEnable(3553);
	            ARBMultitexture.glActiveTextureARB(33986);
	            GL11.glEnable(3553);
	            ARBMultitexture.glActiveTextureARB(33987);
	            GL11.glEnable(3553);
	            GL11.glColor4f(1.0f, 1.0f, 1.0f, 0.25f * blurAlpha);
	            this.drawMultitexBlur(new float[] { -offsetX, offsetX, -offsetX, offsetX }, new float[] { -offsetY, -offsetY, offsetY, offsetY }, bufferWidth, bufferHeight);
	            GL11.glColor4f(1.0f, 1.0f, 1.0f, 0.5f * blurAlpha);
	            this.drawMultitexBlur(new float[] { -offsetX, offsetX, 0.0f, 0.0f }, new float[] { 0.0f, 0.0f, -offsetY, offsetY }, bufferWidth, bufferHeight);
	            ARBMultitexture.glActiveTextureARB(33985);
	            GL11.glDisable(3553);
	            ARBMultitexture.glActiveTextureARB(33986);
	            GL11.glDisable(3553);
	            ARBMultitexture.glActiveTextureARB(33987);
	            GL11.glDisable(3553);
	            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f * blurAlpha);
	            this.blurmethod(0.0f, 0.0f, bufferWidth, bufferHeight);
	            ARBMultitexture.glActiveTextureARB(33984);
	            GL11.glDisable(3553);
	        }
	        int refreshRate;
	        if ((refreshRate = Display.getDisplayMode().getFrequency()) == 0) {
	            refreshRate = Cultris.framerate;
	        }
	        // Display.sync caps the loop at Cultris.framerate.
	        Display.sync(Cultris.framerate);
	        try {
	            // The native cursor changes only when the grab request changed since the last
	            // frame. A failure is printed and the frame continues.
	            if (this.mouseGrabbed != mouseGrabbed) {
	                org.lwjgl.input.Mouse.setNativeCursor(this.mouseGrabbed ? EventQueue.cursor : null);
	            }
	        }
	        catch (Exception ex2) {
	            ex2.printStackTrace();
	        }
	        // Presents the frame. Returning false keeps the loop running.
	        Display.update();
	        return false;
	    }
	   
	   /**
	    * Offers a key-down from the top screen down. A visible screen tries its onKeyDown, each
	    * visible widget from its active widget up through the parents, then its own handleKey.
	    * Each receiver is counted before it is asked, so it gets the matching release through
	    * decrementHoldCounts even when it consumes the key. Example: a key consumed by the active
	    * widget leaves the screen at count 1 in menuKeyCounts and the widget at 1 in
	    * componentHoldCounts.
	    */
	   private void dispatchKeyDown(final int key) {
	        for (int i = this.menuStack.size() - 1; i >= 0; --i) {
	            final BaseScreen actionEvent;
	            if ((actionEvent = this.menuStack.get(i)).isVisible()) {
	                if (EventQueue.menuKeyCounts.containsKey(actionEvent)) {
	                    EventQueue.menuKeyCounts.put(actionEvent, 1 + EventQueue.menuKeyCounts.get(actionEvent));
	                }
	                else {
	                    EventQueue.menuKeyCounts.put(actionEvent, 1);
	                }
	                if (actionEvent.onKeyDown(actionEvent.active, key)) {
	                    return;
	                }
	            }
	            // The active widget chain is tried even when its screen is hidden. Only the
	            // screen's own handlers require the screen to be visible.
	            if (actionEvent.active != null) {
	                Widget widget;
	                for (widget = actionEvent.active; widget != null; widget = widget.parent) {
	                    if (widget.isVisible()) {
	                        if (EventQueue.componentHoldCounts.containsKey(widget)) {
	                            EventQueue.componentHoldCounts.put(widget, 1 + EventQueue.componentHoldCounts.get(widget));
	                        }
	                        else {
	                            EventQueue.componentHoldCounts.put(widget, 1);
	                        }
	                        if (widget.handleKey(actionEvent.active, key)) {
	                            return;
	                        }
	                    }
	                }
	            }
	            if (actionEvent.isVisible()) {
	                if (EventQueue.menuHoldCounts.containsKey(actionEvent)) {
	                    EventQueue.menuHoldCounts.put(actionEvent, 1 + EventQueue.menuHoldCounts.get(actionEvent));
	                }
	                else {
	                    EventQueue.menuHoldCounts.put(actionEvent, 1);
	                }
	                if (actionEvent.handleKey(actionEvent.active, key)) {
	                    return;
	                }
	            }
	            // A screen reporting isTransparent stops the key from reaching lower screens, even
	            // when no handler took it.
	            if (actionEvent.isTransparent()) {
	                return;
	            }
	        }
	    }
	   
	   /**
	    * Letterboxes the viewport to the aspect ratio, with 1 pixel of slack. Example: 1600×900 at
	    * 0.625 needs 1440 wide, so the viewport is 1440×900 starting at x = 80. A 1000×900 window
	    * instead gets 1000×625 starting at y = 137.
	    */
	   private void setViewport() {
	        if (this.displayWidth < this.displayHeight / EventQueue.aspectRatio + 1.0f) {
	            GL11.glViewport(0, (int)(this.displayHeight * 0.5 - this.displayWidth * EventQueue.aspectRatio * 0.5), this.displayWidth, (int)(this.displayWidth * EventQueue.aspectRatio));
	            return;
	        }
	        GL11.glViewport((int)(this.displayWidth * 0.5 - this.displayHeight / EventQueue.aspectRatio * 0.5), 0, (int)(this.displayHeight / EventQueue.aspectRatio), this.displayHeight);
	    }
	   
	   /**
	    * Checked at the start of the next onFrame, which then returns true.
	    */
	   public void requestStop() {
	        this.stopRequested = true;
	    }
	   
	   /**
	    * Limits drawing to the rectangle left ≤ x ≤ right and bottom ≤ y ≤ top. Each side uses one
	    * clip plane, and an infinite bound disables that side. OpenGL transforms the plane by the
	    * modelview matrix current at the call, so the rectangle is fixed in that space. Example:
	    * left −2 gives the plane (1,0,0,2), which keeps points with x + 2 ≥ 0.
	    */
	   public static void setEyePlanes(final float left, final float bottom, final float right, final float top) {
	        if (left == Float.NEGATIVE_INFINITY) {
	            GL11.glDisable(12288);
	        }
	        else {
	            // All four planes share one static four-double buffer. rewind and flip reset it
	            // before each plane is written.
	            EventQueue.planeBuffer.rewind();
	            EventQueue.planeBuffer.put(1.0);
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(-left);
	            EventQueue.planeBuffer.flip();
	            GL11.glClipPlane(12288, EventQueue.planeBuffer);
	            GL11.glEnable(12288);
	        }
	        if (right == Float.POSITIVE_INFINITY) {
	            GL11.glDisable(12289);
	        }
	        else {
	            EventQueue.planeBuffer.rewind();
	            EventQueue.planeBuffer.put(-1.0);
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(right);
	            EventQueue.planeBuffer.flip();
	            GL11.glClipPlane(12289, EventQueue.planeBuffer);
	            GL11.glEnable(12289);
	        }
	        if (bottom == Float.NEGATIVE_INFINITY) {
	            GL11.glDisable(12290);
	        }
	        else {
	            EventQueue.planeBuffer.rewind();
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(1.0);
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(-bottom);
	            EventQueue.planeBuffer.flip();
	            GL11.glClipPlane(12290, EventQueue.planeBuffer);
	            GL11.glEnable(12290);
	        }
	        if (top == Float.POSITIVE_INFINITY) {
	            GL11.glDisable(12291);
	        }
	        else {
	            EventQueue.planeBuffer.rewind();
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(-1.0);
	            EventQueue.planeBuffer.put(0.0);
	            EventQueue.planeBuffer.put(top);
	            EventQueue.planeBuffer.flip();
	            GL11.glClipPlane(12291, EventQueue.planeBuffer);
	            GL11.glEnable(12291);
	        }
	    }
	   
	   /**
	    * Reads the first line of the settings file as an integer. 0 gives depth 0 for the blur
	    * quads, nearer than the frustum's near plane of 1, so they are clipped away. 1 gives 20,
	    * where the quads fill the view, and any other integer is used as the depth itself. A
	    * missing file or a line that is not a number prints the error and gives 0.
	    */
	   public static float readblurtoggle() {
		    float cx = 0;
	        try {
	                BufferedReader in = new BufferedReader(new FileReader("settings/FE-blurtoggle.txt"));
	                cx = Integer.parseInt(in.readLine());
	        } catch (IOException | NumberFormatException e2) {
	            e2.printStackTrace();
	        }
		    if (cx == 0) { return 0.0f; }
		    else if (cx == 1) { return 20.0f; }
		    else { return cx; }
	}
	   
	   /**
	    * Reads an integer from the first line of the settings file. A missing file, an empty file
	    * or a line that is not a number prints the error and returns 60.
	    */
	   public static int readfpsvalue() {
		    int cx = 60;
	        try {
	                BufferedReader in = new BufferedReader(new FileReader("settings/FE-fpsvalue.txt"));
	                cx = Integer.parseInt(in.readLine());
	        } catch (IOException | NumberFormatException e2) {
	            e2.printStackTrace();
	        }
		    return cx;
	}
	   
	   /**
	    * Same pattern as readfpsvalue with its own settings file, also defaulting to 60.
	    */
	   public static int readhzvalue() {
		    int cx = 60;
	        try {
	                BufferedReader in = new BufferedReader(new FileReader("settings/FE-hzvalue.txt"));
	                cx = Integer.parseInt(in.readLine());
	        } catch (IOException | NumberFormatException e2) {
	            e2.printStackTrace();
	        }
		    return cx;
	}
	    
	
	/**
	 * Nanosecond timestamp of the last new key press. handleKeyInput compares the next new press
	 * against it to detect simultaneous keys.
	 */
	public long lastKeyTime;
	public int lastKeyCode;
	/**
	 * Set by every stack change and cleared by onFrame only when no screen has a nonzero speed.
	 * While set, processMouse ignores mouse buttons.
	 */
	private static boolean layoutDirty;
	public boolean lastMouseState;
	/**
	 * Index 0 is the bottom screen. Rendering runs upward from it, while input, hit tests and
	 * updates run downward from the top.
	 */
	private List<BaseScreen> menuStack;
	/**
	 * True only during onFrame's first render pass. disableLineSmooth checks it.
	 */
	private static boolean rendering;
	public float mouseX;
	/**
	 * Height of the view in world units, 16 × aspectRatio. The width is always 16.
	 */
	public static float viewSize;
	public float mouseY;
	private static double currentTime;
	private boolean stopRequested;
	/**
	 * Request for the custom cursor. onFrame clears it each frame and compares it with the
	 * previous frame's value.
	 */
	public boolean mouseGrabbed;
	private static boolean lineSmoothOn;
	/**
	 * Texture units reported by the driver, or 0 without multitexture. Below 4, initGL skips the
	 * multi-unit setup. Below 40, onFrame uses the single-texture blur.
	 */
	private static int maxTextureUnits;
	private Panel2 backdrop;
	/**
	 * After initGL at most one of arbFboSupported and extFboSupported is true. They choose how
	 * onFrame's first pass reaches the blur texture.
	 */
	private static boolean arbFboSupported;
	private static boolean extFboSupported;
	private static boolean hasNativeFbo;
	private static boolean hasFallbackFbo;
	public boolean dirty;
	private int framebufferId;
	/**
	 * Window size in pixels, used by processMouse and setViewport to compute the letterbox.
	 */
	private int displayWidth;
	private int displayHeight;
	/**
	 * Screens that received key-downs and still await the matching releases, with counts.
	 * Insertion order fixes the order in which releases are delivered.
	 */
	private static LinkedHashMap<BaseScreen, Integer> menuKeyCounts;
	private static LinkedHashMap<BaseScreen, Integer> menuHoldCounts;
	private static LinkedHashMap<Widget, Integer> componentHoldCounts;
	/**
	 * Widget under a button-0 press, kept until the button is seen up or another stack change ends
	 * the drag.
	 */
	private Widget draggedComponent;
	/**
	 * Key code being auto-repeated by isOn, or 0 when none.
	 */
	private int repeatKey;
	private char repeatChar;
	/**
	 * Time toward the next auto-repeat. It starts negative to give a longer first delay.
	 */
	private double tickAccumulator;
	/**
	 * Timestamp of the last press event of any key, used to drop exact duplicate events.
	 */
	private static long lastKeyEvent;
	private static final int textureSize = 256;
	private static final int blurBufferSize = 256;
	private static org.lwjgl.input.Cursor cursor;
	private static DisplayMode[] displayModes;
	/**
	 * Height-to-width ratio of the view: 0.5625 by default, or 0.625 as chosen in initGL.
	 */
	public static float aspectRatio;
	/**
	 * Kept between 0 and 120 by isOn, and mapped to 0..1 by getShakeStrength.
	 */
	public static float shakeAmount;
	private static final float tickInterval = 0.07f;
	private static final float blurStrength = 0.25f;
	private static final float blurWeight = 0.25f;
	/**
	 * Time left during which isOn grows shakeAmount; set by handleKeyInput for simultaneous key
	 * presses.
	 */
	public static float keyRepeatTimer;
	private static final DoubleBuffer planeBuffer;
	/**
	 * The last ten key codes of new presses, oldest first.
	 */
	private static LinkedList<Integer> keyHistory;
	public static boolean konamiUnlocked;
	/**
	 * The 256×256 blur texture that the first pass renders into.
	 */
	private int textureId;
	/**
	 * 0 means no splash texture, which skips the fade in onFrame.
	 */
	public static int splashTexture;
	public static final float referenceSize = 16.0f;
	/**
	 * Keys currently held down, so repeated press events for a held key are ignored and
	 * clearHeldKeys can release them all.
	 */
	private Set<Integer> heldKeys;
	/**
	 * −1 means the fade has not started. The first onFrame replaces it with currentTime.
	 */
	private double fadeStartTime = -1.0;
	
	
	static {
	     // Defaults in effect before initGL, which may change the aspect ratio and then recomputes
	     // viewSize itself.
	     EventQueue.aspectRatio = 0.5625f;
	     EventQueue.viewSize = 16.0f * EventQueue.aspectRatio;
	     EventQueue.lineSmoothOn = true;
	     EventQueue.menuKeyCounts = new LinkedHashMap<>();
	     EventQueue.menuHoldCounts = new LinkedHashMap<>();
	     EventQueue.componentHoldCounts = new LinkedHashMap<>();
	     EventQueue.lastKeyEvent = -1L;
	     planeBuffer = BufferUtils.createDoubleBuffer(4);
	     EventQueue.keyHistory = new LinkedList<>();
	     EventQueue.konamiUnlocked = false;
	     EventQueue.shakeAmount = 0.0f;
	     EventQueue.keyRepeatTimer = 0.0f;
	}
}
