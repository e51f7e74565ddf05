/*
 * Lists the option sets a Configurable can hold. The class is sealed, so these are the only two
 * kinds.
 */
package unnamed

/**
 * The options a socket is configured with, handed to a [Configurable]'s configure block.
 */
sealed class ConfigScope {
    /**
     * An option that is on or off, such as TCP no-delay.
     */
    class BooleanOption : ConfigScope() {
        /**
         * Starts off; outside the class only setFlag can change it.
         */
        var isOn: Boolean = false
            private set

        fun setFlag(value: Boolean) {
            isOn = value
        }
    }

    /**
     * The general options of a socket that is not yet told its kind.
     */
    class Options : ConfigScope() {
        companion object {
            /**
             * Returns a new, separate Options object on every call.
             */
            fun createDefault(): Options = Options()
        }
    }
}
