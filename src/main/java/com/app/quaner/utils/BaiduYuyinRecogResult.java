/*
 * Turns the JSON string of a speech recognition callback into a small value object. parseJson is
 * the only code that fills the fields: the error and sub-error codes, the result type and the
 * recognized text candidates. The isXxxResult checks compare the stored type with the three known
 * type strings.
 */
package com.app.quaner.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度语音识别回调参数(json)解析结果
 */
public class BaiduYuyinRecogResult {

    private static final String RESULT_TYPE_PARTIAL = "partial_result";
    private static final String RESULT_TYPE_FINAL = "final_result";
    private static final String RESULT_TYPE_NLU = "nlu_result";

    private String[] resultsRecognition;
    private String resultType;
    /**
     * -1 means not parsed. Both codes stay -1 when the input is null or is not valid JSON, because
     * the JSONObject constructor throws before any field is set.
     */
    private int error = -1;
    private int subError = -1;

    /**
     * 解析如 {"results_recognition":["..."],"result_type":"final_result","error":0}
     * 或 {"error":2,"sub_error":2001,"desc":"..."} 的 json; 无法解析时 error 为 -1
     */
    public static BaiduYuyinRecogResult parseJson(String jsonStr) {
        BaiduYuyinRecogResult result = new BaiduYuyinRecogResult();
        if (jsonStr == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing "error" key reads as 0, so a success message that has no error key gives
            // error 0.
            result.error = json.optInt("error", 0);
            result.subError = json.optInt("sub_error", 0);
            // The null fallback leaves resultType null when the key is absent, and then all three
            // type checks return false.
            result.resultType = json.optString("result_type", null);
            // When the array is absent, resultsRecognition stays null rather than becoming empty,
            // so callers must check getResultsRecognition for null.
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                String[] texts = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    texts[i] = arr.optString(i);
                }
                result.resultsRecognition = texts;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isFinalResult() {
        return RESULT_TYPE_FINAL.equals(resultType);
    }

    public boolean isPartialResult() {
        return RESULT_TYPE_PARTIAL.equals(resultType);
    }

    public boolean isNluResult() {
        return RESULT_TYPE_NLU.equals(resultType);
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }
}
