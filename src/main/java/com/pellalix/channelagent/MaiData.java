/*
 * Empty payload passed to IEventListener.onMai; it declares no fields.
 */
package com.pellalix.channelagent;

public class MaiData {
}
