/*
 * Carries every event as an integer code plus an untyped payload that is set once and never
 * changes. The receiver casts the payload according to the code: the queue tests post a Map for
 * 1002 and null for 1003.
 */
package app.remote.client.model.event;

/** The one EventBus message of the app: a code and its payload (see the event codes between native and Dart). */
public class MessageEvent {
    public final int code;
    public final Object data;

    public MessageEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
