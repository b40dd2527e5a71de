/*
 * A text entry of a session with a pause and a group order; group 0 is the default group.
 */
package com.fenvalix.lis10.domain

data class Read(var text: String,
                var pauseSeconds: Long = 0L,
                var group: Int = 0
) {

    companion object {

        const val MAX_MS = 3600 * 1000
        const val STEP_MS = 100

    }

    /**
     * Text form of pauseSeconds for editing: 0 shows as empty, and non-numeric input such as "abc"
     * or "" stores 0.
     */
    var pauseString: String
        get() {
            return if (pauseSeconds == 0L) {
                ""
            } else {
                pauseSeconds.toString()
            }
        }
        set(pause) {
            pauseSeconds = pause.toLongOrNull() ?: 0L
        }

    override fun toString(): String {
        return "Text:'$text' Group $group pause $pauseSeconds"
    }
}
