/*
 * Sends a multipart/form-data POST over HttpURLConnection with string fields and files, and
 * returns the response body as bytes. httpPostFile opens the connection and sets the Content-Type
 * using the shared BOUNDARY. It then applies the caller's headers and merges file pairs and string
 * pairs into one list of {name, value} arrays for writeMultipartPost. writeMultipartPost writes
 * each part and then the closing boundary; file contents come from loadData and are labelled by
 * getMime from the extension. A 2xx status returns the body, while any other status reads the
 * error stream and throws an IOException carrying the response message and that body.
 */
package com.selroren.boleci.transport;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class HTTPHelperUploadImage {

    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";


    /**
     * Null or empty headers, files or values are skipped. File pairs are added to the list before
     * value pairs, so file parts are written first. Caller headers are set after the multipart
     * Content-Type, so a caller header with the same name replaces it.
     */
    public static byte[] httpPostFile(String url, List<Header> headers, List<Pair<String, File>> listFiles,
                        List<Pair<String, String>> listValues) throws IOException{
        Log.d("Execute This", "Shit");
        URL link = new URL(url);
        final HttpURLConnection conn = (HttpURLConnection) link.openConnection();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        conn.setRequestProperty("Cache-Control", "no-cache, no-transform");

        if(headers != null && !headers.isEmpty()){
            for(Header h : headers)
                conn.setRequestProperty(h.getName(), h.getValue());
        }

        conn.setRequestMethod(HTTP_POST);

        // Logs every request property as one line per name and one line per value, read before
        // getOutputStream connects.
        Map<String, List<String>> headerFields = conn.getRequestProperties();
        Set<String> headerFieldsSet = headerFields.keySet();
        for(String key : headerFieldsSet){
            Log.d("abc", "Headers[" + key +"] = ");
            List<String> it = headerFields.get(key);
            for(String m : it)
                Log.d("abc", "---" + m);
        }

        conn.setDoInput(true);
        conn.setDoOutput(true);
        // With setDoOutput(true) set just above, getOutputStream connects and sends the request,
        // so every header must already be set.
        OutputStream out = conn.getOutputStream();
        try {
        Log.d("abc", "write multi part post");

        // Each entry is {name, value}, where the value is a File or a String; writeMultipartPost
        // checks this before it writes anything.
        List<Object[]> params = new ArrayList<Object[]>();
        if(listFiles != null && !listFiles.isEmpty())
            for(Pair<String, File> p : listFiles)
                params.add(new Object[]{p.first, p.second});

        if(listValues != null && !listValues.isEmpty())
            for(Pair<String, String> p : listValues)
                params.add(new Object[]{p.first, p.second});

        writeMultipartPost(out, params);

        //here handle the response

        int status = conn.getResponseCode();
        // Any 2xx code counts as success; for example, 201 returns its body exactly as 200 does.
        if(status >= 200 && status < 300){
            //support 200 - 299 response
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int k;
            // Copies the body one byte at a time until read() returns -1 at end of stream.
            while((k = in.read()) != -1)
                baos.write((char) k);

            byte[] ret = baos.toByteArray();
            in.close();
            baos.close();
            out.close();

            conn.disconnect();
            return ret;
        }
        else {
            // getErrorStream can return null when there is no error body, so both the read loop
            // and the close check for null. In that case the exception message ends with an empty
            // body.
            InputStream err = conn.getErrorStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int k;
            while(err != null && (k = err.read()) != -1){
                baos.write((char) k);
            }
            byte[] ret = baos.toByteArray();
            if(err != null) err.close();
            baos.close();
            out.close();

            conn.disconnect();
            throw new IOException(conn.getResponseMessage() + " = " + new String(ret));
        }
        } finally {
            // Runs on both paths, including after the IOException thrown for a non-2xx status.
            out.close();
            conn.disconnect();
        }
    }


    /**
     * Separates the parts in the body and is repeated in the Content-Type header set by
     * httpPostFile; the two must match for the body to split into parts.
     */
    public static String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";
    /**
     * Written before BOUNDARY on every part line, and written again after it on the closing line.
     */
    public static String DELIMITER = "--";
    /**
     * Writes nothing for a null or empty list, not even the closing boundary. Validation runs over
     * the whole list first, so a bad entry fails before any byte is written.
     */
    private static void writeMultipartPost(OutputStream out, List<Object[]> listParams) throws IOException{
        if(listParams == null || listParams.isEmpty()) return;

        //check, support multipart with string parameters or data type.
        Object[] invalid = null;
        for(Object[] o : listParams){
            // Because && binds tighter than ||, this reads as: name not a String, OR value neither
            // a String nor a File. For example, {"a", 5} is rejected and {"a", file} passes.
            if(! (o[0] instanceof String) || ! (o[1] instanceof String) && ! (o[1] instanceof File)){
                invalid = o;
                break;
            }
        }

        if(invalid != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("http multipart post only support string paramaters = ").append(invalid[0])
                    .append(" and string or multipart values = ").append(invalid[1]);

            IOException ex = new IOException(sb.toString());
            Log.e("abc", sb.toString());

            throw ex;
        }

        //write the file as multipart post
        for(Object[] o : listParams){
            // Each part starts with "--" + BOUNDARY + CRLF, followed by a Content-Disposition
            // header that names the field.
            out.write(DELIMITER.getBytes());
            out.write(BOUNDARY.getBytes());
            out.write("\r\n".getBytes());
            out.write("Content-Disposition: form-data; name=\"".getBytes());

            out.write(((String) o[0]).getBytes());
            if(o[1] instanceof String) {
                StringBuilder sb = new StringBuilder();
                sb.append(o[0].toString()).append(" = ").append(o[1].toString());
                Log.d("abc", sb.toString());
                // For a string part, this closes the name quote, ends the header block with a
                // blank line, and then writes the raw value.
                out.write("\"\r\n\r\n".getBytes());
                out.write(((String) o[1]).getBytes());
            }
            else if(o[1] instanceof File){
                StringBuilder sb = new StringBuilder();
                sb.append(o[0].toString()).append(" = ").append(((File) o[1]).getAbsolutePath());
                Log.d("abc", sb.toString());

                File f = (File) o[1];
                String path = f.getAbsolutePath();
                // The extension is the text after the last dot of the whole path, so
                // "/sdcard/a.png" gives "png"; a path with no dot falls back to "jpg".
                int extIndex = path.lastIndexOf(".");
                String ext = null;
                if(extIndex > -1)
                    ext = path.substring(extIndex + 1);
                else ext = "jpg";

                // The filename sent is the absolute path with each slash replaced by an
                // underscore, so "/sdcard/a.png" becomes "_sdcard_a.png".
                String name = path.replace("/", "_");

                String mime = getMime(ext);
                byte[] data = loadData(f);

                out.write("\"; filename=\"".getBytes());
                out.write(name.getBytes());
                out.write("\"\r\n".getBytes());

                out.write("Content-Type: ".getBytes());
                out.write(mime.getBytes());
                out.write("\r\n\r\n".getBytes());

                out.write(data);
            }

            // CRLF ends each part's value so the next boundary starts on its own line.
            out.write("\r\n".getBytes());
        }

        // The closing line is written as "--" plus BOUNDARY plus "--" plus CRLF.
        out.write(DELIMITER.getBytes());
        out.write(BOUNDARY.getBytes());
        out.write(DELIMITER.getBytes());
        out.write("\r\n".getBytes());
        out.flush();
    }

    /**
     * The buffer is sized from file.length(); a single read() may fill less of it, and any failure
     * is printed and then thrown as an IOException.
     */
    private static byte[] loadData(File file) throws IOException{
        byte[] buffer = new byte[(int) file.length()];
        InputStream ios = null;
        try {
            ios = new FileInputStream(file);
            ios.read(buffer);
            ios.close();

            System.out.println("Done");
        } catch(Exception e){
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if(ios != null) ios.close();
        }
        return buffer;
    }

    private static String getMime(String ext){
        String mime = "*/*";
        if(ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png"))
            mime = "image/" + ext;
        else
            Log.w("abc", "can't define mime type = " + ext);
        return mime;
    }

    /**
     * Writes the pairs as URL-encoded form data in UTF-8, as name=value joined by &. Non-string
     * entries are logged and skipped but still counted in i. The separator therefore depends on
     * list position: an & follows each written entry except one in the last position.
     */
    private static void writePost(OutputStream out, List<Object[]>listParams) throws IOException{
        if(listParams == null || listParams.isEmpty()) return;

        int size = listParams.size();
        int i = 0;

        for(Object[] o : listParams){

            if( ! (o[0] instanceof String) || ! (o[1] instanceof String)){
                // support string parameters only
                Log.e("abc", "http post only support string paramaters and values! = (" + o[0] + ", " + o[1] + ")");
                i++;
                continue;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(o[0].toString()).append(" = ").append(o[1].toString());
            Log.d("abc", sb.toString());

            out.write(URLEncoder.encode((String) o[0], "UTF-8").getBytes());
            out.write("=".getBytes());
            out.write(URLEncoder.encode((String) o[1], "UTF-8").getBytes());

            if(i < size - 1)
                out.write("&".getBytes());
            i++;
        }
    }
}
