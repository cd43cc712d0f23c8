package welvevik.util

/**
 * Thrown when an element of the favicon list the page script returns is not an object.
 */
internal class InvalidFaviconEntryException : IllegalArgumentException()
