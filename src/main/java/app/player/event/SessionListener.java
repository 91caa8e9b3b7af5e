/*
 * Callbacks for ASCSession start and end, and for each delivered Marker.
 */
package app.player.event;

import com.alvivel.android.asc.ASCSession;

public interface SessionListener {

    void onMarker(Marker marker);

    void onSessionStart(ASCSession session);

    void onSessionEnd(ASCSession session);
}
