/*
 * Parses a JSON string into a goods id and an ext value.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

public class PayData {
    public String ext;
    public String goodsId;

    /**
     * Parses jsonStr, converts it to a map with Utils.objectToMap, then reads ext and goodsId with
     * null defaults. Malformed JSON or any other failure returns null without logging.
     */
    public static PayData transform(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Map<String, Object> map = Utils.objectToMap(jsonObject);
            PayData payData = new PayData();
            payData.ext = SafeMap.transformTo(map, "ext", null);
            payData.goodsId = SafeMap.transformTo(map, "goodsId", null);
            return payData;
        }catch (Exception e){
            return null;
        }
    }
}
