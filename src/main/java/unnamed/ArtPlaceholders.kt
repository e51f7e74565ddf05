package unnamed

import siva.app.music7pro.R

/**
 * Drawable ids of the app's art.
 */
object ArtPlaceholders {
    val defaultIcon = R.drawable.ic_app
    val SELECTED_ICON = R.drawable.ic_selected
    val DEFAULT_ICON = R.drawable.ic_unselected
    val n1 = R.drawable.theme_1
    val r1 = R.drawable.theme_2
    val s1 = R.drawable.theme_3
    val t1 = R.drawable.theme_4
    val w1 = R.drawable.theme_5
    val u1 = R.drawable.theme_6
    val v1 = R.drawable.theme_7
    val x1 = R.drawable.theme_8
    val d1 = R.drawable.theme_9
    val y1 = R.drawable.theme_10
    val e1 = R.drawable.theme_11
    val f1 = R.drawable.theme_12
    val g1 = R.drawable.theme_13
    val h1 = R.drawable.theme_14
    val i1 = R.drawable.theme_15
    val j1 = R.drawable.theme_16
    val k1 = R.drawable.theme_17
    val l1 = R.drawable.theme_18
    val m1 = R.drawable.theme_19
    val o1 = R.drawable.theme_20
    val p1 = R.drawable.theme_21
    val q1 = R.drawable.theme_22
    val gamesIcon = R.drawable.ic_games
}
