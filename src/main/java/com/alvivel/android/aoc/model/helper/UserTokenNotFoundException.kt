package com.alvivel.android.aoc.model.helper

/** No user token is set, or the signed-in user is not a student of the room. */
class UserTokenNotFoundException : RuntimeException("user token not found")
