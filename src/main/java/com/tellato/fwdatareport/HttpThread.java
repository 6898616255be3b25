/*
 * Runnable that serialises one ReportDataInfo to JSON on a worker thread and submits it under the
 * record's key. Common fields are read back from ReportInterface's static state, so init must have
 * run first; extra fields depend on the key (userPay, userLevel, userCostGold), and any other key
 * such as userReg sends only the common fields.
 */
package com.tellato.fwdatareport;

import org.json.JSONObject;

public class HttpThread implements Runnable {
	/**
	 * Must be set before run; if left null, run submits nothing.
	 */
	private ReportDataInfo _dataInfo = null;
	
	public void setDataInfo(ReportDataInfo dataInfo){
		_dataInfo = dataInfo;
	}

	@Override
	public void run(){
		try {
			if(_dataInfo != null){
				JSONObject json  = new JSONObject();
				json.put("uid", ReportInterface.getUserId());
				json.put("cid", ReportInterface.getUserChannelId());
				json.put("pvd", ReportInterface.getUserPVD());
				json.put("imei", ReportInterface.getIMEI());
				json.put("ver", ReportInterface.getGameVersion());
				json.put("gameId", ReportInterface.getGameId());
				json.put("paySDK", ReportInterface.getPaySDK());
				if(_dataInfo.getKey().equals("userPay")){
					json.put("scene", _dataInfo.getScene());
					json.put("shopName", _dataInfo.getShopName());
					json.put("price", _dataInfo.getShopPrice());
					json.put("status", _dataInfo.getStatus());
					json.put("billNo", _dataInfo.getBillNo());
				}else if(_dataInfo.getKey().equals("userLevel")){
					// Level and status go out as strings, while price in the userPay branch stays
					// an int.
					json.put("level", String.valueOf(_dataInfo.getLevel()));
					json.put("status", String.valueOf(_dataInfo.getLevelStatus()));
				}else if(_dataInfo.getKey().equals("userCostGold")){
					json.put("costGold", String.valueOf(_dataInfo.getCostGold()));
					json.put("currGold", String.valueOf(_dataInfo.getCurrGold()));
					json.put("scene", _dataInfo.getScene());
				}
				ReportInterface.getHttp().httpSubmit(_dataInfo.getKey(), json.toString());
			}
		} catch (Exception e) {
			// Any failure, including a null HttpSend after onDestroy, is printed and the report is
			// dropped.
			e.printStackTrace();
		}
	}
}
