/*
 * Sends the chosen animated background to the dashboard's event handler when invoked.
 */
package unnamed

class GradientClickAction(
    private val viewState: DashboardState,
    private val gradient: AnimBackground
) : () -> Unit {
    override fun invoke() = viewState.onEvent.invoke(UiEvent.AnimBg(gradient))
}
