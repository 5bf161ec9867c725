/*
 * Holds an order of a count of one Product, fixing amount as count times the product's price when
 * constructed. Amount is not recomputed afterwards, so setCount or setProduct leave it unchanged.
 * getEncryptAmount hands the amount's text and a caller key to XXTEA.Encrypt.
 */
package com.wellano.chat.carfriend_bus.book.bean;

import com.wellano.chat.carfriend_bus.bean.Product;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.XXTEA;

import java.util.UUID;

public class ProductOrder {
	private static final String TAG = "Order";
	private String orderId;
	private String userName;
	private int count;
	private Product product;
	private double amount;

	public ProductOrder(int count, Product product) {
		this.orderId = UUID.randomUUID().toString();
		Logger.i(TAG, "orderId:" + orderId);
		this.count = count;
		this.product = product;
		// product must be non-null or this throws NullPointerException; count 3 at price 12 stores
		// 36.0.
		this.amount = count * product.getPrice();
	}

	public ProductOrder(String orderId, int count, Product product) {
		this.orderId = orderId;
		this.count = count;
		this.product = product;
		this.amount = count * product.getPrice();
	}

	public String getEncryptAmount(String key) {
		Logger.i(TAG, "getEncryptAmount");
		Logger.i(TAG, "amount before encrypt: " + amount);
		// Concatenation yields Java's double text, so 36.0 is encrypted as 36.0, not 36.
		String enAmount = XXTEA.Encrypt(amount + "", key);
		Logger.i(TAG, "amount after encrypt: " + enAmount);
		return enAmount;
	}

	public double getAmount() {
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
