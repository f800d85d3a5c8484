/*
 * One global profiling switch, off until something sets it.
 */
package app.profiling

object ProfilingSettings {
    var enabled = false
}
