/*
 * Callback that lets a fragment ask its host activity to reload a list, chosen by an int type.
 */
package com.wellano.chat.carfriend_bus.book.lesson;

public interface DataChanged {

	void refreshData(int i);

}
