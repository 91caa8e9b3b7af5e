package com.alvivel.android.aoc.helper

/** Raised when a permission is denied but the system says a rationale should be shown. */
class PermissionRationaleException(message: String = "permission rationale required") : RuntimeException(message)
