/*
 * Adapts the AccessibilityBridgeSupport.Callbacks interface onto an AccessibilityDelegateBase.
 * Each callback is passed straight to the delegate field, and any boolean the delegate gives back
 * is returned unchanged. The only callback that alters its argument is setAccessibilityNodeInfo,
 * which wraps the node info before passing it on.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateBridge implements AccessibilityBridgeSupport.Callbacks {
    final AccessibilityDelegateBase.Impl listener;
    final AccessibilityDelegateBase delegate;

    AccessibilityDelegateBridge(AccessibilityDelegateBase.Impl listener, AccessibilityDelegateBase delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override
    public boolean interceptEvent(View view, AccessibilityEvent event) {
    	return delegate.interceptEvent(view, event);
    }

    @Override
    public void sendAccessibilityEvent(View view, AccessibilityEvent event) {
        delegate.sendAccessibilityEvent(view, event);
    }

    @Override
    public void setAccessibilityNodeInfo(View view, Object nodeInfo) {
        // The node info arrives as a plain Object, so a new NodeInfoWrapper is made on each call
        // and the delegate gets a typed wrapper.
        delegate.setAccessibilityNodeInfo(view, new NodeInfoWrapper(nodeInfo));
    }

    @Override
    public void populateAccessibilityEvent(View view, AccessibilityEvent event) {
        delegate.populateAccessibilityEvent(view, event);
    }

    @Override
    public boolean interceptAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
    	return delegate.interceptAccessibilityEvent(group, child, event);
    }

    @Override
    public void performAction(View view, int action) {
        delegate.performAction(view, action);
    }

    @Override
    public void onAccessibilityEvent(View view, AccessibilityEvent event) {
        delegate.onAccessibilityEvent(view, event);
    }
}
