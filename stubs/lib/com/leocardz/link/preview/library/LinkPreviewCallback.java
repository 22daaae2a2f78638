/*
 * Stand-in for the link-preview library, which no registry serves: only the callback the app
 * implements. onPre() runs before a preview is made, onPos() with the result on the main thread.
 */
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
