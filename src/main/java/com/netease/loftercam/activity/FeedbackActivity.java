/*
 * Lets the user write feedback, add an optional contact and attach images picked from the gallery,
 * then send it all. The image list is shared with the grid adapter, and slot 0 holds the add
 * placeholder built in initData, so picked images start at index 1 and a size above 1 means at
 * least one was picked. On submit, onClick builds an object name for each picked image, records it
 * in uploadedNames and starts an upload task with it, then starts the feedback task. The feedback
 * form lists those names through joinUploadedNames. Token request, upload and form post are plain
 * blocking calls.
 */
package com.netease.loftercam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cloud.nos.android.utils.LogUtil;
import com.netease.cloud.nos.android.utils.Util;
import com.netease.loftercam.R;
import com.netease.loftercam.model.PhotoItem;
import com.netease.loftercam.share.EventIds;
import com.netease.loftercam.utils.ImageUtils;
import com.netease.loftercam.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers getCurrentTime, which builds its SimpleDateFormat without a Locale.
 */
@SuppressLint("SimpleDateFormat")
public class FeedbackActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult only handles results that carry it.
     */
    private final static int PICK_REQUEST_CODE = 0;

    private ImageView backButton;
    ImageView submitButton;
    EditText contentEdit;
    EditText contactEdit;
    private GridView imageGrid;

    /**
     * Passed to imageAdapter, so adding to it and calling notifyDataSetChanged updates the grid;
     * index 0 is the placeholder holding addBitmap and no path.
     */
    ArrayList<PhotoItem> selectedImages = new ArrayList<PhotoItem>();

    ImageGridAdapter imageAdapter;
    UploadTaskExecutor uploadExecutor;
    private WanNOSObject nosObject;
    /**
     * Object names for the current submission, in the same order as the picked images; cleared at
     * each submit and read by joinUploadedNames.
     */
    private ArrayList<String> uploadedNames;
    CharSequence pendingText;
    /**
     * Snapshot of the content field taken when submit is tapped; submitFeedback sends this value,
     * or "-" when it is empty.
     */
    private String content;
    private String currentObjectName;
    private Bitmap addBitmap;

    /**
     * Used as the NOS bucket for uploads and token requests, as fb_pro_name, and as the first
     * segment of fb_pic.
     */
    private final String bucket = "loftcam";

    /**
     * Receives the result code from submitFeedback: one value after an HTTP 200, another after an
     * exception.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new FeedbackMessageHandler(this);

    /**
     * Sets bucket, token and object name on the one shared nosObject, then for uploadType 0
     * uploads srcFile and logs the returned HTTP code and response. Any other uploadType only
     * updates nosObject, and each call replaces the settings left by the previous one.
     */
    final void uploadFile(final File srcFile, final int uploadType, String token, String fileName) {
        try {
            nosObject.setNosBucketName(bucket);
            nosObject.setUploadToken(token);
            nosObject.setNosObjectName(fileName);
            // Matches any name containing ".jpg" or "jpeg", so "D_1_cat.jpeg" gets image/jpeg,
            // while "D_1_cat.png" keeps whatever content type nosObject already had.
            if (fileName.contains(".jpg") || fileName.contains("jpeg")) {
                nosObject.setContentType("image/jpeg");
            }
            if (uploadType == 0) {

                String callbackUrl;
                // A value stored for this file path in Util.getData is passed on as callbackUrl; a
                // null result and an empty string both mean none.
                if (Util.getData(this, srcFile.getAbsolutePath()) != null
                        && !Util.getData(this, srcFile.getAbsolutePath()).equals("")) {
                    callbackUrl = Util.getData(this, srcFile.getAbsolutePath());
                } else {
                    callbackUrl = null;
                }
                uploadExecutor = WanAccelerator.putFileByHttp(this, srcFile, srcFile.getAbsoluteFile(), callbackUrl,
                        nosObject, new UploadCallback(this, srcFile));
                // Fetches the upload's CallRet from the executor so its HTTP code and response can
                // be logged.
                CallRet ret = uploadExecutor.get();
                Log.e("https get code", ret.getHttpCode() + ", https get method resut: " + ret.getResponse());
            }
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs bucket and objectName as a UTF-8 form to the token endpoint and returns the raw
     * response body for parseToken. It returns null for any status other than 200 and for any
     * exception.
     */
    final String requestUploadToken(String fileName) {
        // Used as both the connect timeout and the socket read timeout, 5000 ms each.
        int timeout = 5 * 1000;
        HttpClient httpClient = null;
        try {
            String uri = "http://feedback-service.example/service/" + "token";
            HttpPost post = new HttpPost(uri);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bucket", bucket));
            params.add(new BasicNameValuePair("objectName", fileName));

            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(entity);

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            // Each call makes a new client, and the finally block shuts its connection manager
            // down whether the request succeeds or not.
            httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpClient.execute(post);
            int httpStatusCode = response.getStatusLine().getStatusCode();

            if (HttpStatus.SC_OK == httpStatusCode) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));
                // Lines are appended with no separator, so a multi-line body comes back as one
                // line.
                for (String str = bufferedReader.readLine(); str != null; str = bufferedReader.readLine()) {
                    builder.append(str);
                }

                return builder.toString();
            }
        } catch (Exception e) {
            // An exception with no message is not logged; in both cases the method falls through
            // to return null.
            if (e.getMessage() != null) {
                Log.e("ImageFilterEngine", e.getMessage());
            }
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Must run after onCreate has looked up the views, because each view field is dereferenced
     * here; a tap on the root layout reaches onClick, which hides the keyboard.
     */
    private void setListeners() {
        findViewById(R.id.feedback_layout).setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new FeedbackImageClickListener(this));
        contactEdit.setOnFocusChangeListener(new FeedbackDescHintListener(this));
        contentEdit.setOnFocusChangeListener(new FeedbackContactHintListener(this));
        contentEdit.addTextChangedListener(new ContentTextWatcher(this));
    }

    /**
     * Submit starts disabled, and onActivityResult enables it once an image is picked. This method
     * also creates nosObject and uploadedNames, which onClick and uploadFile dereference, so it
     * must run before any submit.
     */
    private void initData() {
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) findViewById(R.id.title_text));
        ImageUtils.setFontFromAsset(this, "fonts/tiny0ypK6U.ttf", (TextView) findViewById(R.id.form_title));

        submitButton.setEnabled(false);

        PhotoItem addPhoto = new PhotoItem();
        addPhoto.setBitmap(addBitmap);
        selectedImages.add(addPhoto);
        imageAdapter = new ImageGridAdapter(this, this, selectedImages);
        imageGrid.setAdapter(imageAdapter);

        nosObject = new WanNOSObject();
        // 设置调试信息输出级别
        LogUtil.setLevel(0);

        uploadedNames = new ArrayList<String>();
    }

    /**
     * Expects JSON with an int "status" and a string "token". For example
     * {"status":200,"token":"abc"} gives "abc", and a status of 403 gives null. A null response
     * also gives null, as does malformed JSON or a missing key, because the JSONException is
     * caught and printed.
     */
    public String parseToken(String response) {
        String token = null;

        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (HttpStatus.SC_OK == jsonObject.getInt("status")) {
                    token = jsonObject.getString("token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return token;
    }

    // 选择本地图片
    protected void pickImage() {
        // Opens the gallery picker for any image type; the chosen URI comes back to
        // onActivityResult under PICK_REQUEST_CODE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, PICK_REQUEST_CODE);
    }

    /**
     * Posts the feedback form and returns the response body on HTTP 200, or null for any other
     * status or an exception. It also notifies messageHandler: one code after a 200, another after
     * an exception, and nothing for a non-200 status.
     */
    public String submitFeedback() {
        int timeout = 5 * 1000;
        String result = null;
        HttpClient httpClient = null;
        try {
            String uri = "http://feedback-service.example/service/" + "feedback";
            HttpPost post = new HttpPost(uri);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("fb_pro_name", bucket));// bucket名称
            params.add(new BasicNameValuePair("fb_ver_id", getAppVersion()));// app
            // versionName
            params.add(new BasicNameValuePair("fb_content", TextUtils.isEmpty(content) ? "-" : content));// 反馈content
            params.add(new BasicNameValuePair("fb_mac_model", Build.MODEL));// 手机型号
            // Built from uploadedNames, which onClick fills before it starts the task that calls
            // this method.
            params.add(new BasicNameValuePair("fb_pic", joinUploadedNames()));// 上传图片NOS名字
            params.add(new BasicNameValuePair("fb_time", getCurrentTime()));// 反馈时间
            params.add(new BasicNameValuePair("fb_user_name", ""));// 用户名
            params.add(new BasicNameValuePair("fb_channels", "0"));
            params.add(new BasicNameValuePair("fb_sys", android.os.Build.VERSION.RELEASE));// Android
            // 版本
            params.add(new BasicNameValuePair("fb_contact", (TextUtils.isEmpty(contactEdit.getText().toString())) ? null
                    : contactEdit.getText().toString()));// user
            // contact
            // 方式

            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(entity);

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpClient.execute(post);
            int httpStatusCode = response.getStatusLine().getStatusCode();

            if (HttpStatus.SC_OK == httpStatusCode) {

                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));
                for (String str = bufferedReader.readLine(); str != null; str = bufferedReader.readLine()) {
                    builder.append(str);
                }

                messageHandler.sendEmptyMessage(4656);
                result = builder.toString();
                return result;
            }
        } catch (Exception e) {
            messageHandler.sendEmptyMessage(4657);
            if (e.getMessage() != null) {
                Log.e("ImageFilterEngine", e.getMessage());
            }
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * Returns versionName from the package manager, or null if the lookup throws
     * NameNotFoundException.
     */
    public String getAppVersion() {
        PackageInfo packInfo = null;
        String version = null;
        try {
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Prefixes every uploaded object name built in onClick; a null id shows up as the text "null"
     * in the name.
     */
    public String getTelephonyDeviceId() {
        // 获取手机设备ID
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    // 拼接bucket name和objectName用%分割
    public String joinUploadedNames() {
        String obj = "";

        // For example, uploadedNames ["a", "b"] builds "loftcam%a%b%", and the substring drops the
        // last % to leave "loftcam%a%b". If selectedImages holds only the placeholder, the result
        // is "".
        if (selectedImages.size() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(bucket).append("%");
            for (int i = 0; i < uploadedNames.size(); i++) {
                builder.append(uploadedNames.get(i)).append("%");
            }

            obj = builder.toString().substring(0, builder.toString().length() - 1);
        }

        return obj;
    }

    /**
     * Formats the current moment in the device's default time zone as a 24-hour date and time with
     * seconds.
     */
    public String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Turns a picked gallery image into a PhotoItem added after the placeholder, refreshes the
     * grid and enables submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // A pick with no URI is dropped.
            if (uri == null) {
                return;
            }
            // The resolved path is stored as displayName and later used as the upload source,
            // while filePath keeps only the file name, which goes into the object name.
            String imagePath = ImageUtils.getRealPathFromUri(this, uri);
            String mUri = uri.toString();

            PhotoItem pickedPhoto = new PhotoItem();
            pickedPhoto.setUri(mUri);
            pickedPhoto.setDisplayName(imagePath);
            pickedPhoto.setFilePath(new File(imagePath).getName());
            selectedImages.add(pickedPhoto);
            imageAdapter.notifyDataSetChanged();

            submitButton.setEnabled(true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.feedback_layout: {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            break;
        }
        case R.id.back_icon:
            finish();
            break;
        case R.id.submit_icon:
            // The toast is shown before the network check, so it also appears when offline.
            Toast.makeText(this, "\u6b63\u5728\u53d1\u9001\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT).show();
            // The text is read once here; submitFeedback sends this snapshot, not the live field.
            content = contentEdit.getText().toString();

            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                // Goes on when there is text or at least one picked image; with neither, only the
                // toast is shown.
                if (!TextUtils.isEmpty(content) || (this.selectedImages.size() > 1)) {
                    // Cleared so names from an earlier submission are not sent again.
                    uploadedNames.clear();
                    if (this.selectedImages.size() > 1) {
                        // Starts at 1 to skip the placeholder in slot 0.
                        for (int i = 1; i < this.selectedImages.size(); i++) {
                            // For example, device id "D", time 1234 and file name "cat.jpg" give
                            // "D_1234_cat.jpg"; the time is read again for each image.
                            currentObjectName = getTelephonyDeviceId() + "_" + System.currentTimeMillis() + "_"
                                    + this.selectedImages.get(i).getFilePath();
                            // Recorded before the upload and submit tasks start, so
                            // joinUploadedNames can list it.
                            uploadedNames.add(currentObjectName);

                            String[] fileNames = { this.selectedImages.get(i).getDisplayName(),
                                    currentObjectName };
                            new UploadAcceleratorTask(this).execute(fileNames);
                        }
                    }

                    new FeedbackSubmitTask(this).execute();
                    // Submit stays disabled after this; in this class only onActivityResult turns
                    // it back on.
                    submitButton.setEnabled(false);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u5f00\u542f\u7f51\u7edc\u91cd\u8bd5", Toast.LENGTH_SHORT)
                        .show();
            }

        default:
            break;
        }
    }

    /**
     * Views and addBitmap must be ready before initData, which uses addBitmap, submitButton and
     * imageGrid; listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        backButton = (ImageView) findViewById(R.id.back_icon);
        submitButton = (ImageView) findViewById(R.id.submit_icon);
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        imageGrid = (GridView) findViewById(R.id.gv_img_feedback);
        addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);

        initData();
        setListeners();
    }

    /**
     * Forwards the pause to EventIds after the framework call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventIds.onPause(this);
    }

    /**
     * Forwards the resume to EventIds after the framework call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventIds.onResume(this);
    }

}
