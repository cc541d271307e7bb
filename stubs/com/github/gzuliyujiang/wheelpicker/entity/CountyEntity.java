// Stand-in for AndroidPicker's (gzuliyujiang) CountyEntity: a county's code and name.
package com.github.gzuliyujiang.wheelpicker.entity;

public class CountyEntity {

    private final String code;
    private final String name;

    public CountyEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The text a wheel shows for it.
     */
    @Override
    public String toString() {
        return name;
    }
}
