// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
// An upload is a PUT of the file, in chunks of the configured size, to the upload host
// (http://nos-upload.example/<bucket>/<object>, offset in the query), with the upload token in
// the x-nos-token header; the server stand-in in stubs/host keeps what it receives.
package com.netease.cloud.nos.android.core;

import android.content.Context;

import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WanAccelerator {

    static final String UPLOAD_HOST = "http://nos-upload.example/";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static AcceleratorConf conf = new AcceleratorConf();

    public static void setConf(AcceleratorConf newConf) {
        conf = newConf;
    }

    /**
     * In this stub the context and uploadContext arguments are ignored, so every upload starts
     * again at offset 0. The NOS SDK instead resumes an interrupted upload from the upload context
     * it is given.
     */
    public static UploadTaskExecutor putFileByHttp(Context context, final File file, final Object fileParam,
            String uploadContext, final WanNOSObject object, final Callback callback) throws InvalidParameterException {
        if (file == null || !file.isFile() || object.bucketName == null || object.objectName == null
                || object.uploadToken == null) {
            throw new InvalidParameterException("file, bucket, object name and token are required");
        }
        final AcceleratorConf used = conf;
        return new UploadTaskExecutor(executor.submit(new Callable<CallRet>() {
            @Override
            public CallRet call() {
                CallRet ret = upload(file, fileParam, object, used, callback);
                if (ret.getHttpCode() == 200) {
                    callback.onSuccess(ret);
                } else {
                    callback.onFailure(ret);
                }
                return ret;
            }
        }));
    }

    private static CallRet upload(File file, Object fileParam, WanNOSObject object, AcceleratorConf conf, Callback callback) {
        long total = file.length();
        long offset = 0;
        CallRet ret = new CallRet(200, "");
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] chunk = new byte[conf.chunkSize];
                do {
                    int len = Math.max(0, in.read(chunk));
                    ret = putChunk(object, conf, chunk, len, offset, offset + len >= total);
                    if (ret.getHttpCode() != 200) {
                        return ret;
                    }
                    offset += len;
                    callback.onProcess(fileParam, offset, total);
                } while (offset < total);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return new CallRet(-1, String.valueOf(e.getMessage()));
        }
        return ret;
    }

    private static CallRet putChunk(WanNOSObject object, AcceleratorConf conf, byte[] chunk, int len, long offset,
            boolean complete) throws Exception {
        URL url = new URL(UPLOAD_HOST + URLEncoder.encode(object.bucketName, "UTF-8") + "/"
                + URLEncoder.encode(object.objectName, "UTF-8") + "?offset=" + offset + "&complete=" + complete);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(conf.connectionTimeout);
        connection.setReadTimeout(conf.soTimeout);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-nos-token", object.uploadToken);
        connection.setRequestProperty("Content-Type", object.contentType);
        OutputStream out = connection.getOutputStream();
        out.write(chunk, 0, len);
        out.close();
        int code = connection.getResponseCode();
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (body != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = body.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            body.close();
        }
        return new CallRet(code, bytes.toString("UTF-8"));
    }
}
