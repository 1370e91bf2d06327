/*
 * Browser applet that either shows a centred list of error messages or hosts the game in a Canvas
 * run by a separate thread. init checks the page host and the LWJGL platform and CPU architecture
 * to build an error array; if one was set it lays out labels by hand, otherwise it adds the
 * canvas. The canvas's addNotify starts the game thread, which parents the LWJGL Display to the
 * canvas and runs Cultris initialization and its loop. removeNotify, reached when destroy removes
 * the canvas, asks the game to stop and joins that thread.
 */
package net.torviria.cultris;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import org.lwjgl.LWJGLUtil;
import org.lwjgl.opengl.Display;

import unnamed.CrashReportFrame;
import unnamed.Strings;

public final class Applet extends java.applet.Applet {
	private static final long serialVersionUID = 1L;

	public String getAppletInfo() {
		return "Cultris II 1.4c by Example Games. http://gamestudio.example/";
	}

	Thread gameThread;

	public void paint(Graphics graphics) {
		graphics.setColor(Color.BLACK);
		// Fills an area the size of the clip rectangle, starting at the origin, in black before
		// the child components paint.
		graphics.fillRect(0, 0, graphics.getClipBounds().width, graphics
				.getClipBounds().height);
		super.paint(graphics);
	}

	/**
	 * Empty: the game thread's life is tied to the canvas's addNotify and removeNotify, not to
	 * applet start and stop.
	 */
	public void start() {
	}

	public void stop() {
	}

	public void init() {

		setLayout(new BorderLayout());

		String[] error = null;
		URL url_ = null;
		URL durl = null;
		String host = getDocumentBase().getHost();

		// Show embedding instructions when running on a foreign host
		if (!host.endsWith("gamestudio.example") && !host.endsWith("mirror.example")) {
			error = new String[] {
					"How to embed Cultris II on your website.",
			};

			try {
				// url is set only on a foreign host; a non-null value later makes every error
				// label underlined and clickable.
				url_ = new URL("http://gamestudio.example/embed.aspx");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		// The platform check runs after the host check and overwrites error when it fails, so a
		// platform message replaces the embedding text while url stays set and those labels still
		// link.
		switch (LWJGLUtil.getPlatform()) {
		case LWJGLUtil.PLATFORM_MACOSX:
			if (System.getProperty("os.arch").startsWith("ppc")) {
				error = new String[] { "Cultris II is not compatible with PPC-based Macs." };
			}
			break;
		case LWJGLUtil.PLATFORM_WINDOWS:
			// A 64-bit Windows VM is rejected but also gets a download link; a 32-bit Windows VM
			// leaves error unchanged.
			if (System.getProperty("os.arch").endsWith("64")) {
				error = new String[] {
						"Cultris II is not yet compatible with 64bit VMs.",
						"We're working on it." };

				try {
					durl = new URL(Strings.getDownloadUrl());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			error = new String[] { "Cultris II runs only on Windows and OS X." };
			break;
		}

		// Final copies let the anonymous label and listener classes below capture the URLs.
		final URL url = url_;
		final URL downloadUrl = durl;

		if (error != null) {
			setBackground(Color.BLACK);
			setLayout(null);
			// Width and height are read once and captured by the label paint code, so the
			// underline position does not follow later resizes.
			int w = getWidth();
			int h = getHeight();

			for (int index = 0; index < error.length; index++) {
				Label label = new Label(error[index], Label.CENTER) {
					private static final long serialVersionUID = 1L;

					public void paint(Graphics g) {
						super.paint(g);

						if (url != null) {
							Rectangle clipRect = g.getClipBounds();
							FontMetrics metric = getFontMetrics(getFont());
							int width = metric.stringWidth(getText());
							// Underline centred on the text, 3 pixels above the descent measured
							// from the clip bottom; with w=640 and a text width of 200 it runs
							// from x=220 to x=420.
							g.drawLine((w - width) / 2, clipRect.height
									- metric.getDescent() - 3,
									(w + width) / 2, clipRect.height
											- metric.getDescent() - 3);
						}
					}
				};
				label.setBackground(Color.BLACK);
				label.setForeground(Color.WHITE);
				add(label);

				// Rows are 22 pixels tall and the block is vertically centred: with h=400 and two
				// messages the first label starts at y=178 and the second at y=200.
				label.setBounds(0, (h - (error.length * 22)) / 2 + index * 22,
						w, 22);
				if (url != null) {
					label.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							getAppletContext().showDocument(url, "_top");
						}
					});
					label.setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				System.out.println(error[index]);
			}

			if (downloadUrl != null) {
				Label label = new Label(
						"The downloadable version should work however.",
						Label.CENTER) {

					private static final long serialVersionUID = 1L;

					public void paint(Graphics g) {
						super.paint(g);
						Rectangle clipRect = g.getClipBounds();
						FontMetrics metric = getFontMetrics(getFont());
						int width = metric.stringWidth(getText());
						g.drawLine((w - width) / 2, clipRect.height
								- metric.getDescent() - 3, (w + width) / 2,
								clipRect.height - metric.getDescent() - 3);
					}
				};
				label.setBackground(Color.BLACK);
				label.setForeground(Color.WHITE);
				label.setCursor(new Cursor(Cursor.HAND_CURSOR));
				add(label);

				// Placed one empty row below the last message: with h=400 and two messages, y =
				// 178 + 3*22 = 244.
				label.setBounds(0, (h - (error.length * 22)) / 2
						+ (error.length + 1) * 22, w, 22);
				label.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						getAppletContext().showDocument(downloadUrl, "_top");
					}
				});
			}

			validate();
			setVisible(true);
		} else {
			try {
				gameCanvas = new Canvas() {
					private static final long serialVersionUID = 1L;

					@Override
					public final void removeNotify() {
						// Signals the game loop to stop, then waits for the game thread, including
						// its Cultris.cleanup, before the native peer is released.
						Cultris.game.requestStop();
						try {
							gameThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						super.removeNotify();
					}

					@Override
					public final void addNotify() {
						// The peer must exist before Display.setParent can attach to it, so the
						// thread starts only after super.addNotify.
						super.addNotify();
						gameThread = new Thread() {
							@Override
							public void run() {
								try {
									Display.setParent(gameCanvas);

									Cultris.displayReady = true;

									Cultris.initialize();
									Cultris.runLoop();
								} catch (Throwable t) {
									// On any failure the display is torn down, the trace is
									// printed and a crash report window is tried; each step's own
									// failure is swallowed or printed so the finally block still
									// runs cleanup.
									try {
										Display.destroy();
									} catch (Throwable t2) {
									}
									t.printStackTrace();
									try {
										new CrashReportFrame(Cultris.game, t);
									} catch (Throwable t2) {
										t2.printStackTrace();
									}
								} finally {
									Cultris.cleanup();
								}
							}
						};
						gameThread.start();
					}
				};

				gameCanvas.setSize(getWidth(), getHeight());
				// Adding the canvas to a displayable container triggers its addNotify, which
				// starts the game thread.
				this.add(gameCanvas);

				gameCanvas.setFocusable(true);
				gameCanvas.requestFocus();
				// AWT repaints are ignored because LWJGL draws into this canvas directly.
				gameCanvas.setIgnoreRepaint(true);

				validate();
				setVisible(true);
				setIgnoreRepaint(true);
			} catch (Exception e) {
				System.err.println(e);
				throw new RuntimeException("Unable to create display");
			}
		}
	}

	Canvas gameCanvas;

	public void destroy() {
		if (gameCanvas != null) {
			// Removing the canvas triggers its removeNotify, which stops and joins the game thread
			// before the applet is destroyed.
			remove(gameCanvas);
		}
		super.destroy();
	}

}
