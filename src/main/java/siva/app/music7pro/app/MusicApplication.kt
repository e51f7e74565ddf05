package siva.app.music7pro.app

import android.app.Application

/**
 * The program's Application: it holds the application context that the settings are read from.
 */
class MusicApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: MusicApplication
            private set
    }
}
