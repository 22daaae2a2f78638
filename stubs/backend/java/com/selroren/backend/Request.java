package com.selroren.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement of the app's own backend, which can't be had here: one request as the app sends it,
 * read from a form body (urlencoded), a multipart/form-data body (text parts as params, file parts
 * kept as bytes), a JSON body (its top-level simple members as params, the whole body as json) and
 * the query string.
 */
public class Request {

    public static class Upload {
        public String filename, contentType;
        public byte[] data;
    }

    public final String method, path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public JsonElement json;

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        for (String h : ex.getRequestHeaders().keySet())
            headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
        readForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) {
            readMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.contains("json")) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject())
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
        } else {
            readForm(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    public String get(String name) {
        return params.get(name);
    }

    /** The value of a parameter the answer can't do without; missing or empty fails the request. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw new Api.Fail("Parameter " + name + " wajib diisi");
        return v;
    }

    private void readForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Also takes a body whose last delimiter lacks the closing "--", as the app's own upload helper sends. */
    private void readMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            readPart(body, start + 2, next - 2);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (head < 0 || head > end) return;
        String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
        Matcher name = NAME.matcher(headers), filename = FILENAME.matcher(headers);
        if (!name.find()) return;
        if (filename.find()) {
            Upload u = new Upload();
            u.filename = filename.group(1);
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) u.contentType = line.substring(13).trim();
            u.data = java.util.Arrays.copyOfRange(body, head + 4, end);
            files.put(name.group(1), u);
        } else {
            params.put(name.group(1), new String(body, head + 4, end - head - 4, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++)
                if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
