/*
 * Frame opcodes, each with a numeric code and a control flag, plus a lookup from code to constant
 * through a table built once.
 */
package unnamed

enum class FrameOpcode(val control: Boolean, val code: Int) {
    TEXT(control = false, code = 1),
    BINARY(control = false, code = 2),
    CLOSE(control = true, code = 8),
    PING(control = true, code = 9),
    PONG(control = true, code = 10);


    companion object {
        /**
         * Here this is 10, so the table has 11 slots.
         */
        val maxCode = values().maxOf { x -> x.code }
        // Indexed by code; null where no single constant has that code
        val codeTable = Array(maxCode + 1) { i -> values().singleOrNull { x -> x.code == i } }

        /**
         * Returns null for codes outside the range and for gaps. For example, 3 gives null and 9
         * gives PING.
         */
        fun fromCode(code: Int): FrameOpcode? {
            return if(code in 0..maxCode) codeTable[code] else null
        }
    }
}
