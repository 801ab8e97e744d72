// Stand-in for the host platform: small HTML pages that show a message (error, no authority, not found).
package com.evvalio.bpms.commons.htmlframework;

public final class AlertWindow {

	private AlertWindow() {
	}

	public static String getErrorMessagePage(String title, String message) {
		return page("error", title, message);
	}

	public static String getAuthorityMessagePage(String title, String message) {
		return page("authority", title, message);
	}

	public static String getNotFoundMessagePage(String title, String message) {
		return page("notfound", title, message);
	}

	private static String page(String kind, String title, String message) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head>\n"
				+ "<body class=\"alert-" + kind + "\"><h3>" + escape(title) + "</h3><p>" + escape(message) + "</p></body></html>";
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
