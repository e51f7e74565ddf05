/*
 * Returns current milliseconds from a replaceable source that defaults to the system clock.
 */
package unnamed

object Clock {
  var timeSource: () -> Long = System::currentTimeMillis

  fun now(): Long = timeSource()
}
