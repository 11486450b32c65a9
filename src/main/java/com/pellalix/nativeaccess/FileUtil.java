/*
 * Small file helpers over java.io.File, plus the cache path that the recorder and the image picker
 * build their file names on.
 */
package com.pellalix.nativeaccess;

import android.app.Activity;

import com.pellalix.MainActivity;

import java.io.File;

class FileUtil { 

    /** 
     * 删除文件夹所有内容
     */ 
	static boolean delDirectory(String path){
		// Empties the directory but keeps it, by starting the recursion with del false.
		return delDirectory(path,false);
	}

	// 删除指定文件夹下所有文件
	private static boolean delDirectory(String path, boolean del){
	
		// Files are deleted directly, and subdirectories recurse with del true so each is removed
		// after its contents; the first failure returns false, and an empty directory returns
		// true.
		boolean flag = false;
		try{
		File file = new File(path); // 清空指定文件夹下的缓存文件
		
		if (!file.exists() || !file.isDirectory()){
			return false;
		}
		
		File[] tempList = file.listFiles();
		
		for (File temp : tempList) {
			if (temp.isFile()){
				flag = temp.delete();
			}else{
				flag =  delDirectory(temp.getAbsolutePath(),true);
			}
			if(!flag) return false;
		}
		if(del){
			if(!file.delete()){
				return false;
			}
		}
		return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isDirectoryExist( String path){ 
		File file = new File(path); 
		if(!file.exists()||!file.isDirectory()) 
		{ 
			return false; 
		} 
		return true;
	}

	public static void addDirectory( String path){ 
		File file = new File(path); 
		if(file.exists()) 
		{ 
			return; 
		} 
		// mkdir creates only the last path element, so the parent must already exist.
		file.mkdir();
	}

	/** 
     * 判断文件是否存在 
     */   
    public static boolean isFileExist(String path){   
        File file = new File(path);
        return file.exists(); 
    } 
    
    /**
     * 删除文件
     */
    public static void delFile(String path){
    	File file = new File(path);
    	if(!file.exists())
    		return;
    	
    	file.delete();
    }

	static String externalCacheDir() {
		Activity activity = MainActivity.Get();
		// Parent of the external files directory with /files/cache/ appended; the trailing slash
		// lets callers append file names directly.
		return activity.getExternalFilesDir(null).getParent() + "/files/cache/";
	}
}
