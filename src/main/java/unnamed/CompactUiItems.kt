/*
 * Builds the compact home screen as a function object that adds a fixed sequence of rows to a
 * LazyListScope when invoked. Each row delegates to a helper class or to the fragment's
 * SectionRow, passing the shared HomeState theme. Item lambdas read the view model lists only when
 * Compose renders that item, not when invoke runs.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListScope

class CompactUiItems(
        private val state: HomeState,
        private val home: HomeFragment
) : (LazyListScope) -> Unit {

    /**
     * Adds ten items in list order: leading spacer, header, content, section, five section rows,
     * then trailing spacer.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item(content = ItemSpacers.leadingItem())
        scope.item{
            CompactHeaderItem(state).content(this)
        }
        scope.item{
            CompactItemContent(fragment = home, state = state).content(this)
        }
        scope.item{
            CompactSectionItem(fragment = home, state = state).content(this)
        }
        scope.item{
            // Only this row passes SpanForSmallIndex; the four rows below call SectionRow without
            // a fourth argument.
            home.SectionRow(
                IconRes.primarySection,
                home.viewModel().primaryItems(),
                state.theme(),
                SpanForSmallIndex
            )
        }
        scope.item{
            home.SectionRow(
                IconRes.secondarySection,
                home.viewModel().secondaryItems(),
                state.theme()
            )
        }
        scope.item{
            home.SectionRow(
                IconRes.tertiarySection,
                home.viewModel().tertiaryItems(),
                state.theme()
            )
        }
        scope.item{
            home.SectionRow(
                IconRes.quaternarySection,
                home.viewModel().quaternaryItems(),
                state.theme()
            )
        }
        scope.item{
            home.SectionRow(
                IconRes.extraSection,
                home.viewModel().extraItems(),
                state.theme()
            )
        }
        scope.item(content = ItemSpacers.trailingItem())
    }
}
