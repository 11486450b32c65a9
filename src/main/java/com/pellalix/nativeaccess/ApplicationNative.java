/*
 * Looks up the app's app_name string resource by the package name at runtime and returns its text,
 * or null when the resource cannot be found.
 */
package com.pellalix.nativeaccess;

import android.content.Context;
import android.content.res.Resources;

import com.pellalix.MainActivity;

public class ApplicationNative {
	
	
    public static String getProductName(){
    	Context context = MainActivity.Get().getApplicationContext();
    	Resources resource = context.getResources();
    	String packageName = MainActivity.Get().getPackageName();
    	// getIdentifier returns 0 when no resource by that name exists.
    	int resid= resource.getIdentifier(packageName + ":string/app_name", null, null);
    	if( resid == 0 )
    		return null;
    	
    	try{
    		return resource.getString(resid);
    	}catch(Resources.NotFoundException e){
    		return null;
    	}
    }
}
