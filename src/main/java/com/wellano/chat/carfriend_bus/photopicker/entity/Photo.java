package com.wellano.chat.carfriend_bus.photopicker.entity;

/**
 * One picture of the picker, as the selection interfaces in photopicker.event name it.
 */
public class Photo {
}
