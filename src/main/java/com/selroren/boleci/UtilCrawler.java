package com.selroren.boleci;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes a link preview for chat text: finds the first link in it, fetches that page and reads its
 * title, description and images into a SourceContent.
 */
public class UtilCrawler {

    private static final Pattern LINK = Pattern.compile("(https?://|www\\.)[^\\s<>\"']+", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE);

    private static final int TIME_OUT = 10000;
    private static final int MAX_PAGE = 512 * 1024;

    /**
     * Calls onPre() at once, fetches on a background thread and calls onPos() on the main thread.
     * isNull is true when the text has no link, the page cannot be fetched, or it has no image
     * (the chat screen always shows the first image of a preview).
     */
    public void makePreview(final LinkPreviewCallback callback, String text) {
        new AsyncTask<String, Void, SourceContent>() {
            @Override
            protected void onPreExecute() {
                callback.onPre();
            }

            @Override
            protected SourceContent doInBackground(String... texts) {
                SourceContent content = new SourceContent();
                Matcher m = LINK.matcher(texts[0] == null ? "" : texts[0]);
                if (m.find()) {
                    String url = m.group();
                    if (url.toLowerCase().startsWith("www.")) {
                        url = "http://" + url;
                    }
                    try {
                        crawl(url, content);
                    } catch (Exception e) {
                        Log.d("UtilCrawler", "preview failed: " + e);
                        content = new SourceContent();
                    }
                }
                return content;
            }

            @Override
            protected void onPostExecute(SourceContent content) {
                callback.onPos(content, content.getFinalUrl().equals("") || content.getImages().isEmpty());
            }
        }.execute(text);
    }

    /**
     * Follows redirects by hand (HttpURLConnection does not cross from http to https), then reads
     * an image URL as its own preview image, or an HTML page's title, description and images.
     */
    private static void crawl(String url, SourceContent content) throws Exception {
        HttpURLConnection connection = null;
        for (int i = 0; i < 5; i++) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android)");
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                break;
            }
            url = new URL(new URL(url), location).toString();
            connection.disconnect();
        }
        if (connection.getResponseCode() / 100 != 2) {
            connection.disconnect();
            return;
        }

        String type = connection.getContentType();
        if (type != null && type.toLowerCase().startsWith("image/")) {
            connection.disconnect();
            content.setFinalUrl(url);
            content.getImages().add(url);
            return;
        }

        String html;
        try {
            html = read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
        content.setFinalUrl(url);

        Matcher title = TITLE.matcher(html);
        String pageTitle = title.find() ? title.group(1) : "";
        String pageDescription = "";
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            String key = attr(tag, "property");
            if (key == null) {
                key = attr(tag, "name");
            }
            String value = attr(tag, "content");
            if (key == null || value == null) {
                continue;
            }
            key = key.toLowerCase();
            if (key.equals("og:title")) {
                pageTitle = value;
            } else if (key.equals("og:description") || (key.equals("description") && pageDescription.equals(""))) {
                pageDescription = value;
            } else if (key.equals("og:image")) {
                addImage(content, url, value);
            }
        }
        Matcher img = IMG.matcher(html);
        while (img.find()) {
            String src = attr(img.group(), "src");
            if (src != null) {
                addImage(content, url, src);
            }
        }
        content.setTitle(Html.fromHtml(pageTitle).toString().trim());
        content.setDescription(Html.fromHtml(pageDescription).toString().trim());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while (out.size() < MAX_PAGE && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The value of a quoted attribute of one tag, for example attr("<img src='a.png'>", "src") is
     * "a.png"; null when the tag has no such attribute.
     */
    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    /**
     * Adds an image URL, made absolute against the page URL; inline data images and repeats are
     * left out.
     */
    private static void addImage(SourceContent content, String pageUrl, String src) {
        src = src.trim().replace("&amp;", "&");
        if (src.equals("") || src.toLowerCase().startsWith("data:")) {
            return;
        }
        try {
            String image = new URL(new URL(pageUrl), src).toString();
            if (!content.getImages().contains(image)) {
                content.getImages().add(image);
            }
        } catch (Exception e) {
            Log.d("UtilCrawler", "bad image url: " + src);
        }
    }
}
