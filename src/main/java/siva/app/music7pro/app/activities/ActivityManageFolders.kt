/*
 * Lists one check box per folder name, built once in onCreate. The names come from the folders
 * that hold audio on the device plus the names already left out. Each toggle writes straight to
 * the settings through setExcluded, which reads the current set again, so changes add up one at a
 * time.
 */
package siva.app.music7pro.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import java.io.File
import siva.app.music7pro.R
import siva.app.music7pro.controls.base.BaseAct
import unnamed.MediaQueries
import unnamed.PlayerSettings

/**
 * The folders that the library leaves out. Each folder of the device's audio files, and each name
 * already left out, has a check box that is on while the folder's songs are in the library.
 */
class ActivityManageFolders : BaseAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val excluded = excludedFolders()
        // The union is sorted and has no duplicates, so a left-out folder that is still on the
        // device shows only once.
        for (name in (deviceFolders() + excluded).toSortedSet()) {
            list.addView(CheckBox(this).apply {
                text = name
                isChecked = name !in excluded
                setOnCheckedChangeListener { _, included -> setExcluded(name, !included) }
            })
        }
        setContentView(ScrollView(this).apply {
            setBackgroundResource(R.color.background)
            addView(list)
        })
    }

    override fun onBackAction() {
        finish()
    }

    /**
     * The names that MediaQueries leaves out: the saved ones, else its defaults.
     */
    private fun excludedFolders(): Set<String> =
        PlayerSettings.prefs().getDisabledFolders().ifEmpty { MediaQueries.getExcludedApps() }

    private fun setExcluded(name: String, excluded: Boolean) {
        // Starts from what excludedFolders returns. For example, with defaults {A} and nothing
        // saved, leaving out B saves {A, B}.
        val names = excludedFolders().toMutableSet()
        if (excluded) names += name else names -= name
        PlayerSettings.prefs().setDisabledFolders(names)
    }

    /**
     * The names of the folders that hold the device's music, those left out included.
     */
    private fun deviceFolders(): Set<String> {
        // Without the media permission no folders are read, so the list shows just the names
        // already left out.
        if (!PermissionManager.instance.isGranted()) return emptySet()
        val cursor = contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.DATA),
            MediaQueries.buildMusicSelectionNoBucket(), null, null
        ) ?: return emptySet()
        val names = mutableSetOf<String>()
        // Keeps just the parent folder's name. /x/Music/a.mp3 and /y/Music/b.mp3 both give
        // "Music", which becomes a single entry.
        cursor.use { while (it.moveToNext()) File(it.getString(0)).parentFile?.name?.let(names::add) }
        return names
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ActivityManageFolders::class.java))
        }
    }
}
