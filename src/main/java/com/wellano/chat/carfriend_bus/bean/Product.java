package com.wellano.chat.carfriend_bus.bean;

/**
 * A product that an order is made of; only its unit price is used.
 */
public class Product {
    private double price;

    public double getPrice() {
        return price;
    }
}
