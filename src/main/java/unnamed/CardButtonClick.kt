/*
 * Forwards a click to the dashboard's event handler as a WhatsAppGroup event.
 */
package unnamed

class CardButtonClick(private val state: DashboardState) : () -> Unit {
    override fun invoke() = state.onEvent.invoke(UiEvent.WhatsAppGroup)
}
