/*
 * Stores shop products received as JSON in the local SQLite helpers, and turns single Gson objects
 * into product models. saveToLocal runs on an AsyncTask and goes through each object entry that
 * CheckIsEditAvailable does not flag. For each one it fills a BoleciProductNew field by field,
 * stores one price row per hargamultiple entry, replaces the item's multiple-image rows and
 * inserts the product. When all entries are done it calls onFinishSave on the main thread.
 * getProductToModel does the same field mapping for one Gson object on the calling thread and
 * writes its price rows, but returns the model instead of inserting it; both methods draw price
 * ids from PRICE_SEQ.
 */
package com.selroren.boleci.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroren.boleci.data.BoleciMultipleImage;
import com.selroren.boleci.data.BoleciProductNew;
import com.selroren.boleci.data.BoleciProductPrice;
import com.selroren.boleci.sql.BoleciProductImageSqlHelper;
import com.selroren.boleci.sql.BoleciProductSqlHelperNew;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineShopSaveLocal {
    /**
     * Callback that onPostExecute runs on the main thread once every entry of the array has been
     * processed.
     */
    public interface SaveToLocalInterface{
        public void onFinishSave();
    }

    /**
     * Running number shared by both methods for building price ids; getAndIncrement gives each
     * call its own value even when the background task and another thread draw at the same moment.
     */
    private static final AtomicInteger PRICE_SEQ = new AtomicInteger();

    /**
     * Returns at once while the work runs on a background thread. stli, which may be null, is
     * passed through execute so that onPostExecute can reach it. The JSON array is read later from
     * that thread, so the caller should not change it while the task runs.
     */
    public static void saveToLocal(final Context context, final JSONArray jsonArray, SaveToLocalInterface stli){
        new AsyncTask<SaveToLocalInterface, Void, Void>() {
            private BoleciProductSqlHelperNew sqlHelper;
            private BoleciProductImageSqlHelper sqlHelperimage;
            private BoleciUtilSqlHelper utilSqlHelper;
            private SaveToLocalInterface stli;

            {
                // The three helpers are built when the task object is created, on the calling
                // thread, from the captured context.
                sqlHelper = new BoleciProductSqlHelperNew(context);
                sqlHelperimage = new BoleciProductImageSqlHelper(context);
                utilSqlHelper = new BoleciUtilSqlHelper(context);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(SaveToLocalInterface... voids) {
                // Kept in a field because onPostExecute receives only the result. AsyncTask makes
                // this write visible to onPostExecute on the main thread.
                stli = voids[0];

                if(sqlHelper==null){
                    sqlHelper = new BoleciProductSqlHelperNew(context);
                }
                ArrayList<BoleciMultipleImage> listpictarr = new ArrayList<>();

                // optJSONObject gives null for entries that are not JSON objects, and the check
                // below skips them.
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject object =  jsonArray.optJSONObject(i);
                    if(object!=null){
                        // Items for which CheckIsEditAvailable returns true are skipped whole: no
                        // price, image or product row is written for them.
                        if(!sqlHelper.CheckIsEditAvailable(object.optString("item_id"))){
                            BoleciProductNew newProd = new BoleciProductNew();
                            String productId = object.optString("item_id");
                            String productName = object.optString("nama");
                            String productPrice = object.optString("harga");
                            String productDesc = object.optString("desc");
                            String productShopId = object.optString("shop_id");
                            String productSubCategoryId =object.optString("subcategory_id");
                            String productQty =  object.optString("jumlah");
                            String productCreatedDate = object.optString("create_date");
                            String productModifiedDate = object.optString("modified_date");
                            String productMinimumPembelian =object.optString("min_jumlah");
                            String productMinimumSatuanId = object.optString("min_satuan");
                            String productIsSold = object.optString("is_sold");
                            String productIsPremium = object.optString("is_premium");
                            String productOtherSTAtus = object.optString("is_hideharga");
                            String productPriceMulti = object.optString("hargamultiple");
                            // jumlah fills both the quantity and the available stock, and
                            // min_jumlah fills both the minimum purchase and productBoleci.
                            String productAvalailableStock =  object.optString("jumlah");
                            String productBoleci = object.optString("min_jumlah");
                            String productCode = object.optString("item_code");
                            String productWeight = object.optString("weight");
                            String productIsNew = object.optString("is_new");

                            // Each setter is called only when the lookup returned a non-null
                            // value; otherwise the model field keeps whatever the new object
                            // starts with.
                            if(productId!=null){
                                newProd.setProductId(productId);
                            }


                            if(productName!=null){
                                newProd.setProductName(productName);
                            }


                            if(productPrice!=null){
                                newProd.setProductPrice(productPrice);
                            }


                            if(productDesc!=null){
                                newProd.setProductDesc(productDesc);
                            }


                            if(productShopId!=null){
                                newProd.setProductShopId(productShopId);
                            }


                            if(productSubCategoryId!=null){
                                newProd.setProductSubCategoryId(productSubCategoryId);
                            }


                            if(productQty!=null){
                                newProd.setProductQty(productQty);
                            }


                            if(productCreatedDate!=null){
                                newProd.setProductCreatedDate(productCreatedDate);
                            }


                            if(productModifiedDate!=null){
                                newProd.setProductModifiedDate(productModifiedDate);
                            }


                            if(productMinimumPembelian!=null){
                                newProd.setProductMinimumPembelian(productMinimumPembelian);
                            }


                            if(productMinimumSatuanId!=null){
                                newProd.setProductMinimumSatuanId(productMinimumSatuanId);
                            }


                            if(productIsSold!=null){
                                newProd.setProductIsSold(productIsSold);
                            }


                            // A non-empty hargamultiple replaces the price set above with the
                            // whole multi-price string. Each of its entries becomes a price row,
                            // and these rows are inserted before the product row itself.
                            if(productPriceMulti!=null){
                                if(!productPriceMulti.isEmpty()){
                                    newProd.setProductPrice(productPriceMulti);
                                    Log.d("setProductPriceMulti","setProductPriceMulti = "+productPriceMulti);
                                    // entries separated by ';', each "price,unitId"
                                    String[] explodePrice =  productPriceMulti.split(";");
                                    // For "5000,2;4500,3" this loop inserts two rows: price 5000
                                    // with unit id 2, and price 4500 with unit id 3, each with
                                    // JumlahSatuan "1". An entry with no comma keeps only its
                                    // price and leaves the unit id and description unset.
                                    for(int k=0; k<explodePrice.length; k++){
                                        Log.d("displayownshop","explodePrice1 "+k+" "+explodePrice[k]);
                                        String[] explodePriceDetail = explodePrice[k].split(",");

                                        BoleciProductPrice Prod_Price = new BoleciProductPrice();
                                        // The id is epoch seconds with a class-wide running number
                                        // appended as text, e.g. 1700000000 and 2 give
                                        // "17000000002", so ids stay distinct within the process.
                                        Prod_Price.setPriceId(String.valueOf(System.currentTimeMillis()/1000)+PRICE_SEQ.getAndIncrement());
                                        Prod_Price.setItemId(productId);
                                        Prod_Price.setProductPrice(explodePriceDetail[0]);
                                        Prod_Price.setJumlahSatuan("1");
                                        if(explodePriceDetail.length > 1){
                                            Prod_Price.setSatuanId(explodePriceDetail[1]);
                                            // The description is looked up through utilSqlHelper
                                            // by the unit id, once per entry.
                                            Prod_Price.setSatuanDesc(utilSqlHelper.getSatuanDesc(explodePriceDetail[1]));
                                        }

                                        sqlHelper.InsertPrice(Prod_Price);
                                    }
                                }
                            }


                            if(productAvalailableStock!=null){
                                newProd.setProductAvailableStock(productAvalailableStock);
                            }


                            if(productBoleci!=null){
                                newProd.setProductBoleci(productBoleci);
                            }


                            if(productCode!=null){
                                newProd.setProductCode(productCode);
                            }


                            if(productIsPremium!=null){
                                newProd.setProductIsPremium(productIsPremium);
                            }

                            // These values are set the same way for every saved product, whatever
                            // the JSON holds; only is_hideharga can change the other status.
                            newProd.setProductImageLocalPath("");
                            newProd.setProductIsSend("1");
                            newProd.setProductIsDelete("0");
                            newProd.setProductOtherStatus(
                                    productOtherSTAtus!=null? productOtherSTAtus : "0"
                            );

                            if(productWeight!=null){
                                newProd.setProductWeight(productWeight);
                            }

                            if(productIsNew!=null){
                                newProd.setProductIsNew(productIsNew);
                            }


                            // The single listpict object supplies the large and thumbnail URLs; an
                            // absent or empty object leaves both unset.
                            JSONObject listPictObj = object.optJSONObject("listpict");
                            if(listPictObj!=null){
                                if(listPictObj.length()>0){
                                    String productLargeUrl = listPictObj.optString("path");
                                    if(productLargeUrl!=null){
                                        newProd.setProductLargeUrl(productLargeUrl);
                                    }

                                    String productThumbUrl = listPictObj.optString("thumb_path");
                                    if(productThumbUrl!=null){
                                        newProd.setProductImageUrl(productThumbUrl);
                                    }

                                }
                            }


                            ArrayList<BoleciMultipleImage> listpictarrlist = new ArrayList<BoleciMultipleImage>();

                            Log.d("ITEMID", "ITEMID"+productId);

                            BoleciMultipleImage item_images = new BoleciMultipleImage();
                            try {

                                // getJSONArray throws when listpict_multiple is absent or is not
                                // an array. The catch then skips the delete as well, so the item's
                                // existing image rows are kept.
                                JSONArray listPictArr = object.getJSONArray("listpict_multiple");
                                // Rows stored under this product's item_id are deleted before the
                                // response's pictures are inserted, so the old and new sets are
                                // not mixed for that id.
                                sqlHelperimage.getWritableDatabase().delete("bolecimultipleimage", "ItemId = ?", new String[]{productId});


                                if(listPictArr!=null){
                                    for(int j=0; j<listPictArr.length(); j++){
                                        BoleciMultipleImage item = new BoleciMultipleImage();
                                        JSONObject multipleImgObjet = listPictArr.optJSONObject(j);
                                        String pic_item_id = multipleImgObjet.optString("item_id");
                                        String pic_id = multipleImgObjet.optString("pict_id");
                                        String pic_multiple_id = multipleImgObjet.optString("multiple_pict_id");
                                        String pic_largePath = multipleImgObjet.optString("path");
                                        String pic_localPath = multipleImgObjet.optString("thumb_path");
                                        // Each image row takes item_id from its own entry, while
                                        // the delete above uses the product's id.
                                        item.setItemId(pic_item_id);
                                        item.setImageId(pic_id);
                                        item.setMultipleId(pic_multiple_id);
                                        item.setImageUrl(pic_largePath);
                                        item.setLocalPath(pic_localPath);
                                        Log.d("DATA","ISINYA : " + listpictarrlist.toString());
                                        sqlHelperimage.insertRecord(item);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(sqlHelper==null){
                                sqlHelper = new BoleciProductSqlHelperNew(context);
                            }
                            // The product row is written last, after its price and image rows.
                            sqlHelper.insertRecord(newProd);
                        }
                    }
                }
                // The task has no result value; completion is signalled only through the callback.
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A null callback is allowed, and the save then ends without notice.
                if(stli!=null){
                    stli.onFinishSave();
                }
                super.onPostExecute(aVoid);
            }
        }.execute(stli);
     }

     /**
      * Maps one Gson object to a product model on the calling thread, with a side effect:
      * hargamultiple entries are inserted as price rows at once. The product itself is not
      * inserted; that is left to the caller.
      */
     public static BoleciProductNew getProductToModel(Context context, JsonObject object){
        BoleciProductNew newProd = new BoleciProductNew();
        BoleciUtilSqlHelper utilSqlHelper = new BoleciUtilSqlHelper(context);
        BoleciProductSqlHelperNew sqlHelper = new BoleciProductSqlHelperNew(context);

        // JSON null values are dropped first, so they are treated like absent keys, which give
        // null and are skipped.
        object = withoutNulls(object);
        if(object.get("item_id")!=null){
            newProd.setProductId(object.get("item_id").getAsString());
        }


        if(object.get("nama")!=null){
            newProd.setProductName(object.get("nama").getAsString());
        }


        if(object.get("harga")!=null){
            newProd.setProductPrice(object.get("harga").getAsString());
        }


        if(object.get("desc")!=null){
            newProd.setProductDesc(object.get("desc").getAsString());
        }


        if(object.get("shop_id")!=null){
            newProd.setProductShopId(object.get("shop_id").getAsString());
        }


        if(object.get("subcategory_id")!=null){
            newProd.setProductSubCategoryId(object.get("subcategory_id").getAsString());
        }


        if(object.get("jumlah")!=null){
            newProd.setProductQty(object.get("jumlah").getAsString());
        }


        // Unlike saveToLocal, some absent keys get defaults: create_date becomes empty text, and
        // min_jumlah and min_satuan both become "1".
        if(object.get("create_date")!=null){
            newProd.setProductCreatedDate(object.get("create_date").getAsString());
        } else {
            newProd.setProductCreatedDate("");
        }


        if(object.get("modified_date")!=null){
            newProd.setProductModifiedDate(object.get("modified_date").getAsString());
        }


        if(object.get("min_jumlah")!=null){
            newProd.setProductMinimumPembelian(object.get("min_jumlah").getAsString());
        } else {
            newProd.setProductMinimumPembelian("1");
        }


        if(object.get("min_satuan")!=null){
            newProd.setProductMinimumSatuanId(object.get("min_satuan").getAsString());
        } else {
            newProd.setProductMinimumSatuanId("1");
        }


        if(object.get("is_sold")!=null){
            newProd.setProductIsSold(object.get("is_sold").getAsString());
        }


        // Parsed like the price string in saveToLocal, with the same overwrite of the price. Each
        // call with hargamultiple therefore adds price rows even if the returned model is later
        // discarded.
        if(object.get("hargamultiple")!=null){
            if(!object.get("hargamultiple").getAsString().isEmpty()){
                newProd.setProductPrice(object.get("hargamultiple").getAsString());
                // entries separated by ';', each "price,unitId"
                String[] explodePrice =  object.get("hargamultiple").getAsString().split(";");
                for(int k=0; k<explodePrice.length; k++){
                    String[] explodePriceDetail = explodePrice[k].split(",");

                    BoleciProductPrice Prod_Price = new BoleciProductPrice();
                    Prod_Price.setPriceId(String.valueOf(System.currentTimeMillis()/1000)+PRICE_SEQ.getAndIncrement());
                    Prod_Price.setItemId(object.get("item_id").getAsString());
                    Prod_Price.setProductPrice(explodePriceDetail[0]);
                    Prod_Price.setJumlahSatuan("1");
                    if(explodePriceDetail.length > 1){
                        Prod_Price.setSatuanId(explodePriceDetail[1]);
                        Prod_Price.setSatuanDesc(utilSqlHelper.getSatuanDesc(explodePriceDetail[1]));
                    }

                    sqlHelper.InsertPrice(Prod_Price);
                }
            }
        }


        // As in saveToLocal, jumlah also fills the available stock.
        if(object.get("jumlah")!=null){
            newProd.setProductAvailableStock(object.get("jumlah").getAsString());
        }


        // No default here: without min_jumlah this stays unset, even though the minimum purchase
        // became "1" above.
        if(object.get("min_jumlah")!=null){
            newProd.setProductBoleci(object.get("min_jumlah").getAsString());
        }


        if(object.get("item_code")!=null){
            newProd.setProductCode(object.get("item_code").getAsString());
        }


        if(object.get("is_premium")!=null){
            newProd.setProductIsPremium(object.get("is_premium").getAsString());
        }

        newProd.setProductImageLocalPath("");
        newProd.setProductIsSend("1");
        newProd.setProductIsDelete("0");
        // Defaults to "0" when is_hideharga is absent or was JSON null, since null entries were
        // removed at the start.
        newProd.setProductOtherStatus(
                object.get("is_hideharga")!=null? object.get("is_hideharga").getAsString() : "0"
        );

        if(object.get("weight")!=null){
            newProd.setProductWeight(object.get("weight").getAsString());
        }

        if(object.get("is_new")!=null){
            newProd.setProductIsNew(object.get("is_new").getAsString());
        }



        // A missing or non-object "listpict" gives null here and leaves both image URLs unset.
        JsonObject listPictObj = object.get("listpict")!=null && object.get("listpict").isJsonObject() ? object.get("listpict").getAsJsonObject() : null;
        if(listPictObj!=null){
            // An empty listpict object is ignored, so neither URL is set.
            if(listPictObj.entrySet().size()>0){
                String productLargeUrl = listPictObj.get("path").getAsString();
                if(productLargeUrl!=null){
                    newProd.setProductLargeUrl(productLargeUrl);
                }

                String productThumbUrl = listPictObj.get("thumb_path").getAsString();
                if(productThumbUrl!=null){
                    newProd.setProductImageUrl(productThumbUrl);
                }

            }
        }

        return newProd;
    }

    /**
     * Builds a new JsonObject with every entry whose value is not JSON null. The argument is left
     * unchanged, and the kept values are the same element instances.
     */
    private static JsonObject withoutNulls(JsonObject object){
        JsonObject copy = new JsonObject();
        for(Map.Entry<String, JsonElement> entry : object.entrySet()){
            if(!entry.getValue().isJsonNull()){
                copy.add(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }
}
