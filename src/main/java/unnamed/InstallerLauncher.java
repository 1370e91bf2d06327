package unnamed;

import java.io.File;

/**
 * Launches the installer and reports a failure to the update screen.
 */
public final class InstallerLauncher implements Runnable {

    public final File installer;
    public final UpdateDownloader downloader;

    public InstallerLauncher(UpdateDownloader downloader, File installer) {
        this.downloader = downloader;
        this.installer = installer;
    }

    public void run() {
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
            System.exit(0);
        } catch (Exception e1) {
            downloader.screen.downloadFailed = true;
        }
    }
}
