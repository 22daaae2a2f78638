/*
 * Gives the base model this device's Android ID as the user agent and "boleci" as the application
 * name.
 */
package com.selroren.validation;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class SampleValidationModel extends SMValidationModel {

	private static String HW_ID ;

	public SampleValidationModel(Context context) {
		super(context);
	}

	@Override
	protected String getUserAgent(){
		 
		 // The static cache means the ID is looked up once per process and shared by every
		 // instance.
		 if(HW_ID==null){
			 HW_ID = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			 Log.d("Hardware Id Null jadi => ",HW_ID);
		 }else{
			 Log.d("Hardware Id not Null isinya => ",HW_ID);
		 }
		return HW_ID;
	}

	@Override
	protected String getApplicationName() {
		return "boleci";
	}
}
