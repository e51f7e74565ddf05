package unnamed

// Span count for the item at the given index: items after the sixth take two spans.
object LargeUiSpanRule : (Int) -> Int {
    /**
     * Index 5 gives 1 and index 6 gives 2. Negative indexes give 1.
     */
    override fun invoke(index: Int): Int = if (index > 5) 2 else 1
}
