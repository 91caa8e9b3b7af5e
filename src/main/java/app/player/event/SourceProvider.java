/*
 * Exposes a source as a raw RxJava Observable with no element type.
 */
package app.player.event;

import io.reactivex.Observable;

public interface SourceProvider {

    Observable getSource();
}
