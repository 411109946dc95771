package com.app.quaner.bean;

/**
 * Parses the raw result string of a payment, e.g.
 * "resultStatus={9000};memo={};result={...}". A key that is missing, or a null raw string, leaves
 * its field null. "9000" means paid and "8000" means the result is still being confirmed.
 */
public class PayResult extends BaseBean {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * Returns the text between "key={" and the "}" that ends the entry (the one before the next
	 * ";" or the end), or null when the key is absent.
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = -1;
		int from = 0;
		while (from <= content.length()) {
			int index = content.indexOf(prefix, from);
			if (index < 0) {
				break;
			}
			if (index == 0 || content.charAt(index - 1) == ';') {
				start = index + prefix.length();
				break;
			}
			from = index + 1;
		}
		if (start < 0) {
			return null;
		}
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf('}');
		}
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
