/*
 * Describes a purchase of count units of one Product. The total amount is fixed when the object is
 * built, and the class can return that amount encrypted with XXTEA under a key the caller
 * supplies.
 */
package com.wellano.chat.carfriend_bus.bean;

import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.XXTEA;

import java.util.UUID;

public class ProductOrder{
	
	private static final String TAG = "Order";

	private String userName;

	private String orderId;

	private int count;
	
	private Product product;
	
	private double amount;

	/**
	 * Generates a random UUID as the order id. Product must not be null, because its price is read
	 * right away.
	 */
	public ProductOrder(int count, Product product) {
		super();
		this.orderId = UUID.randomUUID().toString();
		Logger.i(TAG, "orderId:" +orderId);
		this.count = count;
		this.product = product;
		// For example, a price of 2.5 and a count of 4 give an amount of 10.0.
		this.amount = product.getPrice() * count;
	}
	public ProductOrder(String orderId ,int count, Product product) {
		this.orderId = orderId;
		this.count = count;
		this.product = product;
		this.amount = product.getPrice() * count;
	}

	public String getEncryptAmount(String key) {
		Logger.i(TAG, "getEncryptAmount");
		Logger.i(TAG, "amount before encrypt: " + amount);
		// The double is turned into text by concatenation, so an amount of 10.0 is encrypted as
		// the string "10.0".
		String enAmount = XXTEA.Encrypt(amount + "", key);
		Logger.i(TAG, "amount after encrypt: " + enAmount);
		return enAmount;
	}

	public double getAmount(){
		Logger.i(TAG, "getAmount" + amount);
		return amount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Changes only count; amount keeps the value computed in the constructor.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
