/*
 * Builds fixed in-memory catalogues: a gradient tinted with the saved accent colour, a list of 22
 * MusicPlayer entries with localized text, and a list of 19 AnimBackground colour sets. Nothing is
 * cached, so each call builds fresh objects. Strings follow the given Context's current resources,
 * and the accent colour is read from AppSettings at call time. The three methods do not depend on
 * each other and can be called in any order.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import siva.app.music7pro.R

/**
 * Holds no fields, so every call rebuilds its result from scratch.
 */
object ThemeRepository {

    /**
     * A background built earlier keeps the accent colour that was read when it was built.
     */
    fun createBackground(): GradientDrawable {
        // Colour int 0 is fully transparent in Android's ARGB format, so the stop array holds one
        // clear stop followed by the accent colour four times. AppSettings.instance() is queried
        // once per stop.
        return GameLinkOpener.createGradient(colors = intArrayOf(0, AppSettings.instance().getAccentColor(), AppSettings.instance().getAccentColor(), AppSettings.instance().getAccentColor(), AppSettings.instance().getAccentColor()))
    }

    /**
     * Returns 22 entries in id order 1 to 22. themeId also covers 0 to 21 once each, but ids 5 to
     * 10 break the id-minus-one pattern, so code that needs a given theme must match on themeId
     * rather than on position or id. Each string comes from context.getString, which throws
     * Resources.NotFoundException for a missing key. Each author string formats
     * theme_author_format with a name argument.
     */
    fun buildItems(context : Context): List<MusicPlayer> {
        // The list is filled in display order and returned typed as a read-only List.
        val items = mutableListOf<MusicPlayer>()
        // themeId 0 with no playerId, so MusicPlayer's default for that parameter applies, as it
        // also does for ids 2 and 12 to 22.
        items.add(
            MusicPlayer(
                id = 1,
                name = context.getString(R.string.chnage_cover_text),
                description = context.getString(R.string.chnage_cover_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.n1,
                themeId = 0
            )
        )
        // themeId 1; like id 1, this entry passes no playerId.
        items.add(
            MusicPlayer(
                id = 2,
                name = context.getString(R.string.theme_music_player_8x_theme),
                description = context.getString(R.string.theme_music_player_8x_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.r1,
                themeId = 1
            )
        )
        // First of nine entries, ids 3 to 11, that pass an explicit playerId. All nine strings
        // differ.
        items.add(
            MusicPlayer(
                id = 3,
                name = context.getString(R.string.music_player_deluxe_theme),
                description = context.getString(R.string.music_player_deluxe_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.s1,
                themeId = 2,
                playerId = "music_7_pro_theme_player_deluxe"
            )
        )
        // themeId 3 still equals id minus one; the next six entries break that pattern.
        items.add(
            MusicPlayer(
                id = 4,
                name = context.getString(R.string.frantic_m7p_theme),
                description = context.getString(R.string.frantic_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.t1,
                themeId = 3,
                playerId = "music_7_pro_theme_player_frantic"
            )
        )
        // themeId jumps to 6 here, while ids 6 and 7 take themeIds 4 and 5, so themeId order is
        // not list order.
        items.add(
            MusicPlayer(
                id = 5,
                name = context.getString(R.string.simple_m7p_theme),
                description = context.getString(R.string.simple_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.w1,
                themeId = 6,
                playerId = "music_7_pro_theme_player_simple"
            )
        )
        // themeId 4 appears after themeId 6 in the list.
        items.add(
            MusicPlayer(
                id = 6,
                name = context.getString(R.string.retro_theme_m7p_theme),
                description = context.getString(R.string.retro_theme_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Jamie Lane"),
                gradient = ArtPlaceholders.u1,
                themeId = 4,
                playerId = "music_7_pro_theme_player_retro"
            )
        )
        // themeId 5 closes the swapped run of ids 5 to 7, which carry themeIds 6, 4 and 5.
        items.add(
            MusicPlayer(
                id = 7,
                name = context.getString(R.string.premium_box),
                description = context.getString(R.string.premium_box_desc),
                author = context.getString(R.string.theme_author_format, "Robin Hale"),
                gradient = ArtPlaceholders.v1,
                themeId = 5,
                playerId = "music_7_pro_theme_player_premium_box"
            )
        )
        // themeId 7 equals id minus one again, but ids 9 and 10 swap next.
        items.add(
            MusicPlayer(
                id = 8,
                name = context.getString(R.string.music_drop_m7p_theme),
                description = context.getString(R.string.music_drop_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Jamie Lane"),
                gradient = ArtPlaceholders.x1,
                themeId = 7,
                playerId = "music_7_pro_theme_player_music_drop"
            )
        )
        // themeId 9. This playerId and those of ids 10 and 11 use the prefix music_7_pro_player_
        // instead of music_7_pro_theme_player_.
        items.add(
            MusicPlayer(
                id = 9,
                name = context.getString(R.string.glassio_m7p_theme),
                description = context.getString(R.string.glassio_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.d1,
                themeId = 9,
                playerId = "music_7_pro_player_glassio"
            )
        )
        // themeId 8 is placed after themeId 9; from the next entry on, themeId equals id minus
        // one.
        items.add(
            MusicPlayer(
                id = 10,
                name = context.getString(R.string.triangles_m7p_theme),
                description = context.getString(R.string.triangles_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.y1,
                themeId = 8,
                playerId = "music_7_pro_player_triangles"
            )
        )
        // Last entry with an explicit playerId; themeId 10 is 11 minus 1.
        items.add(
            MusicPlayer(
                id = 11,
                name = context.getString(R.string.circuit_board_m7p_theme),
                description = context.getString(R.string.circuit_board_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.e1,
                themeId = 10,
                playerId = "music_7_pro_player_circuit_board"
            )
        )
        // From here to id 22 no playerId is passed and themeId is always id minus one, so id 12
        // gives 11.
        items.add(
            MusicPlayer(
                id = 12,
                name = context.getString(R.string.download_folder_info_theme),
                description = context.getString(R.string.download_folder_info_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.f1,
                themeId = 11
            )
        )
        // themeId 12. The author uses the same format string as the other entries, with a
        // different name argument.
        items.add(
            MusicPlayer(
                id = 13,
                name = context.getString(R.string.download_folder_info_theme_pro),
                description = context.getString(R.string.download_folder_info_theme_pro_desc),
                author = context.getString(R.string.theme_author_format, "Casey Morgan"),
                gradient = ArtPlaceholders.g1,
                themeId = 12
            )
        )
        // Every entry uses a different ArtPlaceholders value. From id 14 on they run h1 to q1 in
        // order, skipping n1, which id 1 already took.
        items.add(
            MusicPlayer(
                id = 14,
                name = context.getString(R.string.emperor_t),
                description = context.getString(R.string.emperor_t_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.h1,
                themeId = 13
            )
        )
        // themeId 14, following the id-minus-one rule.
        items.add(
            MusicPlayer(
                id = 15,
                name = context.getString(R.string.neon_batman),
                description = context.getString(R.string.neon_batman_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.i1,
                themeId = 14
            )
        )
        // themeId 15; no playerId is passed, so the default applies.
        items.add(
            MusicPlayer(
                id = 16,
                name = context.getString(R.string.liquid_m7p_theme),
                description = context.getString(R.string.liquid_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.j1,
                themeId = 15
            )
        )
        // themeId 16, with gradient k1.
        items.add(
            MusicPlayer(
                id = 17,
                name = context.getString(R.string.merge_factory_m7p_theme),
                description = context.getString(R.string.merge_factory_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Alex Carter"),
                gradient = ArtPlaceholders.k1,
                themeId = 16
            )
        )
        // These keys end in _1, while id 21 uses the same keys without the suffix, so ids 18 and
        // 21 read separate resources.
        items.add(
            MusicPlayer(
                id = 18,
                name = context.getString(R.string.m7_video_p_drop_theme_1),
                description = context.getString(R.string.m7_video_p_drop_theme_desc_1),
                author = context.getString(R.string.theme_author_format, "Casey Morgan"),
                gradient = ArtPlaceholders.l1,
                themeId = 17
            )
        )
        // themeId 18; the author is formatted from the same string as ids 13 and 18.
        items.add(
            MusicPlayer(
                id = 19,
                name = context.getString(R.string.day_m7_p_video_drop_theme),
                description = context.getString(R.string.day_m7_p_video_drop_theme_desc),
                author = context.getString(R.string.theme_author_format, "Casey Morgan"),
                gradient = ArtPlaceholders.m1,
                themeId = 18
            )
        )
        // themeId 19 takes gradient o1, again skipping n1.
        items.add(
            MusicPlayer(
                id = 20,
                name = context.getString(R.string.gradient_m7p_theme),
                description = context.getString(R.string.gradient_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Casey Morgan"),
                gradient = ArtPlaceholders.o1,
                themeId = 19
            )
        )
        // themeId 20 shares a key stem with id 18 but omits the _1 suffix.
        items.add(
            MusicPlayer(
                id = 21,
                name = context.getString(R.string.m7_video_p_drop_theme),
                description = context.getString(R.string.m7_video_p_drop_theme_desc),
                author = context.getString(R.string.theme_author_format, "Casey Morgan"),
                gradient = ArtPlaceholders.p1,
                themeId = 20
            )
        )
        // Final entry, themeId 21, so the highest themeId equals the list size minus one.
        items.add(
            MusicPlayer(
                id = 22,
                name = context.getString(R.string.horizontal_pager_m7p_theme),
                description = context.getString(R.string.horizontal_pager_m7p_theme_desc),
                author = context.getString(R.string.theme_author_format, "Casey Morgan"),
                gradient = ArtPlaceholders.q1,
                themeId = 21
            )
        )
        // A new list is returned on every call, so a caller can keep it without seeing later
        // calls' results.
        return items
    }

    /**
     * Returns 19 entries whose int argument covers 100 to 118 once each, in an unsorted order
     * starting with 118. Several entries share the same string argument, so only the int tells
     * them apart.
     */
    fun createThemes(): List<AnimBackground> {
        // Color.parseColor throws IllegalArgumentException on a malformed string, so one bad
        // literal makes the whole call fail. It accepts #RRGGBB and the eight-digit #AARRGGBB
        // form, which the transparent_black entry's middle stop uses. Colour lists range from two
        // to eight stops.
        return listOf(
            AnimBackground("com.example.music7pro", 118, Color.WHITE, Color.parseColor("#F67831"), listOf(Color.parseColor("#D9FF43"), Color.parseColor("#F67831"), Color.parseColor("#FF1493"))),
            AnimBackground("music_7_pro_theme_animbg_rainbow", 107, Color.WHITE, Color.BLACK, listOf(Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"), Color.parseColor("#0000FF"), Color.parseColor("#2E2B5F"), Color.parseColor("#8B00FF"), Color.parseColor("#ee82ee"))),
            AnimBackground("music_7_pro_theme_animbg_green_blue_blue", 106, Color.parseColor("#00BFA5"), Color.parseColor("#006064"), listOf(Color.parseColor("#33691E"), Color.parseColor("#006064"), Color.parseColor("#1A237E"))),
            AnimBackground("music_7_pro_theme_animbg_blue_pink", 100, Color.WHITE, Color.parseColor("#1a73e8"), listOf(Color.parseColor("#1a73e8"), Color.parseColor("#f21a48"))),
            AnimBackground("com.example.music7pro", 108, Color.WHITE, Color.parseColor("#800080"), listOf(Color.parseColor("#FFD600"), Color.parseColor("#800080"))),
            AnimBackground("com.example.music7pro", 109, Color.WHITE, Color.parseColor("#AA00FF"), listOf(Color.parseColor("#2962FF"), Color.parseColor("#6200EA"), Color.parseColor("#AA00FF"))),
            AnimBackground("music_7_pro_theme_animbg_pink_orange", 102, Color.WHITE, Color.parseColor("#ff4500"),
                listOf(
                    Color.parseColor("#ff8f54"), Color.parseColor("#fe6c8c"), Color.parseColor("#ff4500"))
                ),
            AnimBackground("music_7_pro_theme_animbg_transparent_black", 105, Color.WHITE, Color.BLACK, listOf(Color.parseColor("#000000"), Color.parseColor("#4D0064FF"), Color.parseColor("#000000"))),
            AnimBackground("com.example.music7pro", 110, Color.WHITE, Color.BLACK, listOf(Color.parseColor("#ffffff"), Color.parseColor("#000000"))),
            AnimBackground("music_7_pro_theme_animbg_red_blue_black", 104, Color.WHITE, Color.BLACK, listOf(Color.parseColor("#BF360C"), Color.parseColor("#0017FF"), Color.parseColor("#000000"))),
            AnimBackground("com.example.music7pro", 111, Color.WHITE, Color.BLACK, listOf(Color.parseColor("#689F38"), Color.parseColor("#0288D1"), Color.parseColor("#FBC02D"))),
            AnimBackground("music_7_pro_theme_animbg_blue_teal", 101, Color.WHITE, Color.parseColor("#0B797A"), listOf(Color.parseColor("#011C39"), Color.parseColor("#0B797A"))),
            AnimBackground("music_7_pro_theme_animbg_pink_red", 103, Color.WHITE, Color.parseColor("#BC4949"), listOf(Color.parseColor("#CA3869"), Color.parseColor("#BC4949"))),
            AnimBackground("com.example.music7pro", 112, Color.WHITE, Color.parseColor("#AFB42B"), listOf(Color.parseColor("#689F38"), Color.parseColor("#AFB42B"))),
            AnimBackground("com.example.music7pro", 113, Color.MAGENTA, Color.BLACK, listOf(Color.parseColor("#7A0060"), Color.BLACK, Color.BLACK)),
            AnimBackground("com.example.music7pro", 114, Color.parseColor("#FF5A00"), Color.BLACK, listOf(Color.parseColor("#6E2700"), Color.BLACK, Color.BLACK)),
            AnimBackground("com.example.music7pro", 115, Color.parseColor("#00E7FF"), Color.BLACK, listOf(Color.parseColor("#006064"), Color.BLACK, Color.BLACK)),
            AnimBackground("com.example.music7pro", 116, Color.WHITE, Color.BLACK, listOf(Color.parseColor("#B71C1C"), Color.BLACK)),
            AnimBackground("com.example.music7pro", 117, Color.WHITE, Color.BLACK, listOf(Color.parseColor("#1A237E"), Color.BLACK))
        )
    }
}
