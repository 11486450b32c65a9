/*
 * Empty payload passed to IEventListener.onRefreshUserInfo; it declares no fields.
 */
package com.pellalix.channelagent;

public class UserInfo {
}
