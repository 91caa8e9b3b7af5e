package app.player.event;

import ne.n_2;

/**
 * Implementers return the object from getSource. PlayerListener inherits this, so every player
 * listener must supply it.
 */
public interface SourceProvider {

    n_2 getSource();
}
