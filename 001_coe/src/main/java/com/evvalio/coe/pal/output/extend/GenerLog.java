/*
 * Collects log lines in memory for one instance: info, warn and err each prefix the message with
 * its level and the current date-time, and logs() returns the live list in insertion order.
 */
package com.evvalio.coe.pal.output.extend;

import com.evvalio.bpms.util.UtilDate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class GenerLog {
	
	private List<String> logs = new ArrayList<String>();
	
	public void info(String msg) {
		put("INFO", msg);
	}
	
	public void warn(String msg) {
		put("WARN", msg);
	}
	
	public void err(String msg) {
		put("ERR", msg);
	}
	
	public List<String> logs() {
		return logs;
	}
	
	private void put(String type,String msg) {
		String info = type+":["+UtilDate.datetimeFormat(new Date())+"]"+msg;
		logs.add(info);
	}
	
	/**
	 * Turns the full stack trace into text and records it as an ERR entry. If decoding fails, an
	 * empty message is logged instead.
	 */
	public void errorInfo(Exception e) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(buf));
		String expMessage = "";
		try {
			  expMessage = buf.toString("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		err(expMessage);
	}
}
