/*
 * Runs the downloaded installer through the command interpreter named by the ComSpec environment
 * variable, passing the working directory as destination, and then ends the program.
 */
package unnamed;

import java.io.File;

/**
 * Launches the installer, unless the update screen was closed, and reports a failure to it.
 */
public final class InstallerLauncher implements Runnable {

    public final File installer;
    public final UpdateDownloader downloader;

    public InstallerLauncher(UpdateDownloader downloader, File installer) {
        this.downloader = downloader;
        this.installer = installer;
    }

    public void run() {
        // A closed update screen cancels the launch, so nothing is started and no failure is
        // flagged.
        if (downloader.screen.closeRequested) {
            return;
        }
        try {
            final String[] command = {
                    System.getenv("ComSpec"),
                    "/C",
                    installer.getAbsolutePath(),
                    "/batch",
                    "/dest",
                    System.getProperty("user.dir"),
                    "/force"
            };
            Runtime.getRuntime().exec(command);
            // exec does not wait for the installer, so the program exits while the installer runs.
            System.exit(0);
        } catch (Exception e1) {
            // Any exception here sets the flag that UpdateScreen.update polls to show its error
            // dialog.
            downloader.screen.downloadFailed = true;
        }
    }
}
