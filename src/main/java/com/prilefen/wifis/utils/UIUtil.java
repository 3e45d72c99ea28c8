/*
 * Connects a Cocos2d-x JavaScript game to Android UI: a draggable close button over the activity,
 * saving an image to the gallery, and picking, cropping and optionally uploading a picture. init
 * must run before the other entry points, since they read the activity, context and single
 * instance it stores. A pick runs in two steps through onActivityResult, which the host activity
 * has to forward: request 21 brings back the picked image and starts a crop, and request 200
 * brings back the crop written to crop.jpg in external storage. The static flag
 * isSelectPictureAndUpload, set by whichever pick method ran last, decides whether JS gets the
 * file path or the result of an upload. Every answer to JS is posted to the GL thread and run with
 * evalString.
 */
package com.prilefen.wifis.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilefen.wifis.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Acts as its own touch listener for the close button; the one instance made in init holds the
 * button view, the exit dialog and the drag state, while the static fields hold what calls from JS
 * share.
 */
public class UIUtil implements View.OnTouchListener {

    private static Activity activity;
    private static Context context;
    private static UIUtil uiInstance;
    /**
     * Set by showXXButton: 2 makes a tap on the button exit at once, and any other value asks
     * first with a confirmation dialog.
     */
    private static Integer statusIndex = 1;
    private ImageView xxview;
    /**
     * Passed to LoadingUtil.closeLoading each time a pick flow answers JS.
     */
    private static Dialog loadingDialog;

    /**
     * Saved by selectPictureAndUpload and read later on the upload thread; the token goes both
     * into the Authorization header and into the form body.
     */
    private static String uploadUrl;
    private static String jwtToken;

    /**
     * Non-null while the exit confirmation is open, so showXXAlert does not stack a second dialog.
     */
    private AlertDialog exitDialog = null;  //退出游戏弹窗

    /**
     * Where the crop writes its result; set by cropImage and read back by the upload thread.
     */
    private static Uri imageUri = null;
    /**
     * Stays as the last pick call left it, so both the crop result and the cancel callback follow
     * whichever flow started most recently.
     */
    private static boolean isSelectPictureAndUpload = false;

    /**
     * The same activity serves as both the Activity for UI work and the Context for views and
     * dialogs.
     */
    public static void init(Activity activity) {
        UIUtil.activity = activity;
        UIUtil.context = activity;
        uiInstance = new UIUtil();
    }

    //显示退出按钮
    public static void showXXButton(String index) {
        // Integer.parseInt throws NumberFormatException for a non-numeric index, before
        // statusIndex or the view changes.
        int status = Integer.parseInt(index);
        statusIndex = status;
        // Views may only be touched on the UI thread, so the change is posted there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                uiInstance.showXXView();
            }
        });
    }

    //隐藏退出按钮
    public static void hideXXButton() {
        activity.runOnUiThread(new Runnable() {

            public void run() {
                uiInstance.hideXXView();
            }
        });
    }

    //保存图片到相册
    public static String saveImageToGallery(String url, String filename) {
        // Decodes the image at url and rewrites that same file as PNG at quality 100; filename is
        // only the title given to MediaStore.
        Bitmap _bitmap = BitmapFactory.decodeFile(url);
            File file = new File(url);
        // "1" or "0" reports only whether the rewrite succeeded, not the gallery insert.
        String result = "1";
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            _bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = "0";
        } catch (IOException e) {
            e.printStackTrace();
            result = "0";
        }
        try {
            // A failed insert is only logged and leaves the result unchanged.
            MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), file.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file so the gallery lists it.
        context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return result;
    }

    //选择照片
    public static void onSelectPicture() {
        // Clears upload mode so the crop result later goes to JS as a file path.
        isSelectPictureAndUpload = false;

        // The permission request is asynchronous; the pick starts right away without waiting for
        // the user's answer.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, mPermissionList, 1);
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 21 sends the picked image on to cropImage in onActivityResult.
        activity.startActivityForResult(intent, 21);
    }

    //选择照片并上传
    public static void selectPictureAndUpload(String url, String jwt) {
        // Stores the target and token for the upload thread, which runs only after the crop
        // returns.
        isSelectPictureAndUpload = true;
        uploadUrl = url;
        jwtToken = jwt;

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, mPermissionList, 1);
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 21);
    }

    /**
     * Drives both pick flows: a result for 21 starts the crop, and a result for 200 either hands
     * crop.jpg to JS or uploads it. Any other request code with RESULT_OK does nothing here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        System.out.println("aaaaaaaaaaaaaaaaaaa requestCode:" + requestCode + " resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 21 && data != null) {
                try {
                    Uri uri = data.getData();
                    cropImage(uri);
                } catch (Exception e) {
                    System.out.println("aaaaaaaaaaaaaaaaaaa e1:" + e.toString());
                    // A crop that fails to start is handled as a cancel, so this recursive call
                    // falls into the else branch and JS still gets its empty callback.
                    onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                }
            }

            if (requestCode == 200) {
                String path;

                // Both branches give the crop.jpg path that cropImage chose as the crop output.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crop.jpg";
                } else {
                    path = Environment.getExternalStorageDirectory().getPath() + "/crop.jpg";
                }

                if(!isSelectPictureAndUpload){
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(path);
                            System.out.println("aaaaaaaaaaaaaaaaaaa exists:" + file.exists());

                            LoadingUtil.closeLoading(loadingDialog);
                            // The path is placed into the JS string literal without escaping.
                            Cocos2dxJavascriptJavaBridge.evalString("onSelectPictureCallback(\"" + path + "\");");
                        }
                    });
                }else{
                    // The encode and the upload run on a thread of their own; only the answer goes
                    // to the GL thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String data = "";
                            try{
                                // The image is read back through imageUri, the output URI
                                // cropImage set, not through path.
                                InputStream imageIn = activity.getContentResolver().openInputStream(imageUri);
                                Bitmap bitmap = BitmapFactory.decodeStream(imageIn);
                                imageIn.close();
                                //获取到bitmap的字节
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                //把bitmap压缩写入字节流
                                bitmap.compress(Bitmap.CompressFormat.JPEG ,100, baos);
                                baos.flush();
                                baos.close();
                                //将字节数组转化为base64
                                byte[] bitmapBytes = baos.toByteArray();
                                // NO_WRAP keeps line breaks out of the encoded image in the form
                                // body.
                                String _encodeString = Base64.encodeToString(bitmapBytes,Base64.NO_WRAP);

                                System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv:"+path);

                                // The form has two url-encoded fields, avatar with the JPEG as
                                // base64 and jwtToken.
                                URL url = new URL(uploadUrl);
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                connection.setRequestMethod("POST");
                                connection.setDoInput(true);
                                connection.setDoOutput(true);
                                connection.setUseCaches(false);
                                connection.setInstanceFollowRedirects(true);
                                connection.setRequestProperty("Content-Type",
                                        "application/x-www-form-urlencoded");
                                connection.setRequestProperty("Accept-Charset", "utf-8");
                                connection.setRequestProperty("Accept", "text/html");
                                connection.setRequestProperty("Authorization", "Bearer " + jwtToken);

                                OutputStream out = connection.getOutputStream();
                                PrintStream ps = new PrintStream(out);
                                // URL-encoding the base64 keeps its '+' and '/' from being read as
                                // form syntax; a raw '+' would arrive as a space.
                                ps.print("avatar=" + URLEncoder.encode(_encodeString, "UTF-8")+"&jwtToken="+URLEncoder.encode(jwtToken, "UTF-8"));
                                ps.close();

                                // The value is the "avatar" field of a 200 response; any other
                                // status, a missing field or an error gives an empty string.
                                int responseCode = connection.getResponseCode();
                                if (responseCode == 200){
                                    String strData = inputStreamToString(connection.getInputStream());
                                    System.out.println("aaaaaaaaaaaaaaaaaaa fffffffffffff:"+strData);
                                    JSONObject jsonData = new JSONObject(strData);
                                    if(jsonData.has("avatar")){
                                        data = jsonData.getString("avatar");
                                    }
                                }
                                connection.disconnect();
                            }catch (Exception e){
                                System.out.println("aaaaaaaaaaaaaaaaaaa dddddd:"+e);
                            }
                            // Copied into a final local so the GL-thread runnable can capture it.
                            final String _data = data;
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading(loadingDialog);
                                    // escapeJs stops a quote or backslash in the server's value
                                    // from ending the JS string literal early.
                                    Cocos2dxJavascriptJavaBridge.evalString("selectPictureAndUploadCallback(\"" + escapeJs(_data) + "\");");
                                }
                            });
                        }
                    }).start();
                }
            }
        }else{
            // Any result other than RESULT_OK, whatever the request code, answers with an empty
            // string through the callback of the flow that started the pick.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String data = "";
                    LoadingUtil.closeLoading(loadingDialog);
                    Cocos2dxJavascriptJavaBridge.evalString((isSelectPictureAndUpload ? "selectPictureAndUploadCallback" : "onSelectPictureCallback") + "(\"" + data + "\");");
                }
            });
        }
    }

    //转义后再嵌入JS字符串
    private static String escapeJs(String s) {
        // Backslashes are doubled before quotes are escaped, otherwise the backslash added before
        // each quote would be doubled too. Example: a"b becomes a\"b, and C:\x becomes C:\\x.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Lines are joined with no separator, so line breaks in the response are dropped; the JSON
     * parse that follows does not need them.
     */
    private static String inputStreamToString(final InputStream is){
        final StringBuilder sb = new StringBuilder();
        String line;
        try {
            final BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
            while ((line = rdr.readLine()) != null) {
                sb.append(line);
            }
            rdr.close();
        } catch (final Exception e) {
            // Any read error gives an empty string. JSONObject then fails to parse it, and the
            // caller answers with an empty result.
            return "";
        }
        return sb.toString();
    }

    private static String arrayBufferToBase64(byte[] bytes) {
        String result = "";
        char[] table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

        int value;
        int i;
        for(i = 0; i < bytes.length - bytes.length % 3; i += 3) {
            value = bytes[i] << 16 | bytes[i + 1] << 8 | bytes[i + 2];
            result = result + table[(16515072 & value) >> 18];
            result = result + table[(258048 & value) >> 12];
            result = result + table[(4032 & value) >> 6];
            result = result + table[63 & value];
        }

        if (bytes.length - i == 1) {
            value = bytes[i];
            result = result + table[(252 & value) >> 2] + table[(3 & value) << 4] + "==";
        } else if (bytes.length - i == 2) {
            value = bytes[i + 1] | bytes[i] << 8;
            result = result + table[(16128 & value) >> 8] + table[(1008 & value) >> 4] + table[(15 & value) << 2] + "=";
        }

        return result;
    }

    /*
     * 剪切图片
     */
    public static  void cropImage(Uri uri) {
        //裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks for a square crop (aspect 1:1) scaled to 150 by 150, written to a file instead of
        // returned as data in the intent.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // On Android N and later any earlier crop.jpg is deleted and an empty one created before
        // the crop writes to it; a failure here is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/crop.jpg";
            File outputImage = new File(path);
            try {
                if(outputImage.exists()){
                    outputImage.delete();
                }
                outputImage.createNewFile();
            }catch(Exception ea){
                System.out.println("aaaaaaaaaaaaaaaaaaa ea:"+ea.toString());
            }
            imageUri = Uri.fromFile(new File(path));
        } else {
            imageUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath()+"/crop.jpg");
        }

        // The output extra tells the crop activity where to write, and request code 200 brings the
        // result back to onActivityResult.
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Builds the dialog only when none is open; both buttons reset exitDialog so the next tap can
     * build a new one, and confirming hides the button and notifies JS the same way a tap does in
     * mode 2.
     */
    private void showXXAlert() {
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(context)
                    .setTitle("提示框")
                    .setMessage("是否要退出游戏")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uiInstance.hideXXView();
                            uiInstance.javeCallJs();
                            exitDialog = null;
                        }

                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitDialog = null;
                        }

                    })
                    .create();
            exitDialog.show();
        }
    }

    /**
     * Hides rather than removes the view, so showXXView reuses it next time.
     */
    public void hideXXView() {
        if (xxview != null) {
            xxview.setVisibility(View.INVISIBLE);
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    /**
     * Creates the 100 by 100 pixel button once, on first show, on top of the activity content. The
     * display metrics saved here are the drag bounds used by onTouch, which can only be called
     * after this, since the listener is attached here.
     */
    public void showXXView() {
        if (xxview == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(R.drawable.close);
            activity.addContentView(iv, lp);
            iv.setOnTouchListener(this);
            xxview = iv;
            dm = activity.getResources().getDisplayMetrics();
        }
        xxview.setVisibility(View.VISIBLE);
    }

    private int lastX;
    private int lastY;
    private DisplayMetrics dm;
    private boolean isDrag = false;
    private boolean isTouching = false;
    private long touchTime = 0;

    /**
     * Tells a tap from a drag. Down records position and time; a move of more than 10 pixels on
     * either axis starts a drag that follows the finger. Other actions such as up or cancel count
     * as a tap if no drag began and under 200 ms have passed. Example: down at (50,50), then a
     * move to (55,58) gives dx 5 and dy 8, so no drag; a later move to (50,62) gives dy 12 and
     * starts one.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int left, top, right, bottom;
        exitDialog = null;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // 记录手指按下时在屏幕上的坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                isDrag = false;
                isTouching = true;
                touchTime = System.currentTimeMillis();
                break;
            // The default label catches every action other than down and move, whatever its place
            // in the switch.
            default:
                if (!isDrag && isTouching) {
                    long _touchTime = System.currentTimeMillis() - touchTime;
                    // A press of 200 ms or longer without dragging does nothing.
                    if (_touchTime < 200) {
                        Log.i("----------", " 没拖动也没长按  " + _touchTime);
                        if (statusIndex == 2) {
                            uiInstance.hideXXView();
                            uiInstance.javeCallJs();
                            exitDialog = null;
                        } else {
                            showXXAlert();
                        }
                    }
                }
                isTouching = false;
                isDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:

                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                // Once isDrag is set, each later move follows the finger with no threshold.
                if (Math.abs(dx) > 10 || Math.abs(dy) > 10 || isDrag) {
                    isDrag = true;
                    left = v.getLeft() + dx;
                    top = v.getTop() + dy;
                    right = v.getRight() + dx;
                    bottom = v.getBottom() + dy;
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    // Clamping keeps the view on screen. Example: width 100, screen 1080, computed
                    // left 1000 gives right 1100, so right becomes 1080 and left 980.
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - v.getWidth();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }
                    setRelativeViewLocation(v, left, top, right, bottom);

                    // The reference point moves only after a drag step, so before a drag starts,
                    // small moves are measured from the down point and add up.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    v.postInvalidate();
                }
                break;
        }
        // Returning true consumes every event, so the view keeps getting the rest of the gesture.
        return true;
    }

    private void setRelativeViewLocation(View v, int left, int top, int right,
                                         int bottom) {
        // The new layout params give the view a size of right-left by bottom-top and place it by
        // their left and top margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(right - left,
                bottom - top);
        lp.setMargins(left, top, right, bottom);
        v.setLayoutParams(lp);
    }

    /**
     * Tells JS that the close button was used by calling NativeAndroidToJs.xxButtonCb on the GL
     * thread.
     */
    public static void javeCallJs() {
        try {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("NativeAndroidToJs.xxButtonCb();");
                }
            });
        } catch (Exception e) {
        }
    }

}
