/*
 * Drives UIUtil's screen and picture bridges on a launched app, playing the user, the gallery, the
 * crop app and an HTTP server. The exit button is found as the last child added to the content
 * view and is tapped or dragged with built touch events. Pictures go through a pick result and
 * then a crop result, both delivered to the activity, which passes them on to UIUtil. The upload
 * flow runs against a local server and waits for its answer to arrive from another thread.
 */
package com.prilefen.wifis.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilefen.wifis.LaunchedApp;
import com.prilefen.wifis.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class UIUtilTest extends LaunchedApp {
    private static final String EXIT = "NativeAndroidToJs.xxButtonCb();";

    private ImageView showButton(String status) {
        UIUtil.showXXButton(status);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The idle runs any work posted to the main looper; after it, the button is the content
        // view's last child.
        return (ImageView) content.getChildAt(content.getChildCount() - 1);
    }

    private static void touch(View button, int action, float x, float y) {
        // Down time and event time are both now, with no meta state. The coordinates are in the
        // button's own space.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tap(View button) {
        // A down and an up at the same point, with no move between them, is read as a click and
        // not as a drag.
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_UP, 50, 50);
    }

    @Test
    public void exitButtonAsksBeforeExit() {
        ImageView button = showButton("1");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(100, button.getLayoutParams().width);
        assertEquals(100, button.getLayoutParams().height);
        assertEquals(R.drawable.close, shadowOf(button.getBackground()).getCreatedFromResId());

        tap(button);
        // With status 1, a tap opens a confirmation dialog instead of exiting; the title and
        // message are checked exactly as the app shows them.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("提示框", shadowOf(dialog).getTitle().toString());
        assertEquals("是否要退出游戏", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(js().isEmpty());

        tap(button);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming hides the button rather than removing it, and sends EXIT once.
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(Collections.singletonList(EXIT), js());
    }

    @Test
    public void exitButtonWithStatusTwoExitsAtOnce() {
        ImageView button = showButton("2");
        tap(button);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(Collections.singletonList(EXIT), js());
    }

    @Test
    public void dragMovesTheButtonAndKeepsItOnScreen() {
        ImageView button = showButton("1");
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        // A move far past the screen edge. The button is clamped so that its right and bottom
        // edges sit on the screen edge, e.g. leftMargin = widthPixels - 100 for a 100-pixel
        // button.
        touch(button, MotionEvent.ACTION_MOVE, 5000, 5000);
        touch(button, MotionEvent.ACTION_UP, 5000, 5000);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - 100, lp.leftMargin);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - 100, lp.topMargin);
        assertEquals(100, lp.width);
        // Because the finger moved, the up counts as a drag: no dialog opens and no script is
        // sent.
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        assertTrue(js().isEmpty());

        UIUtil.hideXXButton();
        idle();
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    /**
     * Runs in native graphics mode so that bitmaps are really encoded to bytes, which the header
     * check below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImageToGalleryRewritesInsertsAndScans() throws Exception {
        // The file is named .png but holds JPEG bytes, so the check below shows that it was
        // re-encoded.
        File image = writeImage(new File(activity.getCacheDir(), "shot.png"), Bitmap.CompressFormat.JPEG);
        assertEquals("1", UIUtil.saveImageToGallery(image.getPath(), "shot"));
        byte[] head = Arrays.copyOf(Files.readAllBytes(image.toPath()), 4);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        // The media scanner is told about the file itself, as a file URI.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
    }

    private static File writeImage(File file, Bitmap.CompressFormat format) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return file;
    }

    /** Plays the gallery and the crop app: picks an image, then writes the crop where it was asked to. */
    private void pickAndCrop() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Each step takes the next activity started for a result and answers it through
        // receiveResult, which calls the activity's onActivityResult and so reaches UIUtil.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(21, pick.requestCode);
        // A RESULT_OK that carries a content URI for the picked image, which leads on to the crop
        // request.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(200, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra("output");
        // The crop output is requested at crop.jpg in external storage, and that path is what the
        // callbacks report.
        assertEquals(cropPath(), output.getPath());
        // Writes a real JPEG where the crop app would, because the upload sends that file's bytes.
        writeImage(new File(output.getPath()), Bitmap.CompressFormat.JPEG);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static String cropPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/crop.jpg";
    }

    @Test
    public void selectPictureGivesTheCropPath() throws Exception {
        UIUtil.onSelectPicture();
        pickAndCrop();
        assertEquals(Collections.singletonList("onSelectPictureCallback(\"" + cropPath() + "\");"), js());
    }

    /** The upload answers from a thread of its own: waits for its script to reach the JS. */
    private static List<String> jsAfterUpload() throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, about five seconds in all, and returns whatever
        // arrived. A missing answer therefore shows up as an empty list in the caller's size
        // check.
        for (int i = 0; i < 250 && js().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return js();
    }

    /** Uploads a picked crop to a local server that holds its answer until the game's thread is free again. */
    private String upload(int status, AtomicReference<String> body, AtomicReference<String> auth) throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean released = new AtomicBoolean();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatar", exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            auth.set(exchange.getRequestHeaders().getFirst("Authorization"));
            try {
                // The handler blocks until release is counted down or ten seconds pass; released
                // records which of the two happened.
                released.set(release.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] answer = "{\"avatar\":\"http://x/a.png\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            UIUtil.selectPictureAndUpload("http://127.0.0.1:" + server.getAddress().getPort() + "/avatar", "tok");
            pickAndCrop();
            idle();
            // Released only after pickAndCrop and idle have returned. If the upload ran on this
            // thread, the handler would still be waiting, would time out after ten seconds, and
            // released would be false.
            release.countDown();
            List<String> scripts = jsAfterUpload();
            assertEquals(1, scripts.size());
            assertTrue("the upload held the game's thread", released.get());
            return scripts.get(0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void selectPictureAndUploadPostsTheCrop() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<String> auth = new AtomicReference<>();
        assertEquals("selectPictureAndUploadCallback(\"http://x/a.png\");", upload(200, body, auth));
        assertEquals("Bearer tok", auth.get());
        // The body is form-encoded, avatar first and then jwtToken; the token is also sent in a
        // Bearer Authorization header.
        assertTrue(body.get().startsWith("avatar=") && body.get().endsWith("&jwtToken=tok"));
        // Skips the seven characters of "avatar=" and URL-decodes up to the first &, which leaves
        // Base64 text.
        String avatar = URLDecoder.decode(body.get().substring(7, body.get().indexOf('&')), "UTF-8");
        byte[] jpeg = Base64.getDecoder().decode(avatar);
        // The decoded bytes start with FF D8 and end with D9, the JPEG start and end markers, so
        // the crop's JPEG bytes are what was sent.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals((byte) 0xD9, jpeg[jpeg.length - 1]);
    }

    @Test
    public void failedUploadAnswersEmpty() throws Exception {
        // A 500 status answers the callback with an empty string, even though the server still
        // sends a body.
        assertEquals("selectPictureAndUploadCallback(\"\");", upload(500, new AtomicReference<>(), new AtomicReference<>()));
    }

    @Test
    public void cancelledPickGivesAnEmptyUpload() {
        UIUtil.selectPictureAndUpload("http://127.0.0.1:1/avatar", "tok");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the pick answers the upload flow's own callback with an empty string.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("selectPictureAndUploadCallback(\"\");"), js());
    }

    @Test
    public void cancelledOrUncroppablePickAnswersItsOwnFlow() {
        UIUtil.onSelectPicture();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("onSelectPictureCallback(\"\");"), js());

        UIUtil.onSelectPicture();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // checkActivities(true) makes starting an activity that nothing resolves throw, so the
        // crop request cannot be started.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // That failure also answers onSelectPictureCallback with an empty string, not the upload
        // callback.
        assertEquals(Arrays.asList("onSelectPictureCallback(\"\");", "onSelectPictureCallback(\"\");"), js());
    }
}
