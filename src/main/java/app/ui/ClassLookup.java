package app.ui;

import o.\u0456;

/**
 * Looks up the reader's engine class by name, through the engine's own resolver.
 */
final class ClassLookup {
    /**
     * Returns the resolver's result as is; nothing is cached or checked.
     */
    static Class<?> find(String name) {
        return \u0456.ClassResolver.resolve(name);
    }
}
