// Stand-in for the RongCloud IMKit SDK (io.rong.imkit.manager.IUnReadMessageObserver), written for this app.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
