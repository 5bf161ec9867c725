/*
 * Process-wide hub holding a static list of AdObserver views and a static open flag. Views
 * register themselves, and notifyObservers pushes one show/hide state to each of them in
 * registration order.
 */
package com.wellano.chat.carfriend_bus.ad;

import com.wellano.chat.carfriend_bus.util.Logger;

import java.util.ArrayList;

public class AdBeObserver implements AdviewObservable {

 private static final String TAG = "AdBeObserver";
 private static ArrayList<AdObserver> observerList = new ArrayList<AdObserver>();
 private static AdBeObserver mInstance = new AdBeObserver();
 private static boolean adOpen = true;
 
 public static boolean isAdOpen() {
	return adOpen;
}



public static void setAdOpen(boolean adOpen) {
	AdBeObserver.adOpen = adOpen;
}



private AdBeObserver() {

 }

 public static AdBeObserver getInstance() {

	 if (mInstance == null) {

		 mInstance = new AdBeObserver();

		 }

	 return mInstance;

	 }

 @Override

 public void addObserver(AdObserver observer) {

	 // Null and already-registered observers are ignored, so each view appears in the list at most
	 // once.
	 if (observer != null && !observerList.contains(observer)) {
		 Logger.i(TAG, "addObserver");
		 observerList.add(observer);

		 }
	 Logger.i(TAG, "observer 大小:"+observerList.size());

 } 
	
 @Override
 public void deleteObserver(AdObserver observer) {
	 if (observer != null) {
		 observerList.remove(observer);
	 }
 }

 @Override
 public void notifyObservers(String context, boolean openAd) { 
  Logger.i(TAG, "observer 大小:"+observerList.size());
  // Callbacks run on the caller's thread; an observer that adds or removes observers inside
  // onChangeAdState would break this ArrayList iteration.
  for (AdObserver observer : observerList) { 
   Logger.i(TAG, "notifyObservers 广告状态:"+openAd);
   observer.onChangeAdState(context, openAd);
  }
 }
 
 public void setAdState(String des, boolean state){
	// adOpen becomes false whatever state is passed, while observers still receive state itself.
	adOpen = false;
	notifyObservers(des, state);
 }



@Override
public void removeAllObservers() {
	Logger.i(TAG, "清除所有观察者");
	observerList.clear();
}
	
}
