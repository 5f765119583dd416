package kotlinx.coroutines.channels

// Combines the elements received from both channels into a pair.
internal fun <T, E> ZipToPair(): (T, E) -> Pair<T, E> = { t: T, e: E -> t to e }
