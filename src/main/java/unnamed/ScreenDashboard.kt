/*
 * Builds the dashboard from one DashboardState. dashboardScreen picks a single-column list or a
 * staggered grid by window width and pins a footer under it, and both layouts show the same cards.
 * The cards keep no state of their own: each reads the theme colours, the rainbow flag and its
 * part of the state at composition, and turns clicks into UiEvent values through toCallback. Most
 * events go to state.onEvent, but the wifi, effects and themes cards use their own handlers, so
 * one event can reach different receivers. cardModifier is the shared inner panel.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import unnamed.DashboardState.CardsState
import unnamed.Dimens.cardSpacing
import unnamed.Dimens.donatePadding
import unnamed.Dimens.footerCorner
import unnamed.Dimens.footerPadding
import unnamed.Dimens.itemPadding
import unnamed.Dimens.listSpacing
import unnamed.Dimens.messageTextSize
import unnamed.Dimens.screenPadding
import unnamed.Dimens.titleTextSize

/**
 * Root of the dashboard. Scrolling content fills the space above a fixed footer, and the content
 * layout is chosen by window width class.
 */
@Composable
fun dashboardScreen(
    dashboardUIModel: DashboardState
) {

    // The outer column carries no padding: screenPadding insets only the content column, so the
    // footer spans the full screen width. The branch is chosen on every recomposition, so resizing
    // or rotating into another width class swaps the layout. Each branch creates its lazy
    // container with a default remembered state, so after a swap the new layout starts at the top.
    // For example, a phone turning from a 400 dp portrait width (Compact) to an 800 dp landscape
    // width (Medium) replaces the LazyColumn with a two-column grid.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {

        // weight(1f) gives this column only the height left after the footer is measured, so the
        // footer stays pinned at the bottom. Without it the lazy list below would claim the whole
        // height and push the footer off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = screenPadding())
                .fillMaxWidth()
        ) {

            // windowSizeClass is nullable. A null value, or any width class not listed, falls
            // through to else and gets the single-column compact layout.
            when (dashboardUIModel.theme.windowSizeClass?.widthSizeClass) {
                // Material's width classes split at 600 dp and 840 dp: below 600 dp is Compact,
                // below 840 dp is Medium, and anything wider is Expanded. The width is the
                // window's, not the screen's, so an app in split screen on a tablet can land in
                // this branch. The Compact and else branches call compactUi with the same
                // arguments, so a null size class and a narrow window look the same. They are
                // separate call sites, though, so switching between them drops the list's
                // remembered scroll position.
                WindowWidthSizeClass.Compact -> {
                    // The surrounding ColumnScope is passed on so compactUi can apply weight to
                    // its LazyColumn; a plain Modifier could not reach the scope from outside the
                    // Column lambda.
                    compactUi(
                        scope = this,
                        state = dashboardUIModel
                    )
                }

                // A 700 dp window, for example, is Medium. Unlike compactUi, the grid gets no
                // ColumnScope and no weight. It is the only child of the weighted column, so it is
                // measured with that column's height as its limit and scrolls instead of pushing
                // the footer down. Each cell is (content width − cardSpacing) / 2, where the
                // content width is the window minus twice screenPadding. If screenPadding() gave
                // 16 dp and cardSpacing() 8 dp, a 700 dp window would give (700 − 32 − 8) / 2 =
                // 330 dp per cell.
                WindowWidthSizeClass.Medium -> {
                    // Medium width gets two grid columns.
                    staggeredGridUi(
                        state = dashboardUIModel,
                        columns = 2
                    )
                }

                // A 1000 dp window, for example, is Expanded. Three lanes leave two gaps, so each
                // cell is (content width − 2 × cardSpacing) / 3. A staggered grid places each card
                // in the lane that is currently shortest. Cards of different heights therefore do
                // not line up in rows, and a card's lane depends on the heights of the cards
                // before it. A FullLine item starts below the tallest lane, so the title, games
                // and contact cards each bring the lanes back to one level.
                WindowWidthSizeClass.Expanded -> {
                    // Expanded width gets three grid columns.
                    staggeredGridUi(
                        state = dashboardUIModel,
                        columns = 3
                    )
                }

                else -> {
                    // This branch also receives a null windowSizeClass, for which ?.widthSizeClass
                    // yields null. It builds exactly what the Compact branch builds. Changes to
                    // the single-column layout belong in compactUi, and both call sites must keep
                    // passing this column's scope so that compactUi can apply weight.
                    compactUi(
                        scope = this,
                        state = dashboardUIModel
                    )
                }
            }
        }

        // Placed after the weighted column, so it keeps its own measured height at the bottom of
        // the screen.
        showFooter(
            state = dashboardUIModel
        )
    }
}

/**
 * Grid layout for medium and expanded widths. The title, games and contact cards span every column
 * through StaggeredGridItemSpan.FullLine; every other card takes one cell. Cards are placed in the
 * same order as in compactUi, so a card added to one list also has to be added to the other.
 */
@Composable
private fun staggeredGridUi(
    state: DashboardState,
    columns: Int
) {
    // The grid spaces items vertically by itemPadding and horizontally by cardSpacing, while the
    // list uses listSpacing, so the same card sits at different distances from its neighbours in
    // the two layouts. No item has a key, so items are identified by position. The closing Spacer
    // takes a single lane, so it lengthens only the lane that is shortest at that point. The wifi
    // and themes cards receive only parts of the state, not the whole DashboardState.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(
            count = columns
        ),
        verticalItemSpacing = itemPadding(),
        horizontalArrangement = Arrangement.spacedBy(
            space = cardSpacing()
        ),
        content = {
            item(
                span = StaggeredGridItemSpan.FullLine,
                content = {
                    sideMenuTitle(
                        title = state.toolbarTitle,
                        color = state.theme.primaryColor.value
                    )
                }
            )

            item(
                content = {
                    showItemsOne(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showWiFiPlayerCard(
                        wifi = state.wifi,
                        theme = state.theme
                    )
                }
            )

            item(
                content = {
                    showFloatingPlayerCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showEffectsCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showLibrary(
                        state = state
                    )
                }
            )

            item(
                span = StaggeredGridItemSpan.FullLine,
                content = {
                    showGames(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showItemsTwo(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showModesCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showThemesCard(
                        theme = state.theme,
                        cards = state.cards
                    )
                }
            )

            item(
                content = {
                    showDonateCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showInviteCard(
                        state = state
                    )
                }
            )

            item(
                span = StaggeredGridItemSpan.FullLine,
                content = {
                    contactUs(
                        state = state
                    )
                }
            )

            item(
                content = {
                    Spacer(
                        modifier = Modifier
                            .height(
                                height = listSpacing()
                            )
                    )
                }
            )
        }
    )
}

/**
 * Single-column layout, used for compact width and whenever the width class is unknown. It holds
 * the same cards in the same order as staggeredGridUi, spaced evenly by listSpacing.
 */
@Composable
private fun compactUi(
    scope: ColumnScope,
    state: DashboardState
) {
    // spacedBy adds listSpacing only between items, never before the first or after the last, so
    // the closing Spacer supplies the end margin. The last card ends one gap plus the Spacer's
    // height, 2 × listSpacing, above the end of the content; if listSpacing() gave 24 dp, that is
    // 48 dp. A LazyColumn still spaces an item that measures zero, so when showGames draws nothing
    // the library card and the second action card end up two gaps apart. Items carry no keys and
    // are identified by position.
    LazyColumn(
        modifier = with(scope) {
            // weight is an extension on ColumnScope, so the modifier has to be built inside
            // with(scope). The list then fills the height left in the weighted parent column
            // instead of being measured with unbounded height.
            Modifier
                .fillMaxWidth()
                .weight(
                    weight = 1f
                )
        },
        verticalArrangement = Arrangement.spacedBy(
            space = listSpacing()
        ),
        content = {
            item(
                content = {
                    sideMenuTitle(
                        title = state.toolbarTitle,
                        color = state.theme.primaryColor.value
                    )
                }
            )

            item(
                content = {
                    showItemsOne(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showWiFiPlayerCard(
                        wifi = state.wifi,
                        theme = state.theme
                    )
                }
            )

            item(
                content = {
                    showFloatingPlayerCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showEffectsCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showLibrary(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showGames(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showItemsTwo(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showModesCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showThemesCard(
                        theme = state.theme,
                        cards = state.cards
                    )
                }
            )

            item(
                content = {
                    showDonateCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    showInviteCard(
                        state = state
                    )
                }
            )

            item(
                content = {
                    contactUs(
                        state = state
                    )
                }
            )

            item(
                content = {
                    Spacer(
                        modifier = Modifier
                            .height(
                                height = listSpacing()
                            )
                    )
                }
            )
        }
    )
}

/**
 * Screen title row. Only the icon comes from title, and it falls back to the default side-menu
 * icon when title.icon is null. The text is always the menuTitle string, drawn in the given color.
 */
@Composable
fun sideMenuTitle(
    modifier: Modifier = Modifier,
    title: ToolbarTitle,
    color: Color
) {
    // The toolbar gets side padding from itemPadding and top padding from listSpacing. The icon
    // and the highlighted title are centred inside it.
    toolbar(
        modifier = modifier
            .padding(
                horizontal = itemPadding()
            )
            .padding(
                top = listSpacing()
            ),
        content = {
            Row(
                modifier = Modifier
                    .align(
                        alignment = Alignment.Center
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    ListTitleBack(
                        modifier = Modifier
                            .size(
                                size = listSpacing()
                            ),
                        icon = title.icon ?: ArtPlaceholders.icSideMenuDefault
                    )

                    titleText(
                        modifier = Modifier
                            .padding(
                                horizontal = itemPadding()
                            )
                            .highlight(
                                size = listSpacing(),
                                color = color
                            ),
                        text = stringResource(
                            id = RequestCodes.menuTitle
                        ),
                        color = color,
                        size = titleTextSize()
                    )
                }
            )
        }
    )
}

/**
 * Contact card with two stacked buttons. Their labels and click handling both depend on the full
 * dashboard state.
 */
@Composable
fun contactUs(
    modifier: Modifier = Modifier,
    state: DashboardState
) {
    // The header is given no onDone or icon callback, so the card's actions are the two buttons.
    // Each click handler builds its helper object inside the lambda, so ContactUsCardClick and
    // CardButtonClick are created at click time from the state captured at the last composition.
    // The label helpers are created anew on every recomposition. The second button passes its
    // content scope to CardButtonContent.invoke. The column puts itemPadding between the buttons
    // and at the sides and bottom but not at the top, so the first button sits directly under the
    // header.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {
            header(
                theme = state.theme,
                title = RequestCodes.contactUs,
                showDivider = false
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = itemPadding()
                    )
                    .padding(
                        bottom = itemPadding()
                    ),
                verticalArrangement = Arrangement.spacedBy(
                    space = itemPadding()
                ),
                content = {
                    cardButton(
                        content = {
                            ContactUsCardLabel(
                                state = state
                            ).run { renderLabel() }
                        },
                        onClick = {
                            ContactUsCardClick(
                                state = state
                            )()
                        }
                    )

                    cardButton(
                        content = {
                            CardButtonContent(
                                state = state
                            ).invoke(this)
                        },
                        onClick = {
                            CardButtonClick(
                                state = state
                            )()
                        }
                    )
                }
            )
        }
    )
}

/**
 * Body of the effects card: a header, four switch rows, and an optional notice with a watch
 * button.
 */
@Composable
private fun effectsCompose(
    effects: EffectsState,
    theme: ThemeUiModel
) {

    // The header's done action sends UiEvent.Effects through the effects handler, not through the
    // dashboard's onEvent.
    header(
        theme = theme,
        title = RequestCodes.effects,
        onDone = UiEvent.Effects.toCallback(
            onEvent = effects.onEvent
        )
    )

    // The column uses cardModifier, so the switches sit inside the tinted panel, with itemPadding
    // inside it and cardSpacing between rows. All four titles and colours are read at composition,
    // so a theme change recolours them together. The switch rows hand their changes to the four
    // callbacks of EffectsState, while the header and the watch button send UiEvent values through
    // effects.onEvent; changing one path leaves the other untouched. The first switch is titled
    // with RequestCodes.ind, the same label as the fluid-screen entry of showItemsOne.
    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.spacedBy(
            space = cardSpacing()
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // Each switch shows one boolean from EffectsState and reports changes through its own
        // callback. The four switches are independent of each other.
        switchRow(
            title = stringResource(
                id = RequestCodes.ind
            ),
            color = theme.primaryColor.value,
            checked = effects.first,
            onChanged = effects.onFirst
        )

        // Titled with the dash_effects_rainbow string. Its checked value comes from
        // effects.second, which this card reads on its own; it is not tied here to
        // theme.isRainbowText, which the other cards pass to their entries.
        switchRow(
            title = stringResource(
                id = RequestCodes.effectsSecond
            ),
            color = theme.primaryColor.value,
            checked = effects.second,
            onChanged = effects.onSecond
        )

        // Titled with dash_effects_particles and bound to effects.third and onThird; like the
        // others, it takes theme.primaryColor as its colour.
        switchRow(
            title = stringResource(
                id = RequestCodes.effectsThird
            ),
            color = theme.primaryColor.value,
            checked = effects.third,
            onChanged = effects.onThird
        )

        // Titled with dash_effects_visualizations and bound to effects.fourth and onFourth. It is
        // the last row before the optional notice, which follows one cardSpacing gap below it.
        switchRow(
            title = stringResource(
                id = RequestCodes.effectsFourth
            ),
            color = theme.primaryColor.value,
            checked = effects.fourth,
            onChanged = effects.onFourth
        )

        // The notice text and the watch button are shown only while fifth holds true. A false
        // value emits neither.
        effects.fifth.value.takeIf { it }?.let {
            // The notice is full-width, centred text in messageTextSize and the primary colour. It
            // shares the column's spacing, so it sits one cardSpacing below the fourth switch and
            // one above the watch button. When fifth is false, the column ends with the fourth
            // switch and the card is shorter.
            styledText(
                modifier = Modifier
                    .fillMaxWidth(),
                text = stringResource(
                    id = RequestCodes.effectsMessage
                ),
                color = theme.primaryColor.value,
                textAlign = TextAlign.Center,
                fontSize = messageTextSize()
            )

            // The button fills the Box's width, so the centring matters only if the button is
            // narrower than the panel. Its container is light gray at 0.2 alpha over the panel's
            // 0.1 tint, so it stands out slightly from the panel. A click sends
            // UiEvent.PlayerScreen through effects.onEvent, the same handler the header's Effects
            // event uses, not through state.onEvent.
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
                content = {
                    button(
                        modifier = Modifier
                            .fillMaxWidth(),
                        onClick = UiEvent.PlayerScreen.toCallback(
                            onEvent = effects.onEvent
                        ),
                        btnText = stringResource(
                            id = RequestCodes.watch
                        ),
                        textColor = theme.primaryColor.value,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.LightGray.copy(
                                alpha = 0.2f
                            )
                        )
                    )
                }
            )
        }
    }
}

/**
 * Card wrapper for the effects section; it draws the body only when state.effects is present.
 */
@Composable
fun showEffectsCard(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // The container is drawn even when state.effects is null. In that case the card has no
    // content.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {
            state.effects?.let {
                // When state.effects is null, cardContainer is still called with cardItemColor, so
                // the card keeps its slot in both layouts with nothing inside. Inside the let, it
                // is the non-null EffectsState, so effectsCompose never has to check for null. The
                // theme is passed separately from the effects. Whether the card has content
                // changes at the first recomposition after state.effects switches between null and
                // a value.
                effectsCompose(
                    effects = it,
                    theme = state.theme
                )
            }
        }
    )
}

/**
 * Card with three donation entries of equal weight. Each sends its own UiEvent.Donate2 case
 * through state.onEvent, and the header opens the donation screen.
 */
@Composable
fun showDonateCard(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // Every entry has weight 1f, so the three split the row's width equally and SpaceEvenly has no
    // leftover space to spread; in a 300 dp row each entry gets 100 dp. Like the modes card, this
    // card passes titleId and leaves the lookup to iconText, while the library and action cards
    // pass resolved text. iconTint is Color.Unspecified here, whereas every other iconText entry
    // keeps the default tint. updatePadding = donatePadding() gives these entries their own
    // padding, separate from the footer's itemPadding.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {
            header(
                theme = state.theme,
                title = RequestCodes.donate,
                onDone = UiEvent.Donate2.Screen.toCallback(
                    onEvent = state.onEvent
                )
            )

            Column(
                modifier = cardModifier,
                verticalArrangement = Arrangement.Top,
                content = {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            iconText(
                                modifier = Modifier
                                    .weight(
                                        weight = 1f
                                    ),
                                updatePadding = donatePadding(),
                                icon = ArtPlaceholders.icCoffee,
                                titleId = RequestCodes.donateCoffee,
                                color = state.theme.primaryColor.value,
                                iconTint = Color.Unspecified,
                                isRainbowCookie = state.theme.isRainbowText.value,
                                onDone = UiEvent.Donate2.Coffee.toCallback(
                                    onEvent = state.onEvent
                                )
                            )

                            iconText(
                                modifier = Modifier
                                    .weight(
                                        weight = 1f
                                    ),
                                updatePadding = donatePadding(),
                                icon = ArtPlaceholders.icKofi,
                                titleId = RequestCodes.donateKofi,
                                color = state.theme.primaryColor.value,
                                iconTint = Color.Unspecified,
                                isRainbowCookie = state.theme.isRainbowText.value,
                                onDone = UiEvent.Donate2.Kofi.toCallback(
                                    onEvent = state.onEvent
                                )
                            )

                            iconText(
                                modifier = Modifier
                                    .weight(
                                        weight = 1f
                                    ),
                                updatePadding = donatePadding(),
                                icon = ArtPlaceholders.icPayPal,
                                titleId = RequestCodes.donatePayPal,
                                color = state.theme.primaryColor.value,
                                iconTint = Color.Unspecified,
                                isRainbowCookie = state.theme.isRainbowText.value,
                                onDone = UiEvent.Donate2.PayPal.toCallback(
                                    onEvent = state.onEvent
                                )
                            )
                        }
                    )
                }
            )
        }
    )
}

/**
 * Card with three theme-mode choices (auto, night, day), each sending UiEvent.UiMode with its
 * ThemeMode, followed by a scrolling row of mode options.
 */
@Composable
fun showModesCard(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // The three mode entries have no weight, so each keeps its own width. SpaceEvenly splits the
    // remaining width into four equal gaps: before, between and after the entries. In a 300 dp row
    // with 60 dp entries, 120 dp remain and each gap is 30 dp. The auto entry uses
    // ArtPlaceholders.icRate, the same icon as the footer's rate entry. The options row holds a
    // single item, so its screenPadding spacing never appears, and it scrolls only when
    // ModeItemHolder's content is wider than the panel.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {

            header(
                theme = state.theme,
                title = RequestCodes.modes,
                showDivider = false
            )

            Column(
                modifier = cardModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            iconText(
                                icon = ArtPlaceholders.icRate,
                                titleId = RequestCodes.modeAuto,
                                color = state.theme.primaryColor.value,
                                isRainbowCookie = state.theme.isRainbowText.value,
                                onDone = UiEvent.UiMode(
                                    mode = ThemeMode.Auto
                                ).toCallback(
                                    onEvent = state.onEvent
                                )
                            )

                            iconText(
                                icon = ArtPlaceholders.icNight,
                                titleId = RequestCodes.modeNight,
                                color = state.theme.primaryColor.value,
                                isRainbowCookie = state.theme.isRainbowText.value,
                                onDone = UiEvent.UiMode(
                                    mode = ThemeMode.Night
                                ).toCallback(
                                    onEvent = state.onEvent
                                )
                            )

                            iconText(
                                icon = ArtPlaceholders.icDay,
                                titleId = RequestCodes.modeDay,
                                color = state.theme.primaryColor.value,
                                isRainbowCookie = state.theme.isRainbowText.value,
                                onDone = UiEvent.UiMode(
                                    mode = ThemeMode.Day
                                ).toCallback(
                                    onEvent = state.onEvent
                                )
                            )
                        }
                    )
                }
            )

            header(
                theme = state.theme,
                title = RequestCodes.modeOptions,
                showDivider = false
            )

            LazyRow(
                modifier = cardModifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    space = screenPadding()
                ),
                content = {
                    item(
                        content = {
                            ModeItemHolder(
                                state = state
                            ).renderItem(
                                scope = this
                            )
                        }
                    )
                }
            )
        }
    )
}

/**
 * Library entries are laid out three per row. For example, 7 cards give rows of 3, 3 and 1. Every
 * entry has weight 1f, so a lone entry in the last row stretches across the full width. With no
 * cards no row is drawn, but the header and the shared panel still are.
 */
@Composable
fun showLibrary(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // chunked(3) builds the rows anew on every recomposition, and the column's spacedBy puts
    // itemPadding between them, so 7 cards give three rows with two gaps. Entries carry no keys
    // and are matched by position, so inserting a card shifts every later entry into the next
    // slot. A null title shows as empty text through orEmpty. Each entry converts its own
    // item.event with toCallback, so the data in CardsState decides what an entry does.
    // showThemesCard reads the same CardsState.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {

            header(
                theme = state.theme,
                title = RequestCodes.library,
                showDivider = false
            )

            Column(
                modifier = cardModifier,
                verticalArrangement = Arrangement.spacedBy(
                    space = itemPadding()
                ),
                horizontalAlignment = Alignment.Start,
                content = {
                    val chunks = state.cards.items.chunked(
                        size = 3
                    )

                    chunks.forEach { items ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.CenterVertically,
                            content = {
                                items.forEach { item ->
                                    iconText(
                                        modifier = Modifier
                                            .weight(
                                                weight = 1f
                                            ),
                                        icon = item.icon,
                                        title = item.title.orEmpty(),
                                        color = state.theme.primaryColor.value,
                                        isRainbowCookie = state.theme.isRainbowText.value,
                                        onDone = item.event.toCallback(
                                            onEvent = state.onEvent
                                        )
                                    )
                                }
                            }
                        )
                    }
                }
            )
        }
    )
}

/**
 * Card with two rows of four equal-weight action entries, separated and framed by itemPadding
 * spacers. All of them send their events through state.onEvent.
 */
@Composable
fun showItemsTwo(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // The three verticalSpacer calls put itemPadding above the first row, between the rows and
    // below the second. Each row also has horizontal itemPadding, so every entry is a quarter of
    // (card width − 2 × itemPadding); if itemPadding() gave 16 dp, a 360 dp card would give (360 −
    // 32) / 4 = 82 dp. Several events here are sent elsewhere too: Effects by the effects card's
    // header (through effects.onEvent there), Invite by the invite card's icon, and Settings2 by
    // the footer's first entry. A change in how any one of these is handled reaches every place
    // that sends it.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {

            verticalSpacer(
                height = itemPadding()
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = itemPadding()
                    ),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
                content = {

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icSleep,
                        title = stringResource(
                            id = RequestCodes.sleep
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Sleep.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icQueue,
                        title = stringResource(
                            id = RequestCodes.queue
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Queue.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icPlayAt,
                        title = stringResource(
                            id = RequestCodes.playAt
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.PlayAt.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icRestart,
                        title = stringResource(
                            id = RequestCodes.restart
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Restart.toCallback(
                            onEvent = state.onEvent
                        )
                    )
                }
            )

            verticalSpacer(
                height = itemPadding()
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = itemPadding()
                    ),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icShare,
                        title = stringResource(
                            id = RequestCodes.share
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.ShareTarget.Share.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icOpenEffects,
                        title = stringResource(
                            id = RequestCodes.openEffects
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Effects.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icOpenInvite,
                        title = stringResource(
                            id = RequestCodes.openInvite
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Invite.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icOpenSettings,
                        title = stringResource(
                            id = RequestCodes.openSettings
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Settings2.toCallback(
                            onEvent = state.onEvent
                        )
                    )
                }
            )

            verticalSpacer(
                height = itemPadding()
            )
        }
    )
}

/**
 * Card with one row of three equal-weight action entries, padded on every side by itemPadding.
 */
@Composable
fun showItemsOne(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // The Row's all-sides itemPadding frames the three entries, and every one has weight 1f, so
    // each takes a third of (card width − 2 × itemPadding); a 360 dp card with 16 dp padding would
    // give (360 − 32) / 3 ≈ 109 dp per entry. The card has no header and comes right after the
    // title in both layouts. The middle entry sends UiEvent.FluidScreen under the RequestCodes.ind
    // label, which also titles the first effects switch. The games entry sends the same
    // UiEvent.Games as the games card's header icon.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        all = itemPadding()
                    ),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
                content = {

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icFollow,
                        title = stringResource(
                            id = RequestCodes.follow
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Follow.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icInd,
                        title = stringResource(
                            id = RequestCodes.ind
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.FluidScreen.toCallback(
                            onEvent = state.onEvent
                        )
                    )

                    iconText(
                        modifier = Modifier
                            .weight(
                                weight = 1f
                            ),
                        icon = ArtPlaceholders.icOpenGames,
                        title = stringResource(
                            id = RequestCodes.openGames
                        ),
                        color = state.theme.primaryColor.value,
                        isRainbowCookie = state.theme.isRainbowText.value,
                        onDone = UiEvent.Games.toCallback(
                            onEvent = state.onEvent
                        )
                    )
                }
            )
        }
    )
}

/**
 * The invite card is just a header; its icon click sends UiEvent.Invite.
 */
@Composable
fun showInviteCard(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // The header gets icon and onIconClick rather than onDone, so the action is attached to the
    // icon callback. There is no inner panel or cardModifier, so the card is only as tall as its
    // header and takes one cell in the grid. UiEvent.Invite is also sent by the open-invite entry
    // of showItemsTwo through the same state.onEvent, so both reach the same handler.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {

            header(
                theme = state.theme,
                title = RequestCodes.invite,
                icon = ArtPlaceholders.icInvite,
                onIconClick = UiEvent.Invite.toCallback(
                    onEvent = state.onEvent
                )
            )
        }
    )
}

/**
 * Games card with a horizontally scrolling row of GamesItem. The header icon sends UiEvent.Games.
 */
@Composable
fun showGames(
    modifier: Modifier = Modifier,
    state: DashboardState
) {
    // The item is treated as absent when the list is empty, so the let block below only runs with
    // at least one game.
    val gamesList = state.games.value.takeIf { it.isNotEmpty() }

    // When the games list is empty, nothing is emitted here, not even the card container. In the
    // grid the full-line item still exists, but it draws nothing.
    gamesList?.let {
        // Here it is the non-empty games list, and each GamesItem receives the whole state along
        // with its own item. items gets no key, so games are tracked by index, and a reordered
        // list rebinds its entries by position. The row has no spacing and no cardModifier, so the
        // items sit side by side and run to the card's edge, and wrapContentHeight lets the row
        // take the height of its tallest visible item. The header icon sends UiEvent.Games through
        // state.onEvent, the same event as the open-games entry of showItemsOne.
        cardContainer(
            modifier = modifier,
            cardColor = state.theme.cardItemColor?.value,
            content = {
                header(
                    theme = state.theme,
                    title = RequestCodes.games,
                    icon = ArtPlaceholders.icGames,
                    onIconClick = UiEvent.Games.toCallback(
                        onEvent = state.onEvent
                    )
                )

                LazyRow(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth(),
                    content = {
                        items(
                            items = it,
                            itemContent = { item ->
                                GamesItem(
                                    state = state,
                                    item = item
                                )
                            }
                        )
                    }
                )
            }
        )
    }
}

/**
 * Bottom bar with four fixed entries. It lies outside the scrolling area, so it stays visible in
 * every layout.
 */
@Composable
private fun showFooter(
    state: DashboardState
) {
    // The footer's entries have no weight, so each keeps its own width, and SpaceEvenly splits
    // what is left into five equal gaps. A 400 dp row with four 70 dp entries leaves 120 dp, or 24
    // dp per gap. The row has no horizontal padding and sits in the unpadded outer column, so
    // those gaps run to the screen edges. Each entry gets footerCorner as its shape and
    // itemPadding as its padding. The first entry sends Settings2, as the open-settings entry of
    // showItemsTwo does, and the last uses the dash_back string.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = footerPadding()
            ),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
        content = {
            iconText(
                updateShape = footerCorner(),
                updatePadding = itemPadding(),
                icon = ArtPlaceholders.icSettings,
                title = stringResource(
                    id = RequestCodes.settings
                ),
                color = state.theme.primaryColor.value,
                isRainbowCookie = state.theme.isRainbowText.value,
                onDone = UiEvent.Settings2.toCallback(
                    onEvent = state.onEvent
                )
            )

            iconText(
                updateShape = footerCorner(),
                updatePadding = itemPadding(),
                icon = ArtPlaceholders.icHome,
                title = stringResource(
                    id = RequestCodes.home
                ),
                color = state.theme.primaryColor.value,
                isRainbowCookie = state.theme.isRainbowText.value,
                onDone = UiEvent.Home.toCallback(
                    onEvent = state.onEvent
                )
            )

            iconText(
                updateShape = footerCorner(),
                updatePadding = itemPadding(),
                icon = ArtPlaceholders.icRate,
                title = stringResource(
                    id = RequestCodes.rate
                ),
                color = state.theme.primaryColor.value,
                isRainbowCookie = state.theme.isRainbowText.value,
                onDone = UiEvent.Rate2.toCallback(
                    onEvent = state.onEvent
                )
            )

            iconText(
                updateShape = footerCorner(),
                updatePadding = itemPadding(),
                icon = ArtPlaceholders.icBack,
                title = stringResource(
                    id = RequestCodes.back
                ),
                color = state.theme.primaryColor.value,
                isRainbowCookie = state.theme.isRainbowText.value,
                onDone = UiEvent.Back.toCallback(
                    onEvent = state.onEvent
                )
            )
        }
    )
}

/**
 * The floating player card is a header with a switch; toggling it sends UiEvent.FloatingPlayer.
 */
@Composable
fun showFloatingPlayerCard(
    modifier: Modifier = Modifier,
    state: DashboardState
) {

    // The header is given the title, the floatingPlayerSwitch label id and an onDone that sends
    // UiEvent.FloatingPlayer through state.onEvent. No on or off value from DashboardState is
    // passed in, so the card reads nothing from the state but the theme and onEvent. showDivider
    // is false and there is no inner panel, so the card is only as tall as its header. It sits
    // between the wifi card and the effects card in both layouts.
    cardContainer(
        modifier = modifier,
        cardColor = state.theme.cardItemColor?.value,
        content = {
            header(
                theme = state.theme,
                title = RequestCodes.floatingPlayer,
                switch = RequestCodes.floatingPlayerSwitch,
                showDivider = false,
                onDone = UiEvent.FloatingPlayer.toCallback(
                    onEvent = state.onEvent
                )
            )
        }
    )
}

// Shared inner panel of the cards: light rounded background with inner padding
private val cardModifier = Modifier
    .fillMaxWidth()
    .padding(
        horizontal = cardSpacing()
    )
    .padding(
        bottom = cardSpacing()
    ).background(
        color = Color.LightGray.copy(
            alpha = 0.1f
        ),
        shape = RoundedCornerShape(
            size = cardSpacing()
        )
    )
    .padding(
        all = itemPadding()
    )

/**
 * The row copies the margins and the tinted rounded background of cardModifier but leaves out its
 * inner padding. That lets theme items run to the panel edge while it scrolls.
 */
@Composable
fun showThemesCard(
    modifier: Modifier = Modifier,
    theme: ThemeUiModel,
    cards: CardsState
) {

    // Unlike most cards, this one sends its header action through cards.onEvent.
    cardContainer(
        modifier = modifier,
        cardColor = theme.cardItemColor?.value,
        content = {

            header(
                theme = theme,
                title = RequestCodes.themes,
                onDone = UiEvent.Target.Screen.toCallback(
                    onEvent = cards.onEvent
                )
            )

            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = cardSpacing()
                    )
                    .padding(
                        bottom = cardSpacing()
                    )
                    .background(
                        color = Color.LightGray.copy(
                            alpha = 0.1f
                        ),
                        shape = RoundedCornerShape(
                            size = cardSpacing()
                        )
                    ),
                horizontalArrangement = Arrangement.spacedBy(
                    space = screenPadding()
                ),
                content = {
                    item(
                        content = {
                            ThemeItem(
                                cards = cards,
                                theme = theme
                            ).renderItem(
                                scope = this
                            )
                        }
                    )
                }
            )
        }
    )
}

/**
 * Wifi player card. The header reflects the enabled and connected state, and the row below shows
 * the network name with two action buttons.
 */
@Composable
fun showWiFiPlayerCard(
    modifier: Modifier = Modifier,
    wifi: WifiState,
    theme: ThemeUiModel
) {

    // Only the theme and wifi state are passed in, not the whole DashboardState. Events go to
    // wifi.onEvent.
    cardContainer(
        modifier = modifier,
        cardColor = theme.cardItemColor?.value,
        content = {
            header(
                theme = theme,
                title = RequestCodes.wifiPlayer,
                isEnabled = wifi.enabled,
                isConnected = wifi.connected,
                onDone = UiEvent.ShareTarget.Browser.toCallback(
                    onEvent = wifi.onEvent
                )
            )

            wifi.name.value?.takeIf {
                // The network row needs both a non-null name and wifi enabled. A remembered name
                // is hidden while wifi is off.
                wifi.enabled.value
            }?.let {
                // cardModifier gives this row the same tinted, rounded inner panel as the other
                // cards.
                Row(
                    modifier = cardModifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    content = {
                        styledText(
                            text = it,
                            color = theme.primaryColor.value
                        )

                        iconButton(
                            icon = ArtPlaceholders.icWifiPrimary,
                            color = theme.primaryColor.value,
                            size = Modifier
                                .size(
                                    itemPadding()
                                ),
                            onClick = UiEvent.ShareTarget.Screen.toCallback(
                                onEvent = wifi.onEvent
                            )
                        )

                        iconButton(
                            icon = ArtPlaceholders.icWifiSecondary,
                            color = theme.primaryColor.value,
                            size = Modifier
                                .size(
                                    itemPadding()
                                ),
                            onClick = UiEvent.ShareTarget.Share.toCallback(
                                onEvent = wifi.onEvent
                            )
                        )
                    }
                )
            }
        }
    )
}
