package unnamed

private class ContactUsCardClick(
    private val state: DashboardState,
) {

    /**
     * Called like a function; each call sends one WhatsAppChannel event to onUiEvent.
     */
    operator fun invoke() {
        state.onUiEvent.invoke(UiEvent.WhatsAppChannel)
    }

}
