/*
 * Sends one blocking JSON POST per call and ignores the reply; the base address is read once, when
 * the sender is built.
 */
package com.tellato.fwdatareport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs one report's JSON to the "ReportUrl" meta-data address with the report's key appended.
 * It sends on the calling thread; HttpThread gives each report its own.
 */
public class HttpSend {
	private String _reportUrl = "";
	
	public HttpSend(){
		_reportUrl = ReportUtil.getMetaValue("ReportUrl");
	}
	
	public void httpSubmit(String key, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(_reportUrl + key).openConnection();
		try{
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Pushes the buffered body out and waits for the reply; the status is read but never
			// checked, so an error status throws nothing.
			conn.getResponseCode();
		}finally{
			conn.disconnect();
		}
	}
}
