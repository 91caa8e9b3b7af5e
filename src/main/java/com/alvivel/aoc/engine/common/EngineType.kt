/*
 * Lists the two engine kinds, each carrying its name as its code string.
 */
package com.alvivel.aoc.engine.common

enum class EngineType(val code: String) {

    ZEGO("ZEGO"),
    AGORA("AGORA")

}
