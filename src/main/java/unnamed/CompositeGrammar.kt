/*
 * Merges several grammars into one and flattens nested CompositeGrammar instances at construction.
 * Because each composite is already flat when it is built, its list never holds another
 * CompositeGrammar.
 */
package unnamed

class CompositeGrammar(
    sourceGrammars: List<BaseGrammar>
) : BaseGrammar(), GrammarContainer {

    /**
     * Order is kept. For example, sources [a, Composite([b, c])] give [a, b, c].
     */
    private val grammars = mutableListOf<BaseGrammar>().apply {
        for (grammar in sourceGrammars) {
            if (grammar is CompositeGrammar) {
                addAll(grammar.getGrammars()) // Flatten nested CompositeGrammar
            } else {
                add(grammar)
            }
        }
    }

    override fun getGrammars(): List<BaseGrammar> = grammars

}
