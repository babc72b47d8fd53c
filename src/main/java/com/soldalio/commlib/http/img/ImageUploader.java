/*
 * Uploads one image file as a multipart/form-data POST over a plain HttpURLConnection, outside any
 * request queue. uploadImg builds the signed parameters and a random boundary, sets the headers,
 * writes each text field and then the file part, and closes the body. It then reads the status
 * code and, on success, the reply. copy streams bytes in 8 KB chunks and is used both for the file
 * going out and for the reply coming back. The call blocks, and every failure ends in null.
 */
package com.soldalio.commlib.http.img;

import com.android.volley.Request;
import com.soldalio.commlib.http.configuration.ApiConstant;
import com.soldalio.commlib.http.sig.ApiSigUtil;
import com.soldalio.commlib.http.utils.ApiStringUtil;
import com.soldalio.commlib.http.utils.MathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageUploader {

    private static final String UPLOAD_IMAGE = "/upload/image";
    /**
     * 15 000 ms, applied separately to connecting and to reading the reply.
     */
    private static final int TIMEOUT = 1000 * 15;
    /**
     * Multipart syntax requires CRLF line endings; a bare LF would break the part headers.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Blocking multipart/form-data POST of file to API_HOST + API_VERSION + "/upload/image". The
     * text fields timestamp, app_id and nonce are signed with the device string, as BaseRequest
     * signs, and the device string goes as User-Agent; the file goes in the part "file". Returns
     * the reply body, or null when the request fails or the reply is not 2xx. Must not run on the
     * main thread.
     */
    public static String uploadImg(File file) {
        Map<String, String> params = new HashMap<>();
        params.put(ApiConstant.KEY_TIMESTAMP, System.currentTimeMillis() + "");
        params.put(ApiConstant.KEY_APP_ID, ApiConstant.VALUE_APP_ID);
        // Random nonce in 0..Integer.MAX_VALUE, paired with the timestamp so that two uploads
        // never sign identical fields.
        params.put(ApiConstant.KEY_NONCE, MathUtil.getRandomInteger(0, Integer.MAX_VALUE) + "");
        String deviceInfo = ApiStringUtil.generateDeviceInfoStr();
        // The same params map is written into the body below, so the body carries exactly the
        // values that were signed; changing one after this line would break the match.
        String url = ApiSigUtil.getEncryptedUrlWithDeviceInfo(Request.Method.POST, ApiConstant.API_HOST,
                UPLOAD_IMAGE, ApiConstant.API_VERSION, params, deviceInfo);
        // The boundary must not occur inside the file bytes; a random number plus the current
        // millis makes a collision unlikely, e.g. "----" + "4821" + "123456789".
        String boundary = "----" + MathUtil.getRandomInteger(0, Integer.MAX_VALUE) + System.currentTimeMillis();

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Without setDoOutput(true), getOutputStream would throw.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", deviceInfo);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Opening the output stream sends the request line and headers, so every
            // setRequestProperty must come before this line.
            OutputStream out = connection.getOutputStream();
            // Each field becomes its own part: the boundary line, its Content-Disposition, a blank
            // line, then the value.
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                        + LINE_END
                        + param.getValue() + LINE_END).getBytes("UTF-8"));
            }
            // ImageFactory writes JPEGs, the only files uploaded.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: image/jpeg" + LINE_END
                    + LINE_END).getBytes("UTF-8"));
            // The file is streamed rather than read whole, so a large image is not held in memory.
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The CRLF ends the file data; "--boundary--" marks the last part.
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            // Closing finishes the request body before the code waits for the response.
            out.close();

            int code = connection.getResponseCode();
            // A non-2xx reply returns null without reading its body.
            if (code < 200 || code >= 300) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream reply = connection.getInputStream();
            try {
                copy(reply, body);
            } finally {
                reply.close();
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early non-2xx return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies until end of stream and writes only the bytes actually read. It closes neither
     * stream; callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
