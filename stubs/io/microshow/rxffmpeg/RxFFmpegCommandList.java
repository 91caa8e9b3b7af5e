// Stand-in for the unserved RxFFmpeg library: builds an FFmpeg command line argument by argument.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        add("ffmpeg");
        add("-y");
    }

    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    /**
     * The arguments as an array; with log true, "-loglevel verbose" follows the program name.
     */
    public String[] build(boolean log) {
        ArrayList<String> command = new ArrayList<>(this);
        if (log && command.size() > 0) {
            command.add(1, "-loglevel");
            command.add(2, "verbose");
        }
        return command.toArray(new String[0]);
    }
}
