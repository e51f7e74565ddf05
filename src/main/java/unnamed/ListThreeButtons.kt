/*
 * A keyed list model for a row of up to three buttons, each with an optional Int text and an
 * optional click callback. Equality, hashing and toString are written by hand over all seven
 * properties.
 */
package unnamed

class ListThreeButtons(
    val leftBtnText: Int? = null,
    val middleBtnText: Int? = null,
    val rightBtnText: Int? = null,
    val leftBtnClick: (() -> Unit)? = null,
    val middleBtnClick: (() -> Unit)? = null,
    val rightBtnClick: (() -> Unit)? = null,
    override var key: String = ""
) : KeyedModel() {

    /**
     * The click callbacks are compared with their own equals, which for plain lambdas is identity,
     * so two rows built with fresh lambdas are unequal even when texts and key match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListThreeButtons) return false
        if (leftBtnText != other.leftBtnText) return false
        if (middleBtnText != other.middleBtnText) return false
        if (rightBtnText != other.rightBtnText) return false
        if (leftBtnClick != other.leftBtnClick) return false
        if (middleBtnClick != other.middleBtnClick) return false
        if (rightBtnClick != other.rightBtnClick) return false
        if (key != other.key) return false
        return true
    }

    /**
     * Mirrors equals so that equal rows hash alike; null parts count as 0. With leftBtnText 1 and
     * the other texts null, result goes 1, 31, 961 before the callbacks and key are folded in.
     */
    override fun hashCode(): Int {
        var result = leftBtnText?.hashCode() ?: 0
        result = 31 * result + (middleBtnText?.hashCode() ?: 0)
        result = 31 * result + (rightBtnText?.hashCode() ?: 0)
        result = 31 * result + (leftBtnClick?.hashCode() ?: 0)
        result = 31 * result + (middleBtnClick?.hashCode() ?: 0)
        result = 31 * result + (rightBtnClick?.hashCode() ?: 0)
        result = 31 * result + key.hashCode()
        return result
    }

    /**
     * The callbacks print through their default toString.
     */
    override fun toString(): String {
        return "ListThreeButtons(" +
                "leftBtnText=$leftBtnText, " +
                "middleBtnText=$middleBtnText, " +
                "rightBtnText=$rightBtnText, " +
                "leftBtnClick=$leftBtnClick, " +
                "middleBtnClick=$middleBtnClick, " +
                "rightBtnClick=$rightBtnClick, " +
                "key=$key" +
                ")"
    }
}
