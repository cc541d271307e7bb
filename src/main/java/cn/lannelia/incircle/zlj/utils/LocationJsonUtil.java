/*
 * Loads the bundled location.json asset once into a JSONArray and looks up (id, name) pairs for
 * provinces, cities and districts. Provinces are found by scanning the top-level objects. Cities
 * and districts are found by running a regex over the array's serialized text, so they can match
 * at any nesting depth. Lookups return null when no object matches or parsing fails.
 */
package cn.lannelia.incircle.zlj.utils;

import android.util.Pair;

import cn.lannelia.incircle.zlj.app.App;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址加载工具类
 */
public class LocationJsonUtil {

    private static volatile LocationJsonUtil mInstance;
    private JSONArray jsonArray;

    public static LocationJsonUtil getInstance() {
        if (mInstance == null) {
            synchronized (LocationJsonUtil.class) {
                if (mInstance == null) {
                    mInstance = new LocationJsonUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the whole asset in one read sized by available(); any failure is swallowed and leaves
     * jsonArray null.
     */
    private LocationJsonUtil() {
        try {
            InputStream is = App.getInstance().getAssets().open("location.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            jsonArray = new JSONArray(json);
        } catch (Exception ignored) {

        }
    }

    /**
     * 获取省份信息 Pair
     *
     * @param provinceId 省份id
     * @return Pair(省份id, 省份name)
     */
    public Pair<Integer, String> getProvinceObj(int provinceId) {
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The id is read as text and then parsed to int before being compared with
                // provinceId.
                int pid = Integer.parseInt(jsonObject.getString("id"));
                if (pid == provinceId) {
                    String pName = jsonObject.getString("name");
                    return new Pair<>(pid, pName);
                }
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    public Pair<Integer, String> getCity(int cityId) {

        // Matches the first object whose id is exactly cityId; the lookahead keeps 12 from
        // matching 123. The non-brace run then backtracks to the last quote-comma before a nested
        // brace. For text such as {"id":12,"name":"X","sub":[{...}]} the match is
        // {"id":12,"name":"X", and the next step swaps the final comma for a brace, giving
        // {"id":12,"name":"X"}.
        Pattern pattern = Pattern.compile("\\{\"id\":" + cityId + "(?!\\d)[^{}]+\",");
        String s1 = jsonArray.toString();
        Matcher matcher = pattern.matcher(s1);
        try {
            if (matcher.find()) {
                String json = matcher.group();
                json = json.substring(0, json.length() - 1) + "}";
                JSONObject jsonObject = new JSONObject(json);
                int cid = Integer.parseInt(jsonObject.getString("id"));
                String cName = jsonObject.getString("name");
                return new Pair<>(cid, cName);
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    public Pair<Integer, String> getDistrict(int districtId) {

        // A district object must contain no nested braces, so the whole match, such as
        // {"id":7,"name":"Y"}, parses as JSON directly.
        Pattern pattern = Pattern.compile("\\{\"id\":" + districtId + "(?!\\d)[^{}]+\\}");
        String s1 = jsonArray.toString();
        Matcher matcher = pattern.matcher(s1);
        try {
            if (matcher.find()) {
                String json = matcher.group();
                JSONObject jsonObject = new JSONObject(json);
                int cid = Integer.parseInt(jsonObject.getString("id"));
                String cName = jsonObject.getString("name");
                return new Pair<>(cid, cName);
            }
        } catch (Exception ignored) {

        }

        return null;
    }
}
