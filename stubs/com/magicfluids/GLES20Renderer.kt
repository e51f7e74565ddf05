package com.magicfluids

import android.content.Context
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Stand-in for the renderer of the Magic Fluids engine (a native OpenGL fluid simulation that no
 * registry serves): the native side draws nothing here, so neither does it.
 */
class GLES20Renderer(
    context: Context,
    ntv: NativeInterface,
    sensor: OrientationSensor,
    settings: Settings
) : GLSurfaceView.Renderer {

    fun setInitialScreenSize(width: Int, height: Int) {
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
    }

    override fun onDrawFrame(gl: GL10?) {
    }
}
