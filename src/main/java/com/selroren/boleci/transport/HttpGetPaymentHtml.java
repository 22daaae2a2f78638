/*
 * Asks the order endpoint for the payment data of one order and reports the outcome through the
 * getPayment callback. getPoPayment posts a JSON body with the "getpayment" keyword and the order
 * ID using Ion, which calls onCompleted asynchronously. A transport exception leads to
 * failConnection. A "status" of "1" leads to poCallback with the "data" array as JsonObjects. Any
 * other status leads to poEmpty.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.transport.OrderHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpGetPaymentHtml {

    private static final String KEYWORD = "getpayment";

  public static void  getPoPayment(final Context context ,String orderID , final getPayment callback){
      // OrderHelper is built here only to supply the URL to post to.
      OrderHelper orderHelper = new OrderHelper(null);
      final JsonObject poJson = new JsonObject();
      poJson.addProperty("keyword", KEYWORD);
      poJson.addProperty("order_id", orderID);

      Ion.with(context).
              load(orderHelper.getURL()).setJsonObjectBody(poJson).
              asJsonObject().
              setCallback(new FutureCallback<JsonObject>() {
                  @Override
                  public void onCompleted(Exception e, JsonObject result) {
					  if (e!=null){
						  //gagal koneksi
						  Log.d("payment", "gagal po");
						  Log.d("payment", e.toString());
						  Log.d("payment", poJson.toString());
						  callback.failConnection();
					  }else{
						  Log.d("paymentberhasil", result.toString());
						  Log.d("payment", poJson.toString());
						  String po = result.getAsJsonPrimitive("status").getAsString();
						  // trim lets " 1 " count as success too; "0" or any other text takes the
						  // empty branch.
						  if (po.trim().equals("1")){
							  String dataArray = result.getAsJsonArray("data").toString();
							  

							  // The TypeToken keeps ArrayList<JsonObject>, so Gson turns each
							  // array element into a JsonObject.
							  Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();

			            		final ArrayList<JsonObject> data;
								data = new Gson().fromJson(dataArray, type);

							  callback.poCallback(data);
						  }else{
							  //kosongan
							  Log.d("payment", "kosong");
							  callback.poEmpty();
						  }

					  }
                  }
              });

  }
  
  /**
   * getPoPayment calls at most one of these per request, from the Ion completion callback.
   */
  public interface getPayment{
	  public void failConnection();
	  public void poEmpty();
	  public void poCallback(ArrayList<JsonObject> data);
  }

}
