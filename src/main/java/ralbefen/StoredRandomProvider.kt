/*
 * Hands out the Random held by its own RandomStorage on each getRandom call.
 */
package ralbefen

import java.util.Random

class StoredRandomProvider : RandomProvider() {
  private val storage = RandomStorage()

  override fun getRandom(): Random {
    return storage.get()
  }
}
