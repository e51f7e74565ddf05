/*
 * Builds a three-page onboarding flow: a welcome page with the language picker, a themes page with
 * a view-based theme grid, and a features page that ends the flow. IntroScreens owns the pager
 * state and coroutine scope, and places the pager above a Next/Skip bar and a page indicator. The
 * bar is shown only before the last page, so from there the features page's own button, which
 * calls the same onSkip callback, is the way out. Feature texts come from pairs of string
 * resources that are resolved through the context into FeatureCard values.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.launch
import siva.app.music7pro.R

@Composable
fun IntroScreens(
    languageCard: LanguageCard,
    onSkip: () -> Unit
) {
    // The page count is fixed at 3 here and is not taken from screens, so adding or removing a
    // page means changing both this number and the list below.
    val pagerState = rememberPagerState { 3 }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Page lambdas are listed in display order. Index 0 is the welcome page, index 1 the themes
    // page and index 2 the features page. The `currentPage < 2` check below relies on this order.
    val screens = listOf(
        IntroScreenData { WelcomePage(languageCard) },
        IntroScreenData { ThemesPage() },
        IntroScreenData { Music7ProFeatures(context, onSkip) },
    )

    Column {
        // A weight of 1f lets the pager take all height left after the navigation bar, the spacer
        // and the indicator have been measured.
        IntroPager(Modifier.weight(1f), screens, pagerState)

        // Both labels are read from resources once and kept by remember across recompositions.
        val primaryString = remember { mutableStateOf(context.getString(R.string.next)) }
        val secondaryString = remember { mutableStateOf(context.getString(R.string.skip_intro)) }
        // The bar is hidden on the last page, index 2. On page 0 a Next tap scrolls to page 1, on
        // page 1 it scrolls to page 2, and then the bar disappears.
        if (pagerState.currentPage < 2) {
            NextSkipNavigation(
                primaryString = primaryString,
                secondaryString = secondaryString,
                skip = onSkip,
            ) {
                // animateScrollToPage is a suspend function, so it has to run in the composition's
                // coroutine scope and cannot be called directly from the click lambda.
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        PageIndicator(pageCount = screens.size, pagerState = pagerState)
    }
}

/**
 * Shows the feature list inside a bordered card, then a notice and a finish button that calls
 * onFinish.
 */
@Composable
fun Music7ProFeatures(context: Context, onFinish: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))
        val titleString = stringResource(R.string.music_7pro_title)
        Title(text = titleString, modifier = Modifier.padding(vertical = 20.dp))
        Text(
            text = stringResource(R.string.music_7pro_description),
            modifier = Modifier.padding(bottom = 20.dp),
            color = Color.White
        )

        // The weights in this column are 1 + 4 + 1 + 1 + 1 = 8. The card therefore gets 4/8, which
        // is half of the height left after the fixed-size texts and the button.
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            border = BorderStroke(.5.dp, Color.White),
            shape = RoundedCornerShape(20.dp),
            modifier = Modifier
                .weight(4f)
                .padding(horizontal = 30.dp)
        ) {
            LazyColumn {

                item { Spacer(modifier = Modifier.height(10.dp)) }

                // The card list is built from resources while the LazyColumn content is defined.
                // Each entry shows its title, its description and a divider.
                items(buildFeatureCards(context).toList()) { item ->
                    Column(modifier = Modifier.padding(horizontal = 10.dp)) {
                        Text(text = item.title, color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
                        Text(text = item.description, color = Color.White)
                        // The divider is half the default thickness and nearly transparent, so it
                        // only lightly separates the entries.
                        Divider(
                            modifier = Modifier.padding(vertical = 10.dp),
                            thickness = DividerDefaults.Thickness / 2,
                            color = Color.DarkGray.copy(alpha = .2f)
                        )
                    }
                }

                item { Spacer(modifier = Modifier.height(10.dp)) }

            }
        }
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = stringResource(R.string.music_7pro_access_notice),
            modifier = Modifier.padding(vertical = 20.dp),
            color = Color.White
        )
        Spacer(modifier = Modifier.weight(1f))
        finishButton(buttonText = stringResource(R.string.get_started), onFinish)
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Hosts an XML theme grid inside Compose through AndroidView, under a title and a description.
 */
@Composable
fun ThemesPage() {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val titleString = stringResource(R.string.customize)
        Title(text = titleString, Modifier.padding(top = 50.dp, bottom = 20.dp))
        Text(
            text = stringResource(R.string.customize_description),
            modifier = Modifier.padding(vertical = 10.dp),
            color = Color.White
        )

        // The factory inflates the layout once. The update block then binds to that existing root
        // and sets up the scroller and the grid adapter.
        AndroidView(
            factory = { ThemesBinding.inflate(LayoutInflater.from(it)).root },
            Modifier
                .fillMaxWidth()
                .weight(2f),
            update = { root ->
                val binding = ThemesBinding.bind(root)
                binding.scroller.setRecyclerView(binding.rvThemes)
                val theList = with(ThemeRepository) { buildItems(context).toMutableList() }
                theList.sortByDescending { it.priority }
                var adapter: PlayerGridView? = null
                adapter = PlayerGridView(theList, binding.rvThemes, context) {
                    // The id at the clicked position in the sorted list is stored as the selected
                    // theme. Only that position is then refreshed.
                    AppSettings.instance().selectedTheme = theList[it].id
                    adapter?.refreshItem(it)
                }
            }
        )
    }
}

/**
 * Shared heading style: 30sp, bold and white. The caller can add padding through the modifier.
 */
@Composable
fun Title(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        color = Color.White
    )
}

/**
 * Stacks the welcome texts, the language prompt, notices and the language card. Weighted spacers
 * spread these blocks over the full page height.
 */
@Composable
fun WelcomePage(languageCard: LanguageCard) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacer weights on this page are 1, 1, 1, 1, 0.8 and 0.8, for a total of 5.6. The
        // gaps below the last text block are therefore slightly smaller than the ones above it.
        Spacer(Modifier.weight(1f))
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.wrapContentHeight()
        ) {
            Text(
                text = stringResource(R.string.welcome),
                color = Color.White,
                fontSize = 30.sp
            )
            Text(
                text = stringResource(R.string.intro),
                modifier = Modifier.padding(vertical = 10.dp),
                color = Color.White
            )
            Title(text = stringResource(R.string.app_name))
        }
        Spacer(modifier = Modifier.weight(1f))
        Text(text = stringResource(R.string.select_language), fontSize = 20.sp, color = Color.White)
        Spacer(modifier = Modifier.weight(1f))
        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.wrapContentHeight()) {
            Text(text = stringResource(R.string.accuracy_notice), color = Color.White)
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(R.string.google_translate_trust),
                textAlign = TextAlign.Center,
                color = Color.White
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
        Spacer(modifier = Modifier.weight(1f))

        Text(text = stringResource(R.string.intro_hit_youtube), color = Color.White)
        Spacer(modifier = Modifier.weight(.8f))

        // These four modifiers set the list, column, row and item spacing padding from Dimens.
        // DynamicUI receives the language card as a one-element list, with white as the colour.
        val listModifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding())
        val columnModifier = Modifier.fillMaxWidth().padding(Dimens.itemPadding())
        val rowModifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.itemPadding())
        val itemSpacing = Modifier.fillMaxWidth().padding(horizontal = Dimens.itemPadding(), vertical = 0.dp)
        DynamicUI(listModifier, columnModifier, itemSpacing, rowModifier, listOf(languageCard), Color.White)
        Spacer(modifier = Modifier.weight(.8f))
    }
}

/**
 * Builds twelve feature cards in a fixed order, and that order is the order they appear in the
 * list. Each call pairs a title resource with the description resource shown under it.
 */
private fun buildFeatureCards(context: Context): List<FeatureCard> {
    val featureCards = mutableListOf<FeatureCard>()
    featureCards.add(createFeatureCard(context, R.string.music_7pro_feature_playback, R.string.music_7pro_feature_playback_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_feature_audio, R.string.music_7pro_feature_audio_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_feature_ui_customization, R.string.music_7pro_feature_ui_customization_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_widget_feature, R.string.music_7pro_widget_feature_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_feature_no_ads, R.string.music_7pro_feature_no_ads_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_charging_animation, R.string.mixxer_beam))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_feature_youtube_integration, R.string.music_7pro_feature_youtube_integration_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_smart_management, R.string.music_7pro_smart_management_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_local_privacy_processing, R.string.music_7pro_local_privacy_processing_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_backgrounds, R.string.music_7pro_backgrounds_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_playback_experience, R.string.music_7pro_playback_experience_desc))
    featureCards.add(createFeatureCard(context, R.string.music_7pro_birthday_cards, R.string.music_7pro_birthday_cards_desc))
    return featureCards
}

/**
 * Resolves both resource ids through the given context, so the texts follow that context's
 * configuration. An unknown id makes getString throw rather than return an empty string.
 */
private fun createFeatureCard(context: Context, titleRes: Int, descriptionRes: Int): FeatureCard {
    val title = context.getString(titleRes)
    val description = context.getString(descriptionRes)
    return FeatureCard(title, description)
}
