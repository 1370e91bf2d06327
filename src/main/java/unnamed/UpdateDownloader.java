/*
 * Background thread that fetches the update into memory, checks it with the game's verifyHash,
 * writes it to a temporary executable and hands it to InstallerLauncher through Clock.schedule.
 * All exchange with the UpdateScreen goes through its volatile fields: this thread writes
 * downloadProgress, polls closeRequested between reads, and sets downloadFailed once both attempts
 * fail.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update and starts the installer; stops once the update screen is closed.
 */
public final class UpdateDownloader extends Thread {

    public final UpdateScreen screen;

    public UpdateDownloader(UpdateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        ByteArrayOutputStream bytes;
        FileOutputStream file;
        File installer;
        HttpURLConnection http;
        int nRead;
        byte[] data;

        // Two attempts with a one-second pause after each failure; an interrupted pause ends the
        // retries early and reports failure.
        retry: for (int i = 0; i < 2; i++) {
            http = null;
            file = null;
            try {
                http = ((HttpURLConnection) new URL(Strings.getFileUrl()).openConnection());
                http.setAllowUserInteraction(false);
                http.setConnectTimeout(8000);
                http.setReadTimeout(8000);

                switch (http.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        bytes = new ByteArrayOutputStream();
                        data = new byte[65536];
                        int count = 0;
                        // Without a usable Content-Length, progress is measured against 16 MiB, so
                        // a 4 MiB file ends at 0.25.
                        int size = http.getContentLength();
                        if (size < 1) {
                            size = 16 * 1024 * 1024;
                        }
                        while ((nRead = http.getInputStream().read(data)) >= 0) {
                            // Returning here skips the failure flag, so a cancelled download ends
                            // silently.
                            if (screen.closeRequested) {
                                return;
                            }
                            bytes.write(data, 0, nRead);
                            count += nRead;
                            // Float division, e.g. 32768 of 65536 bytes gives 0.5.
                            screen.downloadProgress = (float) count / size;
                        }
                        break;
                    default:
                        // A response other than 200 goes through the catch block like any other
                        // failure and leads to a retry.
                        throw new IOException("HTTP error " + http.getResponseCode());
                }

                data = bytes.toByteArray();
                // The check runs before anything is written, so data that fails it is never saved.
                if (!((OnlineGame) Game.instance).verifyHash(data)) {
                    throw new RuntimeException("Invalid MD5 checksum");
                }
                installer = File.createTempFile("cultris2-setup-", ".exe");
                // The installer path is stored under the key upftr and persisted by Lookup.save
                // after the file is written.
                Lookup.putString("upftr", installer.getAbsolutePath());
                file = new FileOutputStream(installer);
                file.write(data);
                file.close();
                Lookup.save();

                Clock.schedule(new InstallerLauncher(this, installer));
                // the installer takes over from here, so no failure is reported
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                    break retry;
                }
            } finally {
                // finally also runs on the success and cancel returns, so each attempt's
                // connection and file are closed.
                if (http != null) {
                    try {
                        http.disconnect();
                    } catch (Exception ignored) {
                    }
                }

                if (file != null) {
                    try {
                        file.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        screen.downloadFailed = true;
    }

}
