// Stand-in for AndroidPicker's (gzuliyujiang) AddressJsonParser: parses a JSON array of provinces
// into ProvinceEntity lists, reading each level's code, name and child list under the field names
// given to its Builder. A missing child list reads as empty.
package com.github.gzuliyujiang.wheelpicker.utility;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddressJsonParser {

    private final Builder builder;

    private AddressJsonParser(Builder builder) {
        this.builder = builder;
    }

    /**
     * Malformed JSON makes this stub throw JSONException. The library's parser catches it and does
     * not throw, since its parser interface declares no checked exception.
     */
    public List<ProvinceEntity> parseData(String json) throws JSONException {
        List<ProvinceEntity> provinces = new ArrayList<>();
        JSONArray provinceArray = new JSONArray(json);
        for (int i = 0; i < provinceArray.length(); i++) {
            JSONObject province = provinceArray.getJSONObject(i);
            List<CityEntity> cities = new ArrayList<>();
            JSONArray cityArray = children(province, builder.provinceChildField);
            for (int j = 0; j < cityArray.length(); j++) {
                JSONObject city = cityArray.getJSONObject(j);
                List<CountyEntity> counties = new ArrayList<>();
                JSONArray countyArray = children(city, builder.cityChildField);
                for (int k = 0; k < countyArray.length(); k++) {
                    JSONObject county = countyArray.getJSONObject(k);
                    counties.add(new CountyEntity(county.optString(builder.countyCodeField),
                            county.optString(builder.countyNameField)));
                }
                cities.add(new CityEntity(city.optString(builder.cityCodeField),
                        city.optString(builder.cityNameField), counties));
            }
            provinces.add(new ProvinceEntity(province.optString(builder.provinceCodeField),
                    province.optString(builder.provinceNameField), cities));
        }
        return provinces;
    }

    private static JSONArray children(JSONObject parent, String field) {
        JSONArray array = parent.optJSONArray(field);
        return array == null ? new JSONArray() : array;
    }

    public static class Builder {
        private String provinceCodeField = "code";
        private String provinceNameField = "name";
        private String provinceChildField = "city";
        private String cityCodeField = "code";
        private String cityNameField = "name";
        private String cityChildField = "area";
        private String countyCodeField = "code";
        private String countyNameField = "name";

        public Builder provinceCodeField(String field) {
            provinceCodeField = field;
            return this;
        }

        public Builder provinceNameField(String field) {
            provinceNameField = field;
            return this;
        }

        public Builder provinceChildField(String field) {
            provinceChildField = field;
            return this;
        }

        public Builder cityCodeField(String field) {
            cityCodeField = field;
            return this;
        }

        public Builder cityNameField(String field) {
            cityNameField = field;
            return this;
        }

        public Builder cityChildField(String field) {
            cityChildField = field;
            return this;
        }

        public Builder countyCodeField(String field) {
            countyCodeField = field;
            return this;
        }

        public Builder countyNameField(String field) {
            countyNameField = field;
            return this;
        }

        public AddressJsonParser build() {
            return new AddressJsonParser(this);
        }
    }
}
