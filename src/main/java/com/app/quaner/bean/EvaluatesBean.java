/*
 * Serializable record of one evaluation entry, with every field held as a String, that sorts by
 * evalCreateDate. compareTo parses that field as a long on both sides. Collections.sort or a
 * sorted collection therefore orders entries from the smallest numeric value to the largest. All
 * other fields play no part in ordering.
 */
package com.app.quaner.bean;

public class EvaluatesBean extends BaseBean implements Comparable<EvaluatesBean> {
	private String evalType;
	private String evalId;
	private String evalCreateDate;
	private String evalUserId;
	private String evalContent;
	private String evalNickName;
	private String revertNickName;

	public String getEvalType() {
		return evalType;
	}

	public void setEvalType(String evalType) {
		this.evalType = evalType;
	}

	public String getEvalId() {
		return evalId;
	}

	public void setEvalId(String evalId) {
		this.evalId = evalId;
	}

	public String getEvalCreateDate() {
		return evalCreateDate;
	}

	public void setEvalCreateDate(String evalCreateDate) {
		this.evalCreateDate = evalCreateDate;
	}

	public String getEvalUserId() {
		return evalUserId;
	}

	public void setEvalUserId(String evalUserId) {
		this.evalUserId = evalUserId;
	}

	public String getEvalContent() {
		return evalContent;
	}

	public void setEvalContent(String evalContent) {
		this.evalContent = evalContent;
	}

	public String getEvalNickName() {
		return evalNickName;
	}

	public void setEvalNickName(String evalNickName) {
		this.evalNickName = evalNickName;
	}

	public String getRevertNickName() {
		return revertNickName;
	}

	public void setRevertNickName(String revertNickName) {
		this.revertNickName = revertNickName;
	}

	/**
	 * Long.valueOf throws NumberFormatException when either date is null, empty or non-numeric,
	 * and equal values give 0. For example, "1000" compared with "2000" returns -1.
	 */
	@Override
	public int compareTo(EvaluatesBean another) {
		return Long.valueOf(getEvalCreateDate()).compareTo(Long.valueOf(another.getEvalCreateDate()));
	}
}
