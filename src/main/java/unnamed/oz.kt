/*
 * Forwards single-letter calls to Dimens getters.
 */
package unnamed

/**
 * [Dimens] under its short name, as the string dropdown calls it.
 */
object oz {
    /**
     * Each call reads Dimens afresh, and nothing is cached here.
     */
    fun d() = Dimens.startPadding()
    fun b() = Dimens.borderWidth()
    fun m() = Dimens.menuOffset()
    fun i() = Dimens.menuItemPadding()
    fun w() = Dimens.letterSpacing()
}
