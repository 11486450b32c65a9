/*
 * Holds the fields of one charge result: session, identity and platform strings, order and product
 * ids, an error value and a growing list of extra parameters. They are filled through setters and
 * read back through getters.
 */
package com.pellalix.channelagent;

import java.util.ArrayList;

public class ChargeData {
    // 会话
    private String sessionId		= "";	// 会话id
    private String sessionType	= ""; 	// 会话类型
    private String openId 		= "";
    private String openKey 		= "";
    private String maiToken  	= "";

    private String pf			= "";
    private String pfKey		= "";

    private String url			= "";
    private String timeStamp	= "";

    private String orderId		= "";
    private String productId		= "";

    /**
     * Unlike the other strings, which start empty, this stays null until SetError is called.
     */
    private String error;				// 返回错误码

    /**
     * Grows by one entry per AddDynamicParams call, keeping duplicates and insertion order.
     */
    private ArrayList<String> dynamicParams = new ArrayList<String>();

    public void SetSessionId(String sessionId)
    {
        this.sessionId = sessionId;

    }

    public String GetSessionId()
    {
        return sessionId;
    }

    public void SetSessionType(String sessionTypes)
    {
        this.sessionType = sessionTypes;

    }

    public String GetSessionType()
    {
        return sessionType;
    }

    public void SetOpenId(String openId)
    {
        this.openId = openId;
    }

    public String GetOpenId()
    {
        return this.openId;
    }

    public void SetOpenKey(String openKey)
    {
        this.openKey = openKey;
    }

    public String GetOpenKey()
    {
        return this.openKey;
    }

    public void SetMaiToken(String maiToken)
    {
        this.maiToken = maiToken;
    }

    public String GetMaiToken()
    {
        return this.maiToken;
    }

    public void SetPf(String pf)
    {
        this.pf = pf;
    }

    public String GetPf()
    {
        return this.pf;
    }

    public void SetPfKey(String pfKey)
    {
        this.pfKey = pfKey;
    }

    public String GetPfKey()
    {
        return this.pfKey;
    }

    public void SetUrl(String url)
    {
        this.url = url;
    }

    public String GetUrl()
    {
        return this.url;
    }

    public void SetTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public String GetTimeStamp()
    {
        return this.timeStamp;
    }

    public void SetOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String GetOrderId()
    {
        return orderId;
    }

    /**
     * Stores the argument in productId, which GetProductId returns.
     */
    public void SetProductId(String orderId)
    {
        this.productId = orderId;
    }

    public String GetProductId()
    {
        return productId;
    }

    public void SetError(String error)
    {
        this.error = error;
    }

    public String GetError()
    {
        return error;
    }

    public void AddDynamicParams(String param)
    {
        this.dynamicParams.add(param);
    }

    /**
     * Copies the list into a new array of matching size, so changing the array does not touch the
     * stored list. After adding "a" then "b", it returns {"a", "b"}; with nothing added, it
     * returns a zero-length array.
     */
    public String[] GetDynamicParams()
    {
        String[] paramArray = new String[dynamicParams.size()];
        dynamicParams.toArray(paramArray);
        return paramArray;
    }
}
