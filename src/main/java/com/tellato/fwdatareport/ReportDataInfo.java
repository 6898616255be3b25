/*
 * Mutable record for one report event, where the key chooses which other fields HttpThread sends.
 * Strings default to empty and ints to zero, so a record with only its key set, as for userReg,
 * holds no nulls.
 */
package com.tellato.fwdatareport;

public class ReportDataInfo {
	/**
	 * An unset key stays empty, so it is sent under the empty key with only the common fields.
	 */
	private String _key = "";
	private String _shopName = "";
	private int _shopPrice = 0;
	private String _status = "";
	private String _billNo = "";
	private int _level = 0;
	private int _levelStatus = 0;
	private int _costGold = 0;
	private int _currGold = 0;
	/**
	 * Read by both the userPay and userCostGold branches.
	 */
	private int _scene = 0;
	
	public void setKey(String key){
		_key = key;
	}
	
	public String getKey(){
		return _key;
	}
	
	public void setBillNo(String billNo){
		_billNo = billNo;
	}
	
	public String getBillNo(){
		return _billNo;
	}
	
	public void setStatus(String status){
		_status = status;
	}
	
	public String getStatus(){
		return _status;
	}
	
	public void setLevel(int level){
		_level = level;
	}
	
	public int getLevel(){
		return _level;
	}
	
	public void setLevelStatus(int levelStatus){
		_levelStatus = levelStatus;
	}
	
	public int getLevelStatus(){
		return _levelStatus;
	}
	
	public void setScene(int scene){
		_scene = scene;
	}
	
	public int getScene(){
		return _scene;
	}
	
	public void setCostGold(int costGold){
		_costGold = costGold;
	}
	
	public int getCostGold(){
		return _costGold;
	}
	
	public void setCurrGold(int currGold){
		_currGold = currGold;
	}
	
	public int getCurrGold(){
		return _currGold;
	}
	
	public void setShopName(String shopName){
		_shopName = shopName;
	}
	
	public String getShopName(){
		return _shopName;
	}
	
	public void setShopPrice(int shopPrice){
		_shopPrice = shopPrice;
	}
	
	public int getShopPrice(){
		return _shopPrice;
	}
}
