/*
 * Handles the "master" response. It stores the whole data object through MasterStorage, then
 * inserts rows through BoleciUtilSqlHelper: one for each unit in the "satuan" array, and one for
 * each sub-category of the category named "Pakaian". The helper is created on first insert and
 * kept in a field. Any exception stops processing, is logged, and makes handle return false; this
 * includes a missing key read with getJSONObject or getJSONArray. The UiHandler gets the raw body
 * as a string only after both arrays are done.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.MasterStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPMasterData extends HTTPTransportBoleciHandler {

    private static final String TAG = "HTTPMasterData";

    /**
     * Created lazily by the first insert in handle and reused by every later insert.
     */
    private BoleciUtilSqlHelper utilSqlHelper;


    public HTTPMasterData(Context context, UiHandler uiHandler) {
        // Passes the "master" keyword with 0 as the count argument; no setParam calls follow.
        super(context, "master", 0, uiHandler);
    }


    @Override
    public boolean handle(byte[] data) {

        try {
            JSONObject obj = new JSONObject(new String(data));
            Log.d("master",""+obj.toString());
            JSONObject json = obj.getJSONObject("data");

            // Called before either array is read, so a later parse failure still leaves this call
            // made.
            MasterStorage.getStorage(getContext()).setData(json.toString());

            JSONArray bioData = json.getJSONArray("satuan");
            for (int i =0; i< bioData.length();i++){
                JSONObject objSatuan = bioData.optJSONObject(i);
                if(objSatuan != null) {
                    String satuanName = objSatuan.optString("nama_satuan");
                    String satuanId = objSatuan.optString("satuan_id");
                    String parentId = objSatuan.optString("parent");

                    // optString returns "" rather than null for a missing key, so this check
                    // passes for every object. A unit with no name is inserted with an empty
                    // description.
                    if(satuanName != null) {
                        if(utilSqlHelper == null)
                            utilSqlHelper = new BoleciUtilSqlHelper(getContext());

                        BoleciUtil boleciUtil = new BoleciUtil();
                        boleciUtil.setIDUtil(satuanId);
                        boleciUtil.setDescriptionUtil(satuanName);
                        boleciUtil.setIDParent(parentId);

                        utilSqlHelper.InsertSatuan(boleciUtil);

                    }
                }
            }

            JSONArray kategori = json.getJSONArray("kategori");
            for (int i =0; i < kategori.length();i++){
                JSONObject kategoriobj = kategori.optJSONObject(i);
                if(kategoriobj != null){
                    String kategoriName = kategoriobj.optString("nama_kategori");
                    // Only the category named exactly "Pakaian" is expanded. Its "sub_kategori"
                    // array must exist, or getJSONArray throws and handle returns false.
                    if(kategoriName.equals("Pakaian")){
                        JSONArray subkategori = kategoriobj.getJSONArray("sub_kategori");
                        for(int y =0; y < subkategori.length();y++){
                            JSONObject subkategoriobj = subkategori.optJSONObject(y);
                            if(subkategoriobj != null){
                                String subKategoriName = subkategoriobj.optString("nama_sub");
                                String subKategoriId = subkategoriobj.optString("subkategori_id");

                                if(utilSqlHelper == null)
                                    utilSqlHelper = new BoleciUtilSqlHelper(getContext());

                                BoleciUtil boleciUtil = new BoleciUtil();
                                boleciUtil.setIDUtil(subKategoriId);
                                boleciUtil.setDescriptionUtil(subKategoriName);

                                // Sub-categories are passed with the "bolecicategory" name and no
                                // parent id.
                                utilSqlHelper.InsertCategory("bolecicategory",boleciUtil);
                            }
                        }

                    }
                }
            }

            if (getUiHandler() != null)
                getUiHandler().onChange(UiHandler.Type.success, new String(data));

            return true;
        } catch (Exception e) {
            Log.e(TAG, "handle - Exception");
            e.printStackTrace();
        }

        return false;
    }

}
