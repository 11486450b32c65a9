/*
 * Fallback agent used when no agent class can be loaded: it reports "dev" as its id, answers Login
 * with an error and placeholder login data, and leaves the other operations empty.
 */
package com.pellalix.channelagent;

final class DefaultChannel extends Accessor {

    public String AgentId() {
        return "dev";
    }

    @Override
    public boolean onExitPressed() {
        doExit();
        return false;
    }

    public void Init() {
    }

    public void Login() {
        LoginData login = new LoginData();
        login.SetError(null);
        login.SetError("No channel implementation");
        login.AddCustomMap("Token2", " DefaultChannel Token2");
        login.AddCustomMap("AccountType", " DefaultChannel AccountType");
        login.AddCustomMap("FcmFlag"," DefaultChannel FcmFlag");
        login.AddCustomMap("CurrencyType","0");
        // LoginCallBack delivers this on a background thread.
        LoginCallBack(login);
    }

    public void Logout() {

    }

    public void OnUserInfoGet(UserInfo data) {

    }

    public void Charge(String productName, String productId, int count) {

    }

    public void Mai(MaiRequest request){

    }

    public void FacebookActive(String eventName){

    }
}
