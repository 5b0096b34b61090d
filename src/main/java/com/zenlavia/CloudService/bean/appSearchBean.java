/*
 * Holds the parameters of an app search query. The time and weight bounds carry their direction in
 * the sign: positive means after or more than, negative means before or less than, and both
 * default to 0.
 */
package com.zenlavia.CloudService.bean;

import java.io.Serializable;
import java.util.Date;

public class appSearchBean implements Serializable{
	public static String asc="asc";
	public static String desc="desc";
	private String appid=null;
	private String appname=null;
	private String keywords=null;
	private long starttime=0;
	private long endtime=0;
	private String t_order=null;
	private int weight=0;
	private String w_order=null;
	private int pagenum=10;
	private int page=0;
	/**
	 * Stores seconds since the epoch, negated for "before"; for example, a Date of 1,000,000 ms
	 * stores -1000.
	 */
	public void BeforeStartTime(Date time){
		starttime=-(int)(time.getTime()/1000);
	}
	public void AfterStartTime(Date time){
		starttime=(int)(time.getTime()/1000);
	}
	public void BeforeEndTime(Date time){
		endtime=-(int)(time.getTime()/1000);
	} 
	public void AfterEndTime(Date time){
		endtime=(int)(time.getTime()/1000);
	}
	/**
	 * Math.abs makes the sign depend only on the method chosen, so 5 and -5 both store 5.
	 */
	public void MoreThanWeight(int weight){
		this.weight=Math.abs(weight);
	}
	public void LessthanWeight(int weight){
		this.weight=-Math.abs(weight);
	}
	public void BindTime_ASC(){
		t_order=asc;
	}
	public void BindTime_DESC(){
		t_order=desc;
	}
	public void weight_ASC(){
		w_order=asc;
	}
	public void weight_DESC(){
		w_order=desc;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getPagenum() {
		return pagenum;
	}
	/**
	 * Caps the page size at 30, so 50 becomes 30; values of 30 or less, including zero and
	 * negatives, are stored unchanged.
	 */
	public void setPagenum(int pagenum) {
		if(pagenum>30){
			pagenum=30;
		}
		this.pagenum = pagenum;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	} 
}
