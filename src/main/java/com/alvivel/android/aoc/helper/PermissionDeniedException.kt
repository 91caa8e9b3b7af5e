package com.alvivel.android.aoc.helper

/** Raised when the camera or microphone permission is denied for good (no rationale to show). */
class PermissionDeniedException(message: String = "permission denied") : RuntimeException(message)
