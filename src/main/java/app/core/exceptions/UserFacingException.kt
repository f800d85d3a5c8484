package app.core.exceptions

/** A failure whose message is written for the user. */
class UserFacingException(message: String, cause: Throwable) : Exception(message, cause)
