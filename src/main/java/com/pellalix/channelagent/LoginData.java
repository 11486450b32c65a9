/*
 * Value object passed to IEventListener.onLogin: the channel fills in an error, account id, token
 * and extra key/value pairs, and the scripts read them back.
 */
package com.pellalix.channelagent;

import java.util.HashMap;
import java.util.Map;

/**
 * Result handed to onLogin. A null error means the login succeeded.
 */
public class LoginData {
    private String error;
    /**
     * accountId and token start as empty strings, so even a failed login gives non-null values;
     * only error starts as null.
     */
    private String accountId = "";
    private String token = "";

    /**
     * AddCustomMap overwrites an existing key, and GetCustomMap returns this same map rather than
     * a copy.
     */
    private Map<String, String> customMap = new HashMap<String, String>();

    public void SetError(String error)
    {
        this.error = error;
    }

    public String GetError()
    {
        return error;
    }

    public void SetAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public String GetAccountId()
    {
        return accountId;
    }

    public void SetToken(String token)
    {
        this.token = token;
    }

    public String GetToken()
    {
        return token;
    }

    public void AddCustomMap(String key, String value)
    {
        this.customMap.put(key, value);
    }

    public Map<String, String> GetCustomMap()
    {
        return customMap;
    }
}
