/*
 * Generic server reply made of an int status code, a message string, optional paging counts and a
 * log list built on demand. Non-negative codes mean success and negative ones name a failure kind.
 * toString returns the message on success and the joined logs on failure. setStutes, setMsg,
 * addlog and clearlog return this, so those calls can be chained.
 */
package com.zenlavia.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 基类消息数据
 * <p>
 */
public class BaseMsg implements Serializable {

	/**
	 * 成功查询
	 */
	public static int suc_find = 1;
	/**
	 * 成功
	 */
	public static int suc = 0;
	/**
	 * 失败
	 */
	public static int error_fail = -1;
	/**
	 * 未登陆
	 */
	public static int error_no_Login = -2;
	/**
	 * 无权限
	 */
	public static int error_no_permission = -3;
	/**
	 * 非法输入
	 */
	public static int error_Illegal_input = -4;
	/**
	 * 文件不存在
	 */
	public static int error_file_NoFile = -5;
	/**
	 * IO流异常
	 */
	public static int error_file_IO = -6;

	/**
	 * 对象为 null
	 */
	public static int error_null_var = -7;

	/**
	 * 已存在
	 */
	public static int error_had_user = -8;

	/**
	 * A raw list, so any object can be added; log() prints each entry through its toString.
	 */
	private List logs = null;

	private int stutes = 0;
	private String msg = null;

	/**
	 * totalRows is a long here, while AppQueryModel keeps it as an int.
	 */
	protected long totalRows = 0;
	protected int page = 0;
	protected int totlepage = 0;

	/**
	 * 总数
	 * 
	 * @return
	 */
	public long getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(long totalRows) {
		this.totalRows = totalRows;
	}

	/**
	 * 当前页
	 * 
	 * @return
	 */
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 总页数
	 * 
	 * @return
	 */
	public int getTotlepage() {
		return totlepage;
	}

	public void setTotlepage(int totlepage) {
		this.totlepage = totlepage;
	}

	public int getStutes() {
		return stutes;
	}

	public BaseMsg setStutes(int stutes) {
		this.stutes = stutes;
		return this;
	}

	public String getMsg() {
		return msg;
	}

	public BaseMsg setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public List getLogs() {
		return logs;
	}

	public BaseMsg addlog(Object s) {
		// The list is created on the first add, so getLogs returns null until something has been
		// logged.
		if (logs == null)
			logs = new ArrayList();
		logs.add(s);

		return this;
	}

	public BaseMsg clearlog() {
		// Empties the list but keeps it, so afterwards log() returns an empty string rather than
		// "no log".
		if (logs != null)
			logs.clear();
		return this;
	}

	/**
	 * 获取错误信息
	 * 
	 * @return
	 */
	public String log() {
		if (logs == null)
			return "no log";
		StringBuffer sb = new StringBuffer();
		// Each entry is followed by CR LF; entries "a" and "b" give "a", CR LF, "b", CR LF.
		for (int i = 0; i < logs.size(); i++)
			sb.append(logs.get(i).toString() + "\r\n");
		return sb.toString();
	}

	@Override
	public String toString() {
		// A status of -1, for example, yields the log text even when msg is set; a status of 0 or
		// 1 yields msg, or an empty string when msg is null.
		if (getStutes() < 0)
			return log();
		Object o = getMsg();
		if (o == null)
			return "";
		if (o instanceof String)
			return (String) o;
		return o.toString();
	}
}
