package unnamed

class CardButtonClick(private val viewState: DashboardViewState) : () -> Unit {
    /**
     * Every click sends the same ScreenClickEvent, which carries no card data.
     */
    override fun invoke() = viewState.onEvent().invoke(ScreenClickEvent)
}
