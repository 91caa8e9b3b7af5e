// Stand-in for the unserved classroom SDK (com.alvivel.android.asc): the listener for SEI data
// carried in a live stream; written from the app's calls, not from the SDK's source.
package com.alvivel.android.asc.player;

/**
 * Receives the supplemental (SEI) messages embedded in a live stream.
 */
public interface SeiDataListener {

    void onSeiData(int type, String content);
}
