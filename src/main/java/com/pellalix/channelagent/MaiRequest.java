/*
 * Holds an order id, a product name and two amounts in mutable fields, with paired setters and
 * getters that do no checking.
 */
package com.pellalix.channelagent;

/**
 * Purchase request built by the game's scripts and handed to Mai.
 */
public class MaiRequest {
    /**
     * The strings start empty rather than null, and both amounts stay 0 until they are set.
     */
    private String orderId = "";
    private String productName = "";
    /**
     * moneyAmount is a double and currencyAmount an int, so only the money field can keep a
     * fraction.
     */
    private double moneyAmount;
    private int currencyAmount;

    public void SetOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String GetOrderId()
    {
        return orderId;
    }

    public void SetProductName(String productName)
    {
        this.productName = productName;
    }

    public String GetProductName()
    {
        return productName;
    }

    public void SetMoneyAmount(double moneyAmount)
    {
        this.moneyAmount = moneyAmount;
    }

    public double GetMoneyAmount()
    {
        return moneyAmount;
    }

    public void SetCurrencyAmount(int currencyAmount)
    {
        this.currencyAmount = currencyAmount;
    }

    public int GetCurrencyAmount()
    {
        return currencyAmount;
    }
}
