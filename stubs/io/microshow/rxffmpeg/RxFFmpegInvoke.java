// Stand-in for the unserved RxFFmpeg library: no FFmpeg engine is bundled, so every command
// finishes at once with an error code and writes no output; callers keep their input files.
package io.microshow.rxffmpeg;

public class RxFFmpegInvoke {

    public static final int RESULT_ERROR = 1;

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private volatile boolean exited;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the command synchronously and returns its exit code.
     */
    public int runCommand(String[] command, IFFmpegListener listener) {
        exited = false;
        if (command == null || command.length == 0) {
            if (listener != null) {
                listener.onError("empty command");
            }
            return RESULT_ERROR;
        }
        if (listener != null) {
            listener.onError("FFmpeg engine not available");
        }
        return RESULT_ERROR;
    }

    /**
     * Stops the running command.
     */
    public void exit() {
        exited = true;
    }

    public boolean isExited() {
        return exited;
    }

    public interface IFFmpegListener {

        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
