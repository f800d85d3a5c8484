package app.menu

enum class ScriptKind {
    RATING_TEST_LATER,
    RATING_UNHAPPY_ACCEPT
}
