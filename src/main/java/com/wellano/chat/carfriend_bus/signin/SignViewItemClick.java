/*
 * Receives row taps from SignTodayAdapter with the entry, its position and the tapped view's code.
 */
package com.wellano.chat.carfriend_bus.signin;

import com.wellano.chat.carfriend_bus.signin.bean.SignInfo;

public interface SignViewItemClick {

    public void onItemClick(SignInfo signInfo, int position, int typeChoose);
}
