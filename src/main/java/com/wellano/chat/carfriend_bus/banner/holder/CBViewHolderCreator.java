/*
 * Factory contract: createHolder supplies a holder for banner pages.
 */
package com.wellano.chat.carfriend_bus.banner.holder;

public interface CBViewHolderCreator<Holder> {
     Holder createHolder();
}
