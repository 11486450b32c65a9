/*
 * Runs a single image pick at a time: pickFromCamera or pickFromPhoto checks runtime permissions
 * and launches the camera or gallery, the chosen image goes to the system crop activity, and the
 * crop is scaled into a big and a small JPEG whose paths go to the listener on the main thread.
 * Results come back through the MainActivity listener registered in the static block, which routes
 * them by request code into onRequestPermissionsResult and onActivityResult. A non-null
 * pickListener marks a pick in progress, while cameraUri, cropImagePath and the two sizes carry
 * state between the separate results. InvokeListener ends a pick and clears pickListener so the
 * next one can start.
 */
package com.pellalix.nativeaccess;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;
import com.pellalix.utility.Scheduler;

import java.io.File;
import java.io.FileOutputStream;

public final class ImagePicker {
	/**
	 * These codes serve only as keys: the permission codes are matched in
	 * onRequestPermissionsResult and the activity codes in onActivityResult, so each must stay
	 * distinct within its switch.
	 */
	private static final int CAMERA_PERMISSION_REQUEST = 191;
	private static final int PHOTO_PICK_PERMISSION_REQUEST = 192;
	private static final int ACTIVITY_REQ_PHOTO = 181;
	private static final int ACTIVITY_REQ_CAMERA = 182;
	private static final int ACTIVITY_REQ_CROP_PHOTO = 183;
	
	
	/**
	 * Edge length in pixels requested from the crop activity, and the width the big output image
	 * is scaled to.
	 */
	static private int imagePickSize;
	/**
	 * Width the small output image is scaled to; its height follows the cropped image's aspect
	 * ratio.
	 */
	static private int imageScaleSize;
	
	/**
	 * Non-null while a pick is running; set by the pick entry points and cleared by
	 * InvokeListener.
	 */
	static private ImagePickListener pickListener;
	
	/**
	 * Where the camera writes its photo; kept because onPickFromCamera crops this URI rather than
	 * reading the result intent.
	 */
	private static Uri cameraUri;
	/**
	 * Fixed file the crop activity writes to, read back by onCropImage.
	 */
	private static String cropImagePath;
	
    static{
        // Registered when the class is first loaded, so activity and permission results reach this
        // class only after that point.
        MainActivity.ListenActivityEvents(new IActivityListener(){
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data){
            	ImagePicker.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
            	ImagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }   
        });
    }
	
 
    /**
     * 调用摄像头
     */
    static public void pickFromCamera(int pickSize, int scaleSize, ImagePickListener listener){
    	if(listener == null)
    		throw new AssertionError();

    	// A pick already in progress is left alone: the new caller gets nulls on the main thread
    	// and the shared state stays with the running pick.
    	if(pickListener != null){
    		Scheduler.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onPick(null, null);
				}
			});//other pick is working
    		return;
    	}
    	// State is stored before the permission check because the permission callback resumes the
    	// pick from these fields.
    	pickListener = listener;
    	imagePickSize = pickSize;
    	imageScaleSize = scaleSize;
    	
    	//6.0
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
    		Activity activity = MainActivity.Get();
    		try{
	    		Debugger.LogI("ContextCompat has checkCallPhonePermission");
	            int hasCameraPermission = ContextCompat.checkSelfPermission(activity,
	                    android.Manifest.permission.CAMERA);
	            int hasWriteExternalPermission = ContextCompat.checkSelfPermission(activity,
	                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	            int hasReadExternalPermission = ContextCompat.checkSelfPermission(activity,
	                    android.Manifest.permission.READ_EXTERNAL_STORAGE);

	            // All three permissions must be granted to launch at once; otherwise the pick
	            // continues in onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST.
	            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED &&
	                    hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED &&
	                    hasReadExternalPermission == PackageManager.PERMISSION_GRANTED) {
	            	pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
	            }else{
	            	ActivityCompat.requestPermissions(activity,
	                        new String[] {
					             android.Manifest.permission.CAMERA,
					             android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					             android.Manifest.permission.READ_EXTERNAL_STORAGE
					         },
	                        CAMERA_PERMISSION_REQUEST);
	            }
	            
          	}catch(Exception e){
          		// If the permission check throws, the camera is launched without it.
          		pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
          	}
    	}else{
    		Debugger.LogI("222222222 Build version palt_INI = " + android.os.Build.VERSION.SDK_INT);
    		pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
    	}

    }

    
    private static void pickFromCameraInternal(int pickSize, int scaleSize, ImagePickListener listener){
    	
        Activity activity = MainActivity.Get();
        try {
        	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        		StrictMode.setVmPolicy(builder.build());
        		builder.detectFileUriExposure();
        	}
        	mkDir(); 
        	String imagePath=FileUtil.externalCacheDir()+"camera/";
        	// The millisecond timestamp gives each capture its own file under camera/, named as
        	// the timestamp followed by .jpg.
        	String imageName=imagePath+ System.currentTimeMillis()+".jpg";
        	File file = new File(imageName);   
        	cameraUri = Uri.fromFile(file);
        	
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The result arrives in onActivityResult under ACTIVITY_REQ_CAMERA; a launch failure
            // ends the pick with nulls.
            activity.startActivityForResult(intent, ACTIVITY_REQ_CAMERA);
        } catch (Exception e) {
            Log.e("ImagePicker", e.getMessage());
            InvokeListener(null, null);
        }
    }

    
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean granted;
        switch (requestCode) {
	        case CAMERA_PERMISSION_REQUEST:
	        	granted = true;
	        	// A single denied permission marks the whole request as refused, and each denied
	        	// one is logged by name.
	        	for(int i = 0; i < grantResults.length; ++i){
	        		
            		if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
            			Log.e("ImagePicker", "onRequestPermissionsResult Dont Granted in CAMERA_PERMISSION_REQUEST permission="+permissions[i]);
            			granted = false;
            		} 
	        	}
	            if (granted) {
	            	// Resumes the pick with the sizes and listener stored by pickFromCamera.
	            	pickFromCameraInternal(imagePickSize, imageScaleSize, pickListener);
	            }else{
	            	Toast.makeText(MainActivity.Get(), "Please open permission", Toast.LENGTH_SHORT).show();
	            	// A refusal ends the pick with nulls, freeing it for the next call.
	            	ImagePicker.InvokeListener(null, null);
	            }
	            break;
	        case PHOTO_PICK_PERMISSION_REQUEST:
	        	granted = true;
	        	for(int i = 0; i < grantResults.length; ++i){
            		if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
            			Log.e("ImagePicker", "onRequestPermissionsResult Dont Granted in PHOTO_PICK_PERMISSION_REQUEST permission="+permissions[i]);
            			granted = false;
            		} 
	        	}
	        	 if (granted) {
	        		 // Continues the gallery pick whose state pickFromPhoto stored.
	        		 pickFromPhotoInternal();
		            }else{
		            	Toast.makeText(MainActivity.Get(), "Please open permission", Toast.LENGTH_SHORT).show();
		            	ImagePicker.InvokeListener(null, null);
		            }
	            break;
        }

	}

    
    static public void pickFromPhoto(int pickSize, int scaleSize, ImagePickListener listener){
    	if(listener == null)
    		throw new AssertionError();

    	// Unlike pickFromCamera, the busy case calls the new listener directly on the calling
    	// thread.
    	if(pickListener != null){
    		listener.onPick(null, null);
    		return;
    	}
    	pickListener = listener;
    	imagePickSize = pickSize;
    	imageScaleSize = scaleSize;
    	
    	//6.0
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
    		Activity activity = MainActivity.Get();
    		try{
    		    Debugger.LogI("ContextCompat has checkSelfPermission");
    			// If the class lookup or any reflective step throws, the catch opens the gallery
    			// without checking or requesting permissions.
    			Class<?> c1=Class.forName("ContextCompat");
    		    c1.newInstance();
    		    c1.getDeclaredMethod("checkSelfPermission",Activity.class,String.class);
	            int hasWriteExternalPermission = ContextCompat.checkSelfPermission(activity,
	                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	            int hasReadExternalPermission = ContextCompat.checkSelfPermission(activity,
	                    android.Manifest.permission.READ_EXTERNAL_STORAGE);

	            if (hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED &&
	                    hasReadExternalPermission == PackageManager.PERMISSION_GRANTED) {
	                 
	            }else{
	            	// When storage permissions are missing, the pick continues in
	            	// onRequestPermissionsResult under PHOTO_PICK_PERMISSION_REQUEST.
	            	ActivityCompat.requestPermissions(activity,
	                        new String[] {
	                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
	                                android.Manifest.permission.READ_EXTERNAL_STORAGE
	                        },
	                        PHOTO_PICK_PERMISSION_REQUEST); 
	            	
	            }
	            
      		}catch(Exception e){
      			Debugger.LogI("ContextCompat Does not have checkSelfPermission");
      			pickFromPhotoInternal();
      		}
      		
    	}else{
    		pickFromPhotoInternal();
    	}
    	
    }
    
    
    private static void pickFromPhotoInternal() {
        try {
        	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
        		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        		StrictMode.setVmPolicy(builder.build());
        		builder.detectFileUriExposure();
        	}
        	Activity activity = MainActivity.Get();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // Asks for any image from external media; the chosen item's URI comes back in the
            // intent data under ACTIVITY_REQ_PHOTO.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, ACTIVITY_REQ_PHOTO);
        } catch (Exception e) {
        	Log.e("ImagePicker ERROR", e.getMessage());
            InvokeListener(null, null);
        }
    }
    
    
    
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i("ImagePicker","onActivityResult, requestCode= "+requestCode+",resultCode="+resultCode);
        try {
            // Request codes other than these three are ignored, leaving any pick state untouched.
            switch (requestCode) {
                case ACTIVITY_REQ_PHOTO:
                	onPickFromPhoto(resultCode, data);
                	break;
                case ACTIVITY_REQ_CAMERA:
                	onPickFromCamera(resultCode, data);
                	break;
                case ACTIVITY_REQ_CROP_PHOTO:
                    onCropImage(resultCode, data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A step that failed ends the pick with nulls, unless its listener was already called.
            if (pickListener != null)
                InvokeListener(null, null);
        }
    }
    
    private static void onPickFromPhoto(final int resultCode, final Intent data) {
        if (Activity.RESULT_OK != resultCode) {
        	Log.e("ImagePicker","ACTIVITY_REQ_PHOTO not completion: " + resultCode);
            InvokeListener(null, null);
            return;
        }
        
        // The gallery's URI is handed straight to the crop step without copying the image first.
        Uri photoURI = data.getData();
        
       //临时文件不做删除
        cropImage(photoURI);
    }
    
    private static void onPickFromCamera(final int resultCode, final Intent data) {
        if (Activity.RESULT_OK != resultCode) {
        	Log.e("ImagePicker","ACTIVITY_REQ_CAMERA not completion: " + resultCode);
            InvokeListener(null, null);
            return;
        }
        
      //临时文件不做删除
        cropImage(cameraUri);
    }


    //make the dir
    private static void mkDir() {
    	// Creates camera/ and any missing parents under the cache directory; the camera photo and
    	// the crop output both go there.
    	String imagePath=FileUtil.externalCacheDir()+"camera/";
		File mkdirFile = new File(imagePath);
	
		if(!mkdirFile.exists()){
			mkdirFile.mkdirs();
    	}
	}
    
    
    private static  void cropImage(Uri imageURI) {
    	
        try {
            // If no activity handles this crop action, startActivityForResult throws and the catch
            // ends the pick with nulls.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            Activity activity = MainActivity.Get();
            activity.getPackageManager();
            
            
            mkDir();
            // Every pick overwrites the same crop output file.
            cropImagePath=FileUtil.externalCacheDir()+"camera/imagepicker.jpg";  
        	File file = new File(cropImagePath);
            Uri imageUri = Uri.fromFile(file);
            intent.setDataAndType(imageURI, "image/*");
            intent.putExtra("crop", "true");//发送图片进行裁剪处理
            // A 1:1 aspect with outputX and outputY both set to imagePickSize asks for a square
            // crop, for example 300x300 when imagePickSize is 300.
            intent.putExtra("aspectX", 1);//X方向的比例
            intent.putExtra("aspectY", 1);//Y方向的比例
            intent.putExtra("outputX", imagePickSize);//返回值大小
            intent.putExtra("outputY", imagePickSize);//返回值大小
            intent.putExtra("scale", true);//保持比例不变
            // With return-data false the image is not passed back in the result intent;
            // onCropImage reads it from cropImagePath instead.
            intent.putExtra("return-data", false);//返回值
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//返回值的地址
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//返回格式
            intent.putExtra("noFaceDetection", true); // no face detection
            activity.startActivityForResult(intent, ACTIVITY_REQ_CROP_PHOTO);
            
        } catch (Exception e) {
        	Log.e("ImagePicker", "cropImage:" + e.getMessage());
            InvokeListener(null, null);
        }
    }
    
    private static void onCropImage(final int resultCode, final Intent data) throws Exception {
        if (Activity.RESULT_OK != resultCode) {
        	Log.e("ImagePicker","ACTIVITY_REQ_CROP_PHOTO failed with code: " + resultCode);
            InvokeListener(null, null);
            return;
        }
        Bitmap image = BitmapFactory.decodeFile(cropImagePath);

        String dir= FileUtil.externalCacheDir();

        String smallImageFile = dir + "avatar_small.jpg";
        String bigImageFile = dir + "avatar_big.jpg";
        // Both files are scaled from the same decoded bitmap; if scaling or writing throws,
        // onActivityResult catches it and ends the pick with nulls.
        scaleAndSaveImage(image, imagePickSize, bigImageFile);
        scaleAndSaveImage(image, imageScaleSize, smallImageFile);
        
        
        // The listener is called before the cleanup; its two files are in the cache root, not in
        // camera/, so the deletion below leaves them in place.
        InvokeListener(bigImageFile, smallImageFile);
        
        dir = FileUtil.externalCacheDir() +"camera/";
        // Empties camera/, removing the camera photo and the crop output, while keeping the
        // directory itself.
        FileUtil.delDirectory(dir);
    }
    
    private static void InvokeListener(final String bigImageFile, final String smallImageFile) {
        // Calling this with no pick running breaks the pairing of start and end, so it fails the
        // assertion.
        if(pickListener == null)
            throw new AssertionError();
        
        final ImagePickListener listener = pickListener;
        // Cleared before the callback is posted, so the listener may start a new pick from inside
        // onPick.
        pickListener = null;
        
        if(listener != null) {
            Scheduler.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    listener.onPick(bigImageFile, smallImageFile);
                }
            });
        }
    }
    
    
    private static void scaleAndSaveImage(final Bitmap image, final int size, final String filePath) throws Exception {
        // The scale comes from the width alone and is applied to both axes, keeping the aspect
        // ratio; for example, size 200 on an 800x600 bitmap gives 0.25 and a 200x150 result.
        float scale = (float)size / image.getWidth();
        Matrix matrix = new Matrix(); 
        matrix.postScale(scale, scale); 
        Bitmap scaledImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        File file = new File(filePath);
        // Missing parent directories are created so the file can be opened even when the cache
        // directory does not exist yet.
        file.getParentFile().mkdirs();
        file.createNewFile();
        try (FileOutputStream fileStream = new FileOutputStream(file)) {
            // JPEG quality 80; try-with-resources closes the stream even if compress or flush
            // throws.
            scaledImage.compress(Bitmap.CompressFormat.JPEG, 80, fileStream);
            fileStream.flush();
        }
    }
}
