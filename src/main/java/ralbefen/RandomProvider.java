package ralbefen;

import java.util.Random;

/**
 * Supplies the Random instance a caller should use.
 */
public abstract class RandomProvider {

    public abstract Random getRandom();
}
