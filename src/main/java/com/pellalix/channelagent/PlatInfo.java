/*
 * Declares no fields or methods, so an instance carries nothing.
 */
package com.pellalix.channelagent;

public class PlatInfo {
}
