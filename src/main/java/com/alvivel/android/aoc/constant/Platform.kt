/*
 * Creates one random UUID on first use and returns it thereafter.
 */
package com.alvivel.android.aoc.constant

import java.util.UUID

/**用于产生一个platform独立的uuid*/
object Platform {
  /**
   * 当前SDK所在程序的唯一标记
   */
  val platformUuid: String by lazy { UUID.randomUUID().toString() }

  fun uuid(): String = platformUuid
}
