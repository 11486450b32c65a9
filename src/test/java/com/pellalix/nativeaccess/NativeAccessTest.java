/*
 * Tests the native features with MainActivity as host: ApplicationNative's product name,
 * AudioRecorder's permission, record and playback cycle, and ImagePicker's gallery and camera
 * flows through the crop step to two scaled avatar files. Device parts are simulated: MediaScanner
 * returns a fixed content uri, Microphone makes start or stop fail on demand, and Picks records
 * each answer. Results arrive through receiveResult, and because ImagePicker answers through the
 * main looper, the tests idle the looper before reading answers.
 */
package com.pellalix.nativeaccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.pellalix.MainActivity;
import com.pellalix.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAccessTest {
    /**
     * Order matters, because the requested array is compared element by element.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity activity;
    private ShadowActivity device;

    /** Plays the game's scripts: keeps each pick's answer. */
    private static class Picks implements ImagePickListener {
        final List<String[]> answers = new ArrayList<String[]>();

        public void onPick(String bigImageFile, String smallImageFile) {
            answers.add(new String[] {bigImageFile, smallImageFile});
        }
    }

    /** The device's media scanner, asked for a content uri of the camera's output file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Every call returns this uri under Intent.EXTRA_STREAM, and the camera test expects the
         * same uri as the camera intent's EXTRA_OUTPUT.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/file/1");

        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The device's microphone: start fails while it is busy, stop fails before any sound came in. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so the flags outlive any one recorder; each test that sets one resets it to
         * false afterwards.
         */
        static boolean busy;
        static boolean silent;

        @Implementation
        protected void start() {
            if (busy) throw new IllegalStateException("start failed");
            super.start();
        }

        @Implementation
        protected void stop() {
            if (silent) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    @Before
    public void launch() {
        activity = MainActivityTest.launch().get();
        device = shadowOf(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permissions that the activity asked for, taken off the started activities. */
    private ShadowActivity.PermissionsRequest permissionRequest() {
        // Robolectric starts a permission request as an activity with this action; taking it off
        // here also keeps it from being read as the next started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                device.getNextStartedActivityForResult().intent.getAction());
        return device.getLastRequestedPermission();
    }

    /** Writes a real JPEG where the camera or crop activity was told to put it. */
    private static void writeJpeg(String path, int size) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        // A blank ARGB bitmap saved at quality 90; only its size matters, and width reads that
        // back.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static int width(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth is set without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return options.outWidth;
    }

    /** Answers the crop activity with a cropped image and checks both written files. */
    private void cropAndCheck(Picks picks, int pickSize, int scaleSize) throws IOException {
        Intent crop = device.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request is square, 1:1, with outputX equal to the big size of the pick.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        assertEquals(pickSize, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(FileUtil.externalCacheDir() + "camera/imagepicker.jpg", output.getPath());
        // The crop writes an image twice the big size, for example 1200 px for a 600 pick, so a
        // big file width of 600 proves ImagePicker scales the image down itself.
        writeJpeg(output.getPath(), 2 * pickSize);
        device.receiveResult(crop, Activity.RESULT_OK, null);
        // Nothing is answered synchronously; the answer waits on the main looper.
        assertTrue(picks.answers.isEmpty());

        idle();
        String dir = FileUtil.externalCacheDir();
        assertEquals(1, picks.answers.size());
        assertArrayEquals(new String[] {dir + "avatar_big.jpg", dir + "avatar_small.jpg"}, picks.answers.get(0));
        assertEquals(pickSize, width(dir + "avatar_big.jpg"));
        assertEquals(scaleSize, width(dir + "avatar_small.jpg"));
        // The camera working folder is empty once the pick ends, with no crop output and no camera
        // photo left.
        assertEquals(0, new File(dir + "camera").list().length);
    }

    @Test
    public void productNameIsTheAppName() {
        assertEquals("njcq5", ApplicationNative.getProductName());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void voiceIsRecordedAfterPermissionAndPlayedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // While denied, hasAudioPermission returns false and asks for RECORD_AUDIO alone, with
        // request code 0.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(AudioRecorder.hasAudioPermission());
        ShadowActivity.PermissionsRequest request = permissionRequest();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(AudioRecorder.hasAudioPermission());

        // A device's external files folder is the cache folder's parent; Robolectric's is not
        File cache = new File(FileUtil.externalCacheDir());
        // Only the parent folder is created, so doStart must create the cache folder itself, as
        // the isDirectory check shows.
        cache.getParentFile().mkdirs();
        String record = FileUtil.externalCacheDir() + "record.amr";
        assertFalse(cache.exists());
        assertTrue(AudioRecorder.doStart());
        assertTrue(cache.isDirectory());
        // A second start during a recording returns false.
        assertFalse(AudioRecorder.doStart());
        assertEquals(record, AudioRecorder.stop());
        // stop with no recording in progress returns an empty string, not null.
        assertEquals("", AudioRecorder.stop());

        // A failed start or stop frees the recorder for the next recording
        Microphone.busy = true;
        // busy makes MediaRecorder.start throw IllegalStateException, and doStart turns that into
        // false instead of passing the exception on.
        assertFalse(AudioRecorder.doStart());
        Microphone.busy = false;
        assertTrue(AudioRecorder.doStart());
        Microphone.silent = true;
        try {
            // Unlike start, a failing stop passes its RuntimeException on to the caller.
            AudioRecorder.stop();
            fail();
        } catch (RuntimeException expected) {
        }
        Microphone.silent = false;
        assertTrue(AudioRecorder.doStart());
        assertEquals(record, AudioRecorder.stop());

        // The device can play the recording and can't read a missing file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Setting the missing file as the data source throws IOException, and playRecord then
        // returns false.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/missing.amr"), new IOException("unreadable"));
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        assertTrue(AudioRecorder.playRecord(record));
        assertTrue(players.get(0).isPlaying());
        AudioRecorder.stopPlayRecord();
        // stopPlayRecord releases the player, leaving it in the END state rather than just
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertFalse(AudioRecorder.playRecord("/missing.amr"));
        // Called after a failed play as well, when no player is playing.
        AudioRecorder.stopPlayRecord();
    }

    @Test
    public void photoFromTheGalleryIsCroppedAndScaled() throws Exception {
        Picks picks = new Picks();
        // 600 is the big avatar size and 150 the small one, and cropAndCheck reads both back as
        // widths.
        ImagePicker.pickFromPhoto(600, 150, picks);
        ShadowActivity.IntentForResult gallery = device.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        assertEquals("image/*", gallery.intent.getType());

        // The gallery answers with a content uri, and ImagePicker then starts the crop activity
        // for it.
        device.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        cropAndCheck(picks, 600, 150);

        // A gallery that answers without an image ends the pick with nulls
        Picks failed = new Picks();
        ImagePicker.pickFromPhoto(600, 150, failed);
        // RESULT_OK without data starts no crop and ends the pick with nulls.
        device.receiveResult(device.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertArrayEquals(new String[] {null, null}, failed.answers.get(0));
    }

    @Test
    public void aCancelledOrBusyPickAnswersNulls() throws Exception {
        Picks first = new Picks();
        Picks second = new Picks();
        ImagePicker.pickFromPhoto(600, 150, first);
        Intent gallery = device.getNextStartedActivityForResult().intent;
        // A second pick while one is open gets nulls at once, without idling, and starts nothing.
        ImagePicker.pickFromPhoto(600, 150, second);
        assertArrayEquals(new String[] {null, null}, second.answers.get(0));
        assertNull(device.getNextStartedActivityForResult());

        // Cancelling the gallery answers the waiting first pick with nulls once the looper runs.
        device.receiveResult(gallery, Activity.RESULT_CANCELED, null);
        idle();
        assertArrayEquals(new String[] {null, null}, first.answers.get(0));

        Picks third = new Picks();
        ImagePicker.pickFromPhoto(600, 150, third);
        device.receiveResult(device.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Cancelling at the crop step also ends the pick with nulls.
        device.receiveResult(device.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertArrayEquals(new String[] {null, null}, third.answers.get(0));
    }

    @Test
    public void photoFromTheCameraAsksPermissionThenCropsAndScales() throws Exception {
        Picks picks = new Picks();
        Picks busy = new Picks();
        ImagePicker.pickFromCamera(400, 100, picks);
        ShadowActivity.PermissionsRequest request = permissionRequest();
        // The request code is asserted as 191, and onRequestPermissionsResult below is given the
        // same value.
        assertEquals(191, request.requestCode);
        assertArrayEquals(CAMERA_PERMISSIONS, request.requestedPermissions);
        // No camera has started yet, because the pick waits for the permission answer.
        assertNull(device.getNextStartedActivityForResult());
        ImagePicker.pickFromCamera(400, 100, busy);
        // A camera pick during the wait gets nulls only after the looper idles, unlike the
        // gallery's busy answer.
        assertTrue(busy.answers.isEmpty());
        idle();
        assertArrayEquals(new String[] {null, null}, busy.answers.get(0));

        // Registered only now, because the scanner is first needed when the camera starts after
        // the permission answer.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        // All three are granted, and this call alone resumes the waiting pick and starts the
        // camera.
        activity.onRequestPermissionsResult(191, CAMERA_PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = device.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(MediaScanner.SCANNED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo file is created before the camera starts: one file in the camera folder, named
        // with digits followed by .jpg.
        File[] taken = new File(FileUtil.externalCacheDir() + "camera").listFiles();
        assertEquals(1, taken.length);
        assertTrue(taken[0].getName(), taken[0].getName().matches("\\d+\\.jpg"));
        // A 1000 px photo that cropAndCheck expects to end up as 400 and 100 px avatars.
        writeJpeg(taken[0].getPath(), 1000);
        device.receiveResult(camera, Activity.RESULT_OK, null);
        cropAndCheck(picks, 400, 100);
    }

    @Test
    public void aDeniedCameraPermissionAnswersNulls() {
        Picks picks = new Picks();
        ImagePicker.pickFromCamera(400, 100, picks);
        permissionRequest();
        // One denial among the three is enough: a toast asks for the permission, no camera starts,
        // and the pick answers nulls after idling.
        activity.onRequestPermissionsResult(191, CAMERA_PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Please open permission", ShadowToast.getTextOfLatestToast());
        assertNull(device.getNextStartedActivityForResult());
        idle();
        assertArrayEquals(new String[] {null, null}, picks.answers.get(0));
    }
}
