/*
 * Only a nested listener type; the outer class holds no state.
 */
package app.gamekey.adapter;

/**
 * Result of deleting a key layout, online (on the server) or locally.
 */
public class KeyDeleteHelper {

    public interface DeleteListener {
        void onKeyDeleteResult(int id, boolean deleteOnline, int userDefinedKeyId);
    }
}
