// Stand-in for the unserved classroom SDK (com.alvivel.android.asc): the lesson modes the app
// passes when it opens a classroom; written from the app's calls, not from the SDK's source.
package com.alvivel.android.asc;

/**
 * How a classroom session is opened. The order matters: callers map the numbers 0 to 4 onto it.
 */
public enum ASCLessonMode {
    NORMAL,
    VOD,
    REPLAY,
    PLAN,
    PLAN_REPLAY
}
