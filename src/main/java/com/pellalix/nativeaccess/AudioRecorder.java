/*
 * Records microphone audio to a single AMR file in the app's cache directory and plays audio back
 * from a given source, each through one static MediaRecorder or MediaPlayer. hasAudioPermission is
 * meant to be checked before doStart, and doStart and stop pair up around one recording, with stop
 * returning the file path. playRecord and stopPlayRecord manage one player at a time, releasing
 * any previous one before starting again.
 */
package com.pellalix.nativeaccess;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;

import java.io.IOException;

public final class AudioRecorder{
	private static MediaPlayer mediaPlayer = null;
	private static MediaRecorder mediaRecorder;
	
	/**
     * 检查录音权限，未授权时发起申请
     */
    public static boolean hasAudioPermission(){
		// Below Android M the permission is granted at install time, so true is returned without
		// checking.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			Activity activity = MainActivity.Get();
            int hasAudioPermission = ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.RECORD_AUDIO);
			Debugger.LogI("RECORD_AUDIO Start" );
            if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
            	// The request is only started here; false tells the caller to try again after the
            	// user has answered the permission prompt.
            	ActivityCompat.requestPermissions(activity,
                        new String[] {
                            android.Manifest.permission.RECORD_AUDIO
                        },
                        0);
            	Debugger.LogI("RECORD_AUDIO end" );
            	return false;
            }
		}
		return true;
    }
    
    public static boolean doStart() {
    	Debugger.LogI("RECORD_AUDIO doStart");
    	// Only one recording runs at a time: a second doStart while recording returns false and
    	// leaves the current recording running.
    	if(mediaRecorder != null){
    		return false;
    	}else {
    		Debugger.LogI("RECORD_AUDIO doStart");
    		String path= FileUtil.externalCacheDir();
    		if(!FileUtil.isDirectoryExist(path)){
    			FileUtil.addDirectory(path);
    		}
    		// externalCacheDir ends in a slash, so the name appends directly; every recording
    		// overwrites this same file.
    		path += "record.amr";
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs the source set before the output format, and the format set
            // before the encoder and prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {

                mediaRecorder.prepare();
                mediaRecorder.start();
                return true;
            } catch (Exception e) {
                Log.e("AudioRecorder", e.getMessage());
                // Releasing and clearing the recorder on failure lets the next doStart try again.
                mediaRecorder.release();
                mediaRecorder = null;
                return false;
            }
    	}
    }
   
    
    public static boolean playRecord(String url){
    	
    	// Any player still held is released first, so only one plays at a time.
    	if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null; 
		}
    	mediaPlayer = new MediaPlayer();  
        try {  
        	mediaPlayer.setDataSource(url);  
        	mediaPlayer.prepare();  
        	mediaPlayer.start();  
        	mediaPlayer.setLooping(false); 
        	
        } catch (IOException e) {  
            
        	Log.e("PlayRecord", "播放失败");
        	return false;
        }
    	
    	return true;
    }
   
    public static void stopPlayRecord(){
    	if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null; 
		}
    }
    
    
    public static String stop() {
    	if(mediaRecorder != null){
    		try {
        		// finally releases the recorder even when stop throws, so the next doStart can
        		// begin; the exception still reaches the caller.
        		mediaRecorder.stop();
    		} finally {
        		mediaRecorder.release();
        		mediaRecorder = null;
    		}
    	} else {
    		// An empty string, not null, signals that nothing was recording.
    		return "";
    	}
    	return FileUtil.externalCacheDir() + "record.amr";
    }
    
    
}
