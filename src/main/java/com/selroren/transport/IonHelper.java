/*
 * Holds a service path and single-valued parameters; subclasses supply the base URL that getURL
 * prefixes.
 */
package com.selroren.transport;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class IonHelper {
	
	private String serviceURL;
	private HashMap<String, List<String>> params;

	public IonHelper(String serviceURL) {
		params = new HashMap<String, List<String>>();
		this.serviceURL = serviceURL;
	}

    public String getURL(){
        String url = getBaseURL();
        // Plain concatenation with no separator added, so the path must bring its own slash; a
        // null or empty path yields the base URL alone.
        if (serviceURL != null && !serviceURL.isEmpty()){
            url += serviceURL;
        }
        return url;
    }
	
	public abstract String getBaseURL();
	
	public void addParam(String key, Object value){
		// Putting an existing key replaces its earlier value.
		params.put(key, Collections.singletonList(String.valueOf(value)));
	}
	
	public HashMap<String, List<String>> getParams(){
		return params;
	}

}
