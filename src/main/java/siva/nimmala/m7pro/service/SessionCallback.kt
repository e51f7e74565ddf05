/*
 * Maps each media-session command straight onto a MediaPlayerHolder method and keeps no state of
 * its own.
 */
package siva.nimmala.m7pro.service

import android.support.v4.media.session.MediaSessionCompat
import unnamed.MediaPlayerHolder

/**
 * The media session's transport controls (notification, lock screen, headset buttons), played
 * on [holder].
 */
class SessionCallback(private val holder: MediaPlayerHolder) : MediaSessionCompat.Callback() {
    override fun onPlay() = holder.resumePlayback()
    override fun onPause() = holder.pause()
    override fun onSkipToNext() = holder.playNextOrPrevious(true)
    override fun onSkipToPrevious() = holder.skipToPrevious()
    /**
     * The session's Long position is narrowed to Int before it reaches the holder.
     */
    override fun onSeekTo(pos: Long) = holder.seekToPosition(pos.toInt(), true)
    override fun onStop() = holder.handleStop(true)
}
