/*
 * Holds a card's rows, its optional header and its sub items for drawing, and exposes them through
 * getters. key defaults to empty and stays writable as the KeyedModel override.
 */
package unnamed

/**
 * A card of the dynamic list, drawn by [C_ListCard]: an optional header, its [pages] as rows, then
 * the sub items in a tinted box.
 */
class LanguageCard(
    private val pages: List<KeyedModel>,
    private val header: KeyedModel? = null,
    private val subItems: List<KeyedModel> = emptyList(),
    override var key: String = ""
) : KeyedModel() {
    fun header() = header
    fun items() = pages
    fun subItems() = subItems
}
