/*
 * Callback that receives the Ad parsed from an ad-settings response.
 */
package com.wellano.chat.carfriend_bus.ad;

public interface AdBackcall {

	void run(Ad ad);
	
}
