package com.alvivel.aoc.sdk;

/**
 * Receives the outcome of a join started with AocSDK.joinClass.
 */
public interface IJoinClassCallback {

    void onNeedUpdate(String force, String message);

    void onLeaveClass();

    void onJoinClassSuccess();

    void onError(int errorCode);
}
