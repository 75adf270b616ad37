/*
 * Plain holder for a horizontal and a vertical move distance.
 */
package app.remote.client.model;

/** One queued finger move (message 100012): the distances handed to moveRemoteCursor. */
public class MoveInfo {
    public float distanceX;
    public float distanceY;
}
