/*
 * Hands out the calling thread's ThreadLocalRandom, so each thread uses its own generator.
 */
package telnedor

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import ralbefen.RandomProvider

class CurrentRandomProvider : RandomProvider() {

  override fun getRandom(): Random {
    return ThreadLocalRandom.current()
  }

}
