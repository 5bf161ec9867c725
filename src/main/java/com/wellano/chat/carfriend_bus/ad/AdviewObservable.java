/*
 * Registration and broadcast contract for ad-state listeners, implemented by the AdBeObserver
 * singleton.
 */
package com.wellano.chat.carfriend_bus.ad;

public interface AdviewObservable {
	 public void addObserver(AdObserver observer);
	 
	 public void deleteObserver(AdObserver observer);
	  
	 public void removeAllObservers();
	  
	 public void notifyObservers(String context, boolean openAd);
}
