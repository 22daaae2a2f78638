/*
 * Runs one form-encoded POST on a background thread and reports the outcome to a UiHandler. The
 * handler passed to execute supplies the URL, user agent and parameter pairs. doInBackground
 * stores either the body bytes or the exception in fields, which onPostExecute reads on the UI
 * thread. A JSON reply with status 1 goes raw to the handler's handle method; any other outcome is
 * reported to the UiHandler, when one is set, as an error, and cancellation as a cancel event.
 */
package com.selroren.transport;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpTransport extends AsyncTask<HttpTransportHandler, Integer, byte[]> {
	
	protected HttpTransportHandler iTransportHandler;
	private UiHandler iUiHandler;
	private Exception iError;
	private HttpURLConnection connection;

	public static final String STARTING = "Loading...";
	public static final String ERROR_CONNECTION = "Gangguan koneksi internet, silahkan cek koneksi internet anda dan coba kembali";
	public static final String ERROR_SERVER = "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti";

	/**
	 * Milliseconds, so 50 seconds; it is applied only as the connect timeout, and no read timeout
	 * is set here.
	 */
	private static final int TIME_OUT = 50000;
	
	public HttpTransport(UiHandler aHandler){
		iUiHandler = aHandler;
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		if(iUiHandler != null){
			iUiHandler.onChange(UiHandler.Type.start, STARTING);	
		}		
	}
	
	@SuppressLint("LongLogTag") @Override
	protected byte[] doInBackground(HttpTransportHandler... aTransportHandler) {
		
		iError = null;
		iTransportHandler = aTransportHandler[0];		
		
		StringBuffer lBuff = new StringBuffer();
		InputStream lIS = null;
		byte[] lRet = null;
		
		
		try{
			Log.d("HTTP TRANSPORT - URL",iTransportHandler.getUrl());
			Log.d("HTTP TRANSPORT - USER AGENT",iTransportHandler.getUserAgent()+"");
			
			StringBuilder lStdParam = new StringBuilder();
			
			String[][] param = iTransportHandler.getParam();
			boolean first = true;
			// Pairs with a null key or value, such as slots the handler never set, are skipped;
			// the rest are URL-encoded and joined with '&', so {"a","1"},{null,"x"},{"b","2 3"}
			// gives a=1&b=2+3.
			for(String[] pps : param){
				if(pps[0]!=null && pps[1]!=null){
					if(first){						
						first = false;
					}else{
						lStdParam.append("&");						
					}	
					lStdParam.append(URLEncoder.encode(pps[0], "UTF-8"));
					lStdParam.append("=");
					lStdParam.append(URLEncoder.encode(pps[1], "UTF-8"));
					
					Log.d("HTTP TRANSPORT - "+pps[0],pps[1]);
				}
			}
			
			//connect					
			setUrlConnection(null,iTransportHandler);				
			
			//now we write our params to outputstream
			OutputStream os = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
			writer.write(lStdParam.toString());
			writer.flush();
			writer.close();							
				
			Log.d("HTTPTRANSPORT","START EXEC");
			connection.connect();
			lIS = connection.getInputStream();									
			Log.d("HTTPTRANSPORT","START DONE");
			
			int lResponseInt = connection.getResponseCode();
			String lResponse = connection.getResponseMessage();
			
			Log.d("HTTPTRANSPORT","1");
			Log.d("HTTPTRANSPORT",lResponseInt+" - "+lResponse);
			
			// getInputStream above throws for codes of 400 and up, so those reach the catch; this
			// branch turns any other non-200 code, such as 201, into an HttpException.
			if(lResponseInt!=HttpURLConnection.HTTP_OK){
				
				Log.d("HTTPTRANSPORT",lResponseInt+" - "+lResponse);
				
				iError = new HttpException(lResponseInt, 
						ERROR_SERVER, lResponse);
				return null;
			}			
							
			BufferedReader reader = new BufferedReader(new InputStreamReader(lIS));
			String line = null;				
			// readLine drops line terminators, so a multi-line body is joined into one line before
			// becoming bytes.
			while ((line = reader.readLine()) != null) {
				lBuff.append(line);
			}			
			lRet = lBuff.toString().getBytes();
			reader.close();
			Log.d("HTTPTRANSPORT", "buffreader = "+ lBuff.toString());
            
		}catch (Exception e) {
			
			// The failure is kept for onPostExecute instead of being thrown, and lRet stays null.
			iError = e;
		}finally{
			try{
				connection.disconnect();
			}catch (Exception e) {
				e.printStackTrace();
			}			
		}
					
		return lRet;
	}
	
	/**
	 * Opens a POST connection to urlToCon, or to the handler's URL when it is null, and stores it
	 * in the shared connection field with output enabled for the body.
	 */
	private void setUrlConnection(URL urlToCon, HttpTransportHandler aTransportHandler) throws IOException {
		URL url;
		if(urlToCon==null)
			url = new URL(aTransportHandler.getUrl());
		else url = urlToCon;

		connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("User-Agent",aTransportHandler.getUserAgent());
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(TIME_OUT);
		connection.setDoInput(true);
		connection.setDoOutput(true);

	}
	
	@Override
	protected void onCancelled() {
		
		super.onCancelled();
		onCancelledTask();
	} 
	
	@Override
	protected void onCancelled(byte[] arg0) {
		
		super.onCancelled(arg0);
		onCancelledTask();
	}
	
	/**
	 * Closes the connection doInBackground may still be using, then reports a cancel event with no
	 * extra.
	 */
	private void onCancelledTask(){
		
		if(connection!=null)
			connection.disconnect();
		
		if(iUiHandler != null){
			
			iUiHandler.onChange(UiHandler.Type.cancel, null);
		}
		
		Log.d("HTTPTRANSPORT","CANCELED");
	}
	
	@Override
	protected void onPostExecute(byte[] aResult) {
		
		// Only an HttpException reaches the UiHandler as it is; any other stored failure is
		// replaced by the generic connection-error message.
		if(iError != null){
			
			iError.printStackTrace();
			
			if(iUiHandler != null){
				
				if(iError instanceof HttpException){								
					iUiHandler.onChange(UiHandler.Type.error, iError);					
				}else{
					
					iUiHandler.onChange(UiHandler.Type.error, new Exception(ERROR_CONNECTION));
				}
			}
			
			return;
		}
		
		String str = new String(aResult);
		Log.d("azzz", str + " && " + aResult);
		
		
		try{
			JSONObject json = new JSONObject(str);
			Log.d("azzz",""+ json);
			// A body that isn't JSON, lacks "status", or has a status other than 1 and no
			// "message" throws here or below and is reported as ERROR_SERVER by the catch.
			boolean lSuccess = json.getInt("status") == 1;
			
			
			if(lSuccess && iTransportHandler != null){
				
				// The handler gets the original bytes, not the parsed object, and its return value
				// is not used.
				iTransportHandler.handle(aResult);
			}else{
				
				String msg = json.getString("message");				
				if(iUiHandler != null){
					iUiHandler.onChange(UiHandler.Type.error, new ServerException(msg));
				}
				
				Log.d("HTTPTRANSPORT","ERROR MESSAGE: "+msg);				
			}		
		}catch (Exception e) {
			
			e.printStackTrace();
			Log.d("HTTPTRANSPORT","JSON ERROR");
			if(iUiHandler != null){
				iUiHandler.onChange(UiHandler.Type.error, new Exception(ERROR_SERVER));
			}
		}
	}
	
}
