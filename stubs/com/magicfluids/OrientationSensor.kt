package com.magicfluids

import android.app.Application
import android.content.Context

/**
 * Stand-in for the orientation sensor of the Magic Fluids engine (a native OpenGL fluid
 * simulation that no registry serves), which feeds the device's tilt to its renderer; the
 * stand-in renderer draws nothing, so it reads nothing.
 */
class OrientationSensor(context: Context, application: Application)
