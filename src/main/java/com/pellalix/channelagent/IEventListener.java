/*
 * Callbacks through which Accessor hands channel results to the scripts; AccessorTest shows each
 * callback is dropped while no listener is set.
 */
package com.pellalix.channelagent;

/**
 * Implemented by the game's scripts and handed to the agent with SetEventListener.
 */
public interface IEventListener {
    void onLogin(LoginData data);

    void onRefreshUserInfo(UserInfo data);

    void onLogout(String reason);

    void onCharge(ChargeData data);

    void onMai(MaiData data);

    void onInit(String data);

    void onMessage(String args);

    void onRequestExit();
}
