package app.report;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects crashes and hands them to the crash reporting service.
 */
public final class CrashReporter {

    private static final CrashReporter INSTANCE = new CrashReporter();

    private final List<Throwable> pending = new ArrayList<>();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized CrashReporter record(Throwable throwable) {
        if (throwable != null) {
            pending.add(throwable);
        }
        return this;
    }

    /**
     * Posts every recorded crash. Immediately runs on the calling thread, which a crashing process
     * needs; otherwise the posting runs on a background thread.
     */
    public void upload(boolean immediately) {
        final List<Throwable> toSend;
        synchronized (this) {
            toSend = new ArrayList<>(pending);
            pending.clear();
        }
        Runnable post = new Runnable() {
            @Override
            public void run() {
                for (Throwable throwable : toSend) {
                    CrashReport.postCatchedException(throwable);
                }
            }
        };
        if (immediately) {
            post.run();
        } else {
            new Thread(post, "crash-report").start();
        }
    }
}
