/*
 * Lets a grammar give its child grammars as a list for callers to walk through.
 */
package unnamed

/**
 * A grammar made of other grammars.
 */
interface GrammarContainer {
    fun getGrammars(): List<BaseGrammar>
}
