package com.alvivel.logcollector.util;

import android.util.Log;

import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stores collected events and uploads them. Each event is appended as one JSON line to the log
 * file. A send moves the log file's lines to the pending file and posts the pending lines to
 * {@code baseUrl + apiVersion + "/logs"}; they are deleted once the server accepts them and kept
 * for the next send otherwise. A send runs every send interval, when the log file reaches the
 * count threshold, and on request. All file work runs on one background thread, in order.
 */
public abstract class LogPersister {

    private static final String TAG = "LogPersister";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final ScheduledExecutorService EXECUTOR = createExecutor();
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private static boolean loopStarted;

    /**
     * Lines in the log file; -1 until counted. Only touched on the executor thread.
     */
    private static int logCount = -1;

    private static ScheduledExecutorService createExecutor() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "log-collector");
            thread.setDaemon(true);
            return thread;
        });
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        return executor;
    }

    /**
     * Events logged before the collector's Builder has been built are dropped.
     */
    public static void persist(final LogEvent event) {
        if (event == null) {
            return;
        }
        if (LogCollector.getGson() == null || LogCollector.getLogFilePath() == null) {
            return;
        }
        // Serialized at once, so later changes to the caller's params map are not recorded.
        final String line = LogCollector.getGson().toJson(event);
        EXECUTOR.execute(() -> {
            try {
                File logFile = getLogFile();
                if (logCount < 0) {
                    logCount = readLines(logFile).size();
                }
                appendLines(logFile, Collections.singletonList(line));
                logCount++;
                if (logCount >= LogCollector.getLogCountThreshold()) {
                    sendAllLogs();
                }
            } catch (IOException e) {
                debugLog("persist failed: " + e.getMessage());
            }
        });
    }

    /**
     * Starts the periodic send; later calls do nothing.
     */
    public static synchronized void startSendingLoop() {
        if (loopStarted) {
            return;
        }
        loopStarted = true;
        long interval = LogCollector.getLogSendInterval();
        EXECUTOR.scheduleWithFixedDelay(LogPersister::sendAllLogs, interval, interval,
                TimeUnit.SECONDS);
    }

    public static void asyncSendAllLogs() {
        EXECUTOR.execute(LogPersister::sendAllLogs);
    }

    /**
     * Runs on the executor thread only.
     */
    private static void sendAllLogs() {
        if (LogCollector.getLogFilePath() == null || LogCollector.getBaseUrl() == null) {
            return;
        }
        try {
            File logFile = getLogFile();
            File pendingFile = getPendingFile();
            List<String> newLines = readLines(logFile);
            if (!newLines.isEmpty()) {
                appendLines(pendingFile, newLines);
            }
            if (logFile.exists() && !logFile.delete()) {
                debugLog("could not clear " + logFile);
            }
            logCount = 0;

            List<String> pending = readLines(pendingFile);
            if (pending.isEmpty()) {
                return;
            }
            if (upload(pending)) {
                if (!pendingFile.delete()) {
                    debugLog("could not clear " + pendingFile);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Kept in the pending file for the next send.
            debugLog("send failed: " + e.getMessage());
        }
    }

    private static boolean upload(List<String> lines) throws IOException {
        JsonArray events = new JsonArray();
        for (String line : lines) {
            try {
                events.add(JsonParser.parseString(line));
            } catch (RuntimeException e) {
                // A line cut short by a crash is dropped rather than blocking every later send.
                debugLog("dropping unreadable log line");
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("app_name", LogCollector.getHostAppName());
        body.addProperty("app_token", LogCollector.getHostAppToken());
        body.addProperty("channel", LogCollector.getHostAppChannel());
        body.addProperty("env", LogCollector.getHostAppEnv());
        body.addProperty("device_id", LogCollector.getDeviceId());
        body.add("events", events);

        Request request = new Request.Builder()
                .url(LogCollector.getBaseUrl() + LogCollector.getApiVersion() + "/logs")
                .post(RequestBody.create(body.toString(), JSON))
                .build();
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            debugLog("sent " + events.size() + " events: HTTP " + response.code());
            return response.isSuccessful();
        }
    }

    private static File getLogFile() {
        return new File(LogCollector.getLogFilePath(), LogCollector.getLogFileName());
    }

    private static File getPendingFile() {
        return new File(LogCollector.getLogFilePath(), LogCollector.getPendingLogFileName());
    }

    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private static void appendLines(File file, List<String> lines) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
            for (String line : lines) {
                writer.write(line);
                writer.newLine();
            }
        }
    }

    private static void debugLog(String message) {
        if (LogCollector.isDebugMode()) {
            Log.d(TAG, message);
        }
    }
}
