/*
 * Writes the whole multipart body into memory in one pass: every text field first, then every
 * file. Each part is opened by the boundary line, and the body is closed by the boundary plus
 * "--". Files only go out when a subclass overrides getByteData. The reply reaches the listener as
 * the raw NetworkResponse, unparsed.
 */
package com.quatalix.function;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quatalix.adapter.LazyAdapterFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

// A Volley POST whose body is multipart/form-data: the fields of getParams() and the files of getByteData().
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed per request at construction; getBodyContentType and getBody read the same value, so
     * the header and the body delimiters match.
     */
    private final String boundary = "quatalix" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;
    public int pos;

    // adapterFile: the attachment list the file is uploaded from (null when none)
    public VolleyMultipartRequest(LazyAdapterFile adapterFile, int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Files to upload, keyed by form field name; null here means the body carries text fields
     * only.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, in which case no text parts are written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(bos, "--" + boundary + "\r\n");
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    // A null value is sent as an empty field rather than the text "null".
                    write(bos, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(bos, "--" + boundary + "\r\n");
                    // For key "file" and DataPart("a.jpg", ...) this writes name="file";
                    // filename="a.jpg".
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"\r\n");
                    // A part built with the two-argument constructor has no type and is labelled
                    // application/octet-stream.
                    write(bos, "Content-Type: " + (part.getType() != null ? part.getType() : "application/octet-stream") + "\r\n\r\n");
                    bos.write(part.getContent());
                    write(bos, "\r\n");
                }
            }
            // The closing delimiter ends with "--", marking the last part.
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            Log.e("VolleyMultipartRequest", e.toString());
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The body is not decoded; cache entries come from the reply's headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: name, bytes and optional MIME type; getContent returns the stored array
     * itself.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public DataPart(String fileName, byte[] content, String type) {
            this(fileName, content);
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
