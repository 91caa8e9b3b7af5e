package lyric;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Receives the lyric of a track while the music service resolves it to a local file.
 *
 * <p>The service calls onStart() when a download begins, onSuccess(path) with the local file, or
 * onError(code) with 0 when there is no usable lyric file and 1 when the device is offline.
 * onSuccess reads the file and hands its text to onLoaded, then calls onFinished.
 */
public abstract class MusicCallback {

    public void onStart() {
    }

    public void onSuccess(String path) {
        String lrc;
        try {
            lrc = readText(path);
        } catch (IOException e) {
            // An unreadable file counts as no lyric.
            onError(0);
            return;
        }
        onLoaded(lrc);
        onFinished();
    }

    public abstract void onError(int error);

    public abstract void onLoaded(String lrc);

    public abstract void onFinished();

    private static String readText(String path) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        }
        return text.toString();
    }
}
