/*
 * Downloads the master data in one multipart request, saves the whole "data" object as a string in
 * MasterStorage, and copies two of its parts into local SQL tables through BoleciUtilSqlHelper.
 * Each object in the "satuan" array becomes a BoleciUtil passed to InsertSatuan. In the "kategori"
 * array, only entries whose nama_kategori is "Pakaian" are read, and each of their sub_kategori
 * entries goes to InsertCategory under the fixed name "bolecicategory". masterDataCallback runs
 * after both loops finish; a status other than "1" calls empty, and a transport error calls
 * failConnection.
 */
package com.selroren.boleci.transportion;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.MasterStorage;
import com.selroren.transport.WsHelper;

public class IONMasterData {

    private static final String keyword="master";
    /**
     * Log tag shared by every log line of the request.
     */
    private static final String tag="http-master";

    public interface masterDataInterface{
        void masterDataCallback();
        void failConnection();
        void empty();
    }

    public static void masterData(final Context context,
                                  final masterDataInterface dataInterface){
        WsHelper helper=new WsHelper(null);

        // The timeout is 1000 * 60 * 60 = 3,600,000 ms, one hour.
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(1000*60*60)
                .setMultipartParameter("keyword",keyword)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e!=null){
                            Log.d(tag,"gagal master");
                            Log.d(tag,e.toString());
                            dataInterface.failConnection();

                        }else{

                            Log.d(tag,result.toString());

                            if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")){
                                JsonObject object=result.getAsJsonObject("data");


                                Log.d(tag,object.toString());


                                // The raw data is saved before any row is inserted, so it stays
                                // stored even if a later step throws before masterDataCallback.
                                MasterStorage.getStorage(context).setData(object.toString());
                                JsonArray jsonArray=object.getAsJsonArray("satuan");
                                // The helper is created on the first row and shared by both loops,
                                // so none is built when neither array yields a row.
                                BoleciUtilSqlHelper boleciUtilSqlHelper = null;
                                for (int a=0;a<jsonArray.size();a++){
                                    JsonObject jsonObject=jsonArray.get(a).getAsJsonObject();
                                    if (jsonObject!=null){
                                        // Each field starts as an empty string, so a key missing
                                        // from the element is stored as "" and does not stop the
                                        // row.
                                        String satuan="";
                                        String id="";
                                        String parent="";
                                        if (jsonObject.get("nama_satuan")!=null){
                                            satuan=jsonObject.get("nama_satuan").getAsString();

                                        }



                                        if (jsonObject.get("satuan_id")!=null){
                                            id=jsonObject.get("satuan_id").getAsString();

                                        }


                                        if (jsonObject.get("parent")!=null){
                                            parent = jsonObject.get("parent").getAsString();

                                        }



                                        if (satuan!=null){
                                            // For example, with three satuan elements the helper
                                            // is built once, at the first, and that instance
                                            // serves the rest and the category loop.
                                            if (boleciUtilSqlHelper == null){
                                                boleciUtilSqlHelper = new BoleciUtilSqlHelper(context);
                                            }

                                            BoleciUtil boleciUtil=new BoleciUtil();
                                            boleciUtil.setIDUtil(id);
                                            boleciUtil.setDescriptionUtil(satuan);
                                            boleciUtil.setIDParent(parent);

                                            // One insert runs per element, in array order.
                                            boleciUtilSqlHelper.InsertSatuan(boleciUtil);
                                        }





                                    }
                                }


                                JsonArray jsonArray1=object.getAsJsonArray("kategori");

                                // Without a "kategori" array no categories are inserted, and
                                // masterDataCallback still runs.
                                if (jsonArray1!=null){

                                    for (int a=0;a<jsonArray1.size();a++){
                                        JsonObject jsonObject=jsonArray1.get(a).getAsJsonObject();
                                            if (jsonObject!=null){

                                                // The name must match "Pakaian" exactly, case
                                                // included; every other category and its sub entries
                                                // are skipped.
                                                if (jsonObject.get("nama_kategori")!=null && jsonObject.get("nama_kategori").getAsString().equals("Pakaian")){

                                                    JsonArray array1=jsonObject.get("sub_kategori").getAsJsonArray();
                                                    if (array1!=null){
                                                        for (int b=0;b<array1.size();b++){
                                                            JsonObject object1=array1.get(b).getAsJsonObject();

                                                            if (object1!=null){
                                                                String sub="";
                                                                String id="";
                                                                // As with satuan, a missing nama_sub or
                                                                // subkategori_id is stored as an empty string.
                                                                if (object1.get("nama_sub")!=null){
                                                                    sub=object1.get("nama_sub").getAsString();

                                                                }



                                                                if (object1.get("subkategori_id")!=null){
                                                                    id=object1.get("subkategori_id").getAsString();

                                                                }

                                                                if (boleciUtilSqlHelper==null){
                                                                    boleciUtilSqlHelper=new BoleciUtilSqlHelper(context);
                                                                }

                                                                BoleciUtil boleciUtil=new BoleciUtil();
                                                                boleciUtil.setIDUtil(id);
                                                                boleciUtil.setDescriptionUtil(sub);

                                                                // All sub entries share this one fixed category
                                                                // name.
                                                                String categoryName="bolecicategory";

                                                                boleciUtilSqlHelper.InsertCategory(categoryName,boleciUtil);
                                                            }


                                                        }

                                                    }



                                                }

                                        }
                                    }

                                }

                                // Reached only after every insert above has returned.
                                dataInterface.masterDataCallback();

                            }else{
                                Log.d(tag,"status 0");
                                // A status other than "1" skips both the storage and the tables.
                                dataInterface.empty();
                            }

                        }
                    }
                });
    }
}
