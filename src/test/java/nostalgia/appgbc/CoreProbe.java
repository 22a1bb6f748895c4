package nostalgia.appgbc;

/**
 * Reads back what the core stand-in (stubs/gbc/gbc.c) was handed: the ROM, keys, frames and the
 * last cheat with its flag.
 */
final class CoreProbe {
    /**
     * Returns key=value pairs as text, which the tests search with contains.
     */
    static native String state();
}
