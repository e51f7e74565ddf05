/*
 * Invoking this object forwards UiEvent.WhatsAppChannel to the dashboard state's onEvent handler.
 */
package unnamed

class ContactUsCardClick(
    private val state: DashboardState,
) {

    operator fun invoke() {
        state.onEvent.invoke(UiEvent.WhatsAppChannel)
    }

}
