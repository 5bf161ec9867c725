/*
 * Listener told when the shared ad show/hide state changes.
 */
package com.wellano.chat.carfriend_bus.ad;

public interface AdObserver {

	void onChangeAdState(String des, boolean openAd);

}
