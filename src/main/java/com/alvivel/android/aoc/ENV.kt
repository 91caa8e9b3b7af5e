/*
 * Declares four environment constants: alpha, beta, staging and production.
 */
package com.alvivel.android.aoc

enum class ENV {
    alpha,
    beta,
    staging,
    production
}
