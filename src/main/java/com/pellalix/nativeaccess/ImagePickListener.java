/*
 * Callback that ImagePicker calls once for each pick request, with the big and small avatar paths.
 */
package com.pellalix.nativeaccess;

/**
 * Gets the paths of the two written images, or nulls when the pick failed or was cancelled.
 */
public interface ImagePickListener {
	void onPick(String bigImageFile, String smallImageFile);
}
