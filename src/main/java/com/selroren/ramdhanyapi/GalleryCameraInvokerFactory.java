/*
 * Keeps named ListCameraGalleryInvoker instances in a process-wide singleton, so the same invoker
 * can be fetched again by name, with names matched regardless of case.
 */
package com.selroren.ramdhanyapi;

import android.util.Log;

import java.util.Hashtable;
import java.util.Iterator;

public class GalleryCameraInvokerFactory {
    private Hashtable inventories = new Hashtable();
    private static GalleryCameraInvokerFactory _instance = null;

    /**
     * Created lazily on the first call and never replaced.
     */
    public static final GalleryCameraInvokerFactory getInstance() {
        if (_instance == null) {
            _instance = new GalleryCameraInvokerFactory();
        }

        return _instance;
    }

    private GalleryCameraInvokerFactory() {
    }

    // --- PUBLIC METHODS SECTION ---
    public ListCameraGalleryInvoker createOrGetInstance(
            String pInventoryName, ListCameraGalleryInvoker pInv) {
        // An existing entry whose name matches ignoring case wins and pInv is discarded; e.g. a
        // stored "Photo" is returned for "photo". Hashtable rejects null keys and values, so a
        // null name or invoker throws on put.
        Iterator i = inventories.keySet().iterator();
        while (i.hasNext()) {
            String obj = (String) i.next();
            if (obj.equalsIgnoreCase(pInventoryName)) {
                return (ListCameraGalleryInvoker) inventories.get(obj);
            }
        }
        Log.d("invokerfactory", "bikin invoker baruy");
        inventories.put(pInventoryName, pInv);
        return pInv;
    }

    public void destroyInvoker(String pName) {
        Iterator i = inventories.keySet().iterator();
        while (i.hasNext()) {
            String obj = (String) i.next();
            // Removes only the first case-insensitive match. The break is needed because the
            // key-set iterator fails on its next call after the table changes.
            if (obj.equalsIgnoreCase(pName)) {
                inventories.remove(obj);
                break;
            }
        }
    }
}
