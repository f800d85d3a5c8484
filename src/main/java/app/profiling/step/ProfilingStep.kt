/*
 * The two database-load steps a Profiler can mark.
 */
package app.profiling.step

enum class ProfilingStep { DB_LOAD_START, DB_LOAD_END }
