package ralbefen;

import java.util.Random;

/**
 * Holds one Random, created on first use unless one was set.
 */
public class RandomStorage {

    private Random random;

    public synchronized Random get() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    public synchronized void set(Random random) {
        this.random = random;
    }
}
