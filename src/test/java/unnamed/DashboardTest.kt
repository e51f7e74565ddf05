package unnamed

import android.os.Looper
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import siva.app.music7pro.app.activities.M7Player

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class DashboardTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var roots: ComposeRoots
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        freshPreferences()
        freshPlayback()
        writeWav(File(folder.root, "Band/Album/Alpha.wav"), 60)
        serveMusicFolder(folder.root)
        PlayerSettings.prefs().setIntroFinished(true)
        roots = ComposeRoots()
    }

    @After
    fun tearDown() {
        roots.close()
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dashboard(): M7Player {
        val player = Robolectric.buildActivity(M7Player::class.java).also { opened += it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        MediaItem.current!!.showDashboard()
        repeat(300) { roots.idle(); if ("Dashboard" in roots.texts()) return player; Thread.sleep(10) }
        error("no dashboard: ${roots.texts()}")
    }

    @Test
    fun shows() {
        dashboard()
        println(roots.texts())
        assertTrue(roots.texts().contains("Library"))
    }
}
