/*
 * Shows the same fixed list of library categories in two ways: a Compose row of icon-and-label
 * items, and a carousel RecyclerView fed by a CarouselAdapter. Both build their items with
 * buildLibraryItems, and a click passes the item's category to a MediaItem navigator's start.
 * setProviders wires the view path by storing lambdas in this object's shared fields. The
 * adapter's bind and click code calls those lambdas each time, so it sees the current navigator
 * and selection rather than values captured at setup.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import kotlinx.coroutines.flow.StateFlow
import siva.nimmala.carousel.CarouselRecyclerview

object LibraryCarouselHelper {
    /**
     * Each call rebuilds the nine items from string resources. The tint comes from colorState,
     * whose default is a flow created holding gray. When selectedIndex is given, it is passed to
     * ListRow as its scroll requests.
     */
    @Composable
    fun C_LibraryCategories(
        modifier: Modifier = Modifier,
        context: Context,
        navigator: MediaItem?,
        spacing : Dp = Dimens.spacing(),
        colorState: StateFlow<Int> = MutableStateFactory.create(Color.Gray.toArgb()),
        singleLine : Boolean =false,
        selectedIndex: StateFlow<Int>? = null
    ){
        // Shadows the flow parameter with its current value as a Color, so the icon and text share
        // one tint and recompose when the flow emits.
        val colorState = Color(colorState.collectAsState().value)
        val itemsToDisplay = buildLibraryItems(context)
        ListRow(
            modifier = modifier,
            list = itemsToDisplay,
            scrollRequests = selectedIndex,
        ){item ->
            Column(
                modifier = Modifier
                    .padding(
                        vertical = 0.dp,
                        horizontal = Dimens.padding()
                    )
                    .padding(top = Dimens.spacing()).clickable {
                        // With a null navigator the items stay clickable, but a click does
                        // nothing.
                        if (navigator != null) {
                            navigator.start(item.category)
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                DrawableImage(
                    modifier = Modifier
                        .height(spacing),
                    drawableRes = item.imageRes,
                    contentScale = ContentScale.Fit,
                    color = colorState
                )
                ConditionalText(
                    text = item.name,
                    color = colorState,
                    fontSize = resolveTextSize(TextSize.Small),
                    textAlign = resolveTextAlign(TextAlignOption.CENTER),
                    singleLine = singleLine
                )
            }
        }
    }

    /**
     * Returns a new list on each call, with nine categories in a fixed order. Positions in this
     * list are what the selected index and click positions refer to.
     */
    fun buildLibraryItems(context: Context): ArrayList<LibraryItem> {
        return arrayListOf(
            LibraryItem(
                context.getString(RequestCodes.allSongs),
                ArtPlaceholders.allSongs,
                LibraryCategory.ALL_SONGS
            ),
            LibraryItem(
                context.getString(RequestCodes.albums),
                ArtPlaceholders.albums,
                LibraryCategory.ALBUMS
            ),
            LibraryItem(context.getString(RequestCodes.artists), ArtPlaceholders.artists, LibraryCategory.ARTISTS),
            LibraryItem(context.getString(RequestCodes.favorites), ArtPlaceholders.favorites, LibraryCategory.FAVORITES),
            LibraryItem(context.getString(RequestCodes.playlists), ArtPlaceholders.playlists, LibraryCategory.PLAYLISTS),
            LibraryItem(context.getString(RequestCodes.newSongs), ArtPlaceholders.newSongs, LibraryCategory.NEW_SONGS),
            LibraryItem(context.getString(RequestCodes.genres), ArtPlaceholders.genres, LibraryCategory.GENRES),
            LibraryItem(context.getString(RequestCodes.recent), ArtPlaceholders.recent, LibraryCategory.RECENT),
            LibraryItem(context.getString(RequestCodes.folders), ArtPlaceholders.folders, LibraryCategory.FOLDERS)
        )
    }

    /**
     * Set by setProviders. The navigator and selection lambdas are invoked at bind or click time,
     * so they should return current values.
     */
    private var contextProvider: (() -> Context?)? = null
    private var navigatorProvider: (() -> MediaItem?)? = null
    private var selectedIndexProvider: (() -> Int?)? = null
    private var adapter: CarouselAdapter? = null

    /**
     * Every adapter callback indexes into the same fixed snapshot of items.
     */
    private fun createAdapter(items: List<LibraryItem>): CarouselAdapter {
        return CarouselAdapter(object : CarouselAdapter.Delegate<ItemCategoryBinding> {

            override fun getItemCount(): Int = items.size

            override fun createBinding(parent: ViewGroup, viewType: Int): ItemCategoryBinding {
                return ItemCategoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }

            // Loads the icon into ivCover through Coil's shared image loader, then themes it
            // against the current selection.
            override fun bindItem(binding: ItemCategoryBinding, position: Int) {
                binding.title.text = items[position].name
                val ivCover = binding.ivCover
                ivCover.context.imageLoader.enqueue(
                    ImageRequest.Builder(ivCover.context)
                        .data(items[position].imageRes)
                        .target(ivCover)
                        .build()
                )
                // Without a provider the default theme applies; a provider yielding null leaves the item as is
                if (selectedIndexProvider == null) {
                    AppSettings.instance().applyDefaultTheme(ivCover,binding.title)
                } else {
                    selectedIndexProvider?.invoke()?.let {
                        // Only the item at the selected position gets the selected theme; for
                        // example, index 2 highlights the artists item.
                        AppSettings.instance().applyTheme(it == position,ivCover,binding.title)
                    }
                }
            }

            override fun bindHolder(
                binding: ItemCategoryBinding,
                holder: RecyclerView.ViewHolder,
                position: Int
            ) {
                binding.root.setOnClickListener {
                    // Reads the position at click time because the holder may have been rebound or
                    // moved since binding. A negative value means the holder is no longer in the
                    // adapter.
                    val pos = holder.absoluteAdapterPosition
                    if (pos < 0) return@setOnClickListener
                    val navigator = navigatorProvider?.invoke() ?: return@setOnClickListener
                    navigator.start(items[pos].category)
                }
            }

        })
    }

    /**
     * Stores the providers, then on the main thread builds the items and a new adapter and
     * installs it on the carousel with 3D, alpha and infinite scrolling enabled. Each call
     * replaces the previous adapter. A null context gives an empty adapter, and a null carousel
     * leaves the new adapter built but unattached.
     */
    fun setProviders(
        contextProvider: (() -> Context?)?,
        carouselProvider: (() -> CarouselRecyclerview?)?,
        navigatorProvider: (() -> MediaItem?)?,
        selectedIndexProvider: (() -> Int?)?,
    ) {
        this.contextProvider = contextProvider
        this.navigatorProvider = navigatorProvider
        this.selectedIndexProvider = selectedIndexProvider
        Coroutines.runOnMain {
            val context = contextProvider?.invoke()
            val data = context?.let { buildLibraryItems(it) } ?: emptyList()
            this@LibraryCarouselHelper.adapter = createAdapter(data)
            carouselProvider?.invoke()?.let {
                it.set3DItem(true)
                it.setAlpha(true)
                it.setAdapter(adapter)
                it.setInfinite(true)
            }
        }
    }
}
