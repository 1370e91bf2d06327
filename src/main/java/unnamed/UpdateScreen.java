/*
 * Dialog shown while an update downloads. onClose builds the layout (a wait badge, a progress bar
 * and a Cancel button) and starts an UpdateDownloader daemon thread, and the two sides talk only
 * through the volatile fields. Each update eases the bar toward downloadProgress and, when
 * downloadFailed is set, shows an error dialog that opens the download page. Cancel, Escape and
 * that dialog each replace the screen with an ErrorPanel, and dispose sets closeRequested so the
 * thread stops.
 */
package unnamed;

import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;

public final class UpdateScreen extends DialogScreen {

    public ProgressBar progressBar;
    public TextButton cancelButton;

    /**
     * Written by the download thread and read on the UI thread; downloadFailed is cleared once its
     * dialog is shown, so the dialog appears once per failure.
     */
    public volatile boolean downloadFailed;
    public volatile float downloadProgress;
    public volatile boolean closeRequested;

    @Override
    public void onClose() {
        cancelButton = new TextButton("Cancel", new ClickListener() {
            @Override
            public void accept(Widget cancel) {
                eventQueue.transitionTo(UpdateScreen.this, new ErrorPanel());
            }
        });

        Panel panel = new Panel(new GridLayout(Axis.Y, 0.1f));
        panel.add(new Label("Downloading update...", FontSize.DIALOG_TITLE));
        panel.add(new Spacer(0f, 0.12f));
        panel.add(Decorator.createClampedWidth(progressBar = new ProgressBar(0.0f, 1.0f), 7.0f), Anchor.ZOOM);
        panel.add(new Spacer(0f, 0.3f));
        panel.add(cancelButton, Anchor.CENTER);

        Panel content = new Panel(new Layout());
        content.add(new Margin(new Badge(
                DialogType.WAIT, 0.75f, 0.75f), 0f, 0.1f, 0.2f, EventQueue.viewSize),
                Layout.leftKey);
        content.add(panel, Layout.centerKey);

        add(Decorator.createFramed(content));

        Thread updater = new UpdateDownloader(this);
        updater.setPriority(Thread.MAX_PRIORITY);
        // Daemon, so a running download does not keep the JVM alive on exit.
        updater.setDaemon(true);
        updater.start();
    }

    @Override
    public void updateBounds() {
        setActive(cancelButton);
    }

    @Override
    public boolean onKeyTyped(Widget source, int keyCode, char keyChar) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            eventQueue.transitionTo(this, new ErrorPanel());
        }
        // Every key is reported as handled, not only Escape.
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Both UpdateDownloader and InstallerLauncher check this flag and stop once it is set.
        closeRequested = true;
    }

    @Override
    public void update() {
        super.update();

        if (progressBar != null) {
            float progress = progressBar.getValue();
            // The bar never runs ahead of the real progress; a value above downloadProgress drops
            // straight to it.
            if (progress > downloadProgress) {
                progress =  downloadProgress;
            }
            // Each call closes 2% of the remaining gap: heading for 0.5 from 0, the first step
            // gives 0.01 and the next 0.0198.
            progressBar.setValue(progress * 0.98f + downloadProgress * 0.02f);
        }

        if (downloadFailed) {
            eventQueue.createAndAddMenu(DialogType.ERROR,
                    "The download failed. We will now redirect you\n" +
                    "to the website to download the update manually.\n\n" +
                    "Sorry for the inconvenience.",
                    Dialog.okButtons,
                    new ClickListener() {
                        @Override
                        public void accept(Widget source) {
                            Sys.openURL(Strings.getDownloadUrl());
                            eventQueue.hidePage((Dialog) source);
                            eventQueue.transitionTo(UpdateScreen.this, new ErrorPanel());
                        }
                    });
            downloadFailed = false;
        }
    }

}
