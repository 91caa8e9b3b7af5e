package com.alvivel.android.aoc.model

/** Retrofit service of the socket API host; the room socket itself talks over socket.io. */
interface SocketService
