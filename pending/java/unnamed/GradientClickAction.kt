package unnamed

class GradientClickAction(
    private val viewState: DashboardViewState,
    private val gradient: GradientSpec
) : () -> Unit {
    /**
     * Sends the whole GradientSpec with the event, not an id.
     */
    override fun invoke() = viewState.onEvent().invoke(GradientClickEvent(gradient))
}
