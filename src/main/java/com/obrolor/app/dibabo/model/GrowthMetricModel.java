/*
 * Describes one growth measurement (height, weight or head size) with its record time, conclusion
 * text, value and bounds. Static helpers map a type code to its unit and to its display name.
 */
package com.obrolor.app.dibabo.model;

/** 
 *成长数据指标 
 */
public class GrowthMetricModel {

	public static final int TYPE_HEIGHT = 1;
	public static final int TYPE_WEIGHT = 2;
	public static final int TYPE_HEAD_SIZE = 3;

	public static String getUnitString(int type) {
		// Only TYPE_WEIGHT yields kg; every other int, including unknown codes, falls through to
		// cm.
		return type == TYPE_WEIGHT ? "kg" : "cm";
	}

	public static String getMetricName(int metricType) {
		// An unmatched type code returns this empty string.
		String metricName = "";
		switch (metricType) {
		case TYPE_HEIGHT:
			metricName = "身高";
			break;
		case TYPE_WEIGHT:
			metricName = "体重";
			break;
		case TYPE_HEAD_SIZE:
			metricName = "头围";
			break;
		}

		return metricName;
	}

	private long recordTime;
	private String conclusion;
	private int value;
	private int maxValue;
	private int minValue;

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

}
