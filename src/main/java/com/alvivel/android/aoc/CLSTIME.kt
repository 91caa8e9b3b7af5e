/*
 * Names the three lesson phases that AocPlayMV.playMv routes on.
 */
package com.alvivel.android.aoc

enum class CLSTIME {
  BEFORE,
  IN,
  AFTER
}
