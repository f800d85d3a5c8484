/*
 * Turns a list into one CSV line ending in a newline; ["a", "x,y"] becomes a,"x,y".
 */
package common.text

/** One CSV line: the values separated by commas, quoted when they hold a comma, a quote or a line break. */
fun List<String>.toRow(): String = joinToString(",") {
    if (it.any { c -> c == ',' || c == '"' || c == '\n' }) "\"" + it.replace("\"", "\"\"") + "\"" else it
} + "\n"
