/*
 * Wraps an accessibility node provider chosen by API level. From level 16 on, the no-argument
 * constructor builds a provider through ServiceBridge that calls back into this object; below 16
 * the provider is null. Subclasses override createNodeInfo, performAction and findNodeInfosByText,
 * whose defaults return null or false.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class ProviderCompat {
    private static ProviderHelper impl;
    private final Object provider;

    static {
        // Chosen once when the class loads and shared by all instances.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 16) {
            impl = new JellyBeanProviderHelper();
        } else {
            impl = new BaseProviderHelper();
        }
    }

    public ProviderCompat() {
        provider = impl.createProvider(this);
    }

    /**
     * Wraps a provider that already exists without creating another.
     */
    public ProviderCompat(Object provider) {
        this.provider = provider;
    }

    public Object getProvider() {
        return provider;
    }

    public NodeInfoWrapper createNodeInfo(int id) {
        return null;
    }

    public boolean performAction(int id, int action, Bundle arguments) {
        return false;
    }

    public List<NodeInfoWrapper> findNodeInfosByText(String text, int id) {
        return null;
    }

    interface ProviderHelper {
        Object createProvider(ProviderCompat compat);
    }

    static class BaseProviderHelper implements ProviderHelper {
        @Override
        public Object createProvider(ProviderCompat compat) {
            return null;
        }
    }

    static class JellyBeanProviderHelper extends BaseProviderHelper {
        @Override
        public Object createProvider(ProviderCompat compat) {
        	// The bridge keeps this compat object, so provider callbacks reach its overridden
        	// methods.
        	return ServiceBridge.create(new ProviderCallbackBridge(this, compat));
        }
    }
}
