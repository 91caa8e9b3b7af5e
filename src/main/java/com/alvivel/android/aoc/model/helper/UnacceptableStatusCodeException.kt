package com.alvivel.android.aoc.model.helper

/** A failure shown to the user as a dialog with a title, a message and a button label. */
class UnacceptableStatusCodeException(
    val title: String,
    override val message: String,
    val buttonText: String
) : RuntimeException(message)
