/*
 * Sends a payment proof image for an order with Ion as a multipart request to the URL that
 * OrderHelper provides. The request carries the keyword, the order ID, empty bank, name and price
 * fields, and the image file as "pict". On completion, a failure is logged and shown in an alert
 * dialog, while a success is logged and reported through buyerReceiptInterface.
 */
package com.selroren.boleci.transport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.selroren.transport.OrderHelper;

import java.io.File;

public class HTTPBuyerReceipt {
	private static final String keyword = "konfirmasibuktibayar";
	final JsonObject poJson = new JsonObject();

	public static void sendReceipt(final Context context,
								   String imagePath, String orderId,
								   final buyerReceiptInterface callback) {

		OrderHelper orderHelper = new OrderHelper(null);
		final File pictFile = new File(imagePath);

		Builders.Any.M mPO = Ion.with(context).load(orderHelper.getURL()).setMultipartParameter("keyword", keyword)
				.setMultipartParameter("order_id", orderId).setMultipartParameter("bank", "")
				.setMultipartParameter("nama", "").setMultipartParameter("harga", "").setMultipartFile("pict", pictFile);

		mPO.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

			@Override
			public void onCompleted(Exception e, JsonObject result) {

				// The callback runs only on success; after a failure the caller is not notified,
				// and only the dialog appears.
				if (e != null) {

					Log.d("poUpload", "gagal upload");
					Log.d("poUpload", e.toString());
					errorHttpDialog(context);
				} else {
					Log.d("poUpload", result.toString());
					callback.receiptCallback();
				}
			}
		});

	}

	private static void errorHttpDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("getPO Gagal");
		builder.setMessage("HTTP gagal");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Implemented by callers that need to act once the upload has succeeded.
	 */
	public interface buyerReceiptInterface {

		public void receiptCallback();

	}
}
