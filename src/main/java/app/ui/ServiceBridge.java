package app.ui;

import android.os.Bundle;

import java.util.List;

/**
 * Creates bridge objects that forward their calls to a {@link ServiceBridge.ServiceCallback}.
 */
class ServiceBridge {
    /**
     * Calls on a bridge object are forwarded to these three methods.
     */
    interface ServiceCallback {
        Object getItem(int index);

        List<Object> queryList(String query, int count);

        boolean handleEvent(int key, int value, Bundle extras);
    }

    /**
     * Creates a bridge object that forwards its calls to the specified callback.
     *
     * @param callback The callback to use when the bridge is called.
     * @return The bridge, typed as an {@link Object}.
     */
    static public Object create(ServiceCallback callback) {
        // A new bridge is made on each call; callers get only an Object.
        return new ServiceBridgeImpl(callback);
    }
}
