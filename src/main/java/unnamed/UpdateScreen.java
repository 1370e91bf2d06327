package unnamed;

import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;

public final class UpdateScreen extends DialogScreen {

    public ProgressBar progressBar;
    public TextButton cancelButton;

    public volatile boolean downloadFailed;
    public volatile float downloadProgress;
    public volatile boolean closeRequested;

    @Override
    public void createWidgets() {
        cancelButton = new TextButton("Cancel", new ClickListener() {
            @Override
            public void onClick(Widget cancel) {
                eventQueue.showScreen(UpdateScreen.this, new ErrorPanel());
            }
        });

        Panel panel = new Panel(new GridLayout(Axis.Y, 0.1f));
        panel.add(new Label("Downloading update...", Style.DIALOG_TITLE));
        panel.add(new Spacer(0f, 0.12f));
        panel.add(Decorator.wrap(progressBar = new ProgressBar(0.0f, 1.0f), 7.0f), Anchor.ZOOM);
        panel.add(new Spacer(0f, 0.3f));
        panel.add(cancelButton, Anchor.CENTER);

        Panel content = new Panel(new Layout());
        content.add(new Margin(new BusyIndicator(
                DialogType.WAIT, 0.75f, 0.75f), 0f, 0.1f, 0.2f, EventQueue.DEFAULT_SCALE),
                Layout.CELL_TOP);
        content.add(panel, Layout.CELL_MAIN);

        add(Decorator.wrap(content));

        Thread updater = new UpdateDownloader(this);
        updater.setPriority(Thread.MAX_PRIORITY);
        updater.setDaemon(true);
        updater.start();
    }

    @Override
    public void updateBounds() {
        addChild(cancelButton);
    }

    @Override
    public boolean onKeyTyped(Widget source, int keyCode, char keyChar) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            eventQueue.showScreen(this, new ErrorPanel());
        }
        return true;
    }

    @Override
    public void onClose() {
        closeRequested = true;
    }

    @Override
    public void update() {
        super.update();

        if (progressBar != null) {
            float progress = progressBar.getValue();
            if (progress > downloadProgress) {
                progress =  downloadProgress;
            }
            progressBar.setValue(progress * 0.98f + downloadProgress * 0.02f);
        }

        if (downloadFailed) {
            eventQueue.showDialog(DialogType.ERROR,
                    "The download failed. We will now redirect you\n" +
                    "to the website to download the update manually.\n\n" +
                    "Sorry for the inconvenience.",
                    Dialog.OK_BUTTON,
                    new ClickListener() {
                        @Override
                        public void onClick(Widget source) {
                            Sys.openURL(Strings.getWebsiteUrl());
                            eventQueue.returnToMenu();
                        }
                    });
            downloadFailed = false;
        }
    }

}
