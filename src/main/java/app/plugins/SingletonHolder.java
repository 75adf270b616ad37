package app.plugins;

/**
 * Holds no state; INSTANCE is its only member.
 */
public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
