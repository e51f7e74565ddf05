package unnamed

// Span count for the item at the given index: the first two items take one span, the rest two.
object LargeUiSpanRuleSmall : (Int) -> Int {
    /**
     * Index 1 gives 1 and index 2 gives 2. Negative indexes give 1.
     */
    override fun invoke(index: Int): Int = if (index < 2) 1 else 2
}
