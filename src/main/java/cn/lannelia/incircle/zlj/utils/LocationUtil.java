/*
 * Loads country, state and city records from a read-only SQLite database named location.db in the
 * app's files directory, copying it from the bundled assets the first time it is missing. Every
 * public query repeats the same preamble: copy the file if absent, then open the shared connection
 * if no earlier call has. After that the connection is kept in the singleton and reused by all
 * later queries. Rows are mapped into bean objects. List queries return an empty list when nothing
 * matches, and single lookups return null.
 */
package cn.lannelia.incircle.zlj.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.State;

import com.blankj.utilcode.util.CloseUtils;
import com.library.zldbaselibrary.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocationUtil {
    /**
     * Serves as both the asset name and the file name under getFilesDir(), so the copy target and
     * the path that is opened always match.
     */
    private static final String DB_NAME = "location.db";
    /**
     * volatile so that a thread reading a non-null instance in the unlocked check also sees it
     * fully constructed.
     */
    private static volatile LocationUtil mInstance;
    /**
     * Opened lazily by whichever query runs first, then shared by all later queries on this
     * singleton.
     */
    private SQLiteDatabase sqLiteDatabase;

    private LocationUtil() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating one.
     */
    public static LocationUtil getInstance() {
        if (mInstance == null) {
            synchronized (LocationUtil.class) {
                if (mInstance == null) {
                    mInstance = new LocationUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取国家列表
     */
    public List<Country> getCountry(Context context) {

        // The copy must happen before the open, because opening a read-only database at a missing
        // path fails. A failed copy is logged and its partial file removed, but the open below
        // still runs.
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        // Opens only once; later calls reuse the same read-only connection.
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        // Rows arrive sorted by name, so the countries that are not pulled to the top keep
        // alphabetical order.
        String sql = "SELECT id,name,iso,cindex FROM country ORDER BY name ASC";

        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        List<Country> countries = new ArrayList<>();
        List<Integer> cindex = new ArrayList<>();
        Country usCountry = null;
        Country ukCountry = null;
        Country canadaCountry = null;
        Country country = null;
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String iso = cursor.getString(cursor.getColumnIndex("iso"));
            country = new Country();
            country.setName(name);
            country.setIso(iso);
            country.setId(id);
            // Exact, case-sensitive matches; these three rows are held back from the list so they
            // can be put first afterwards.
            if (name.equals("United States")) {
                usCountry = country;
            } else if (name.equals("United Kingdom")) {
                ukCountry = country;
            } else if (name.equals("Canada")) {
                canadaCountry = country;
            } else {
                countries.add(country);
            }
        }
        // Each insert goes to index 0, so the last one inserted ends up first: Canada, then United
        // Kingdom, then United States gives US, UK, Canada. For example, rows Albania, Canada,
        // United Kingdom, United States, Zambia become [United States, United Kingdom, Canada,
        // Albania, Zambia]; a row that is absent is simply left out.
        if (canadaCountry != null) {
            countries.add(0, canadaCountry);
        }
        if (ukCountry != null) {
            countries.add(0, ukCountry);
        }
        if (usCountry != null) {
            countries.add(0, usCountry);
        }
        cursor.close();
        return countries;
    }

    /**
     * 获取国家下面的州以及省的列表
     *
     * @param context   用于检测数据库文件是否存在
     * @param countryId 指定国家的id
     */
    public List<State> getStateByCountryId(Context context, long countryId) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        //获取国家下面的州以及省的列表sql语句
        String sql = "SELECT id,country_id,iso_country,code,name FROM state WHERE country_id=" + countryId +
                " ORDER BY name ASC";
        // countryId is a long, so it is concatenated into the SQL as a plain number literal; when
        // no state matches, the loop never runs and an empty list is returned.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        List<State> stateList = new ArrayList<>();
        State state;
        // Each row becomes one State, with its parent country's id and ISO copied from the same
        // row.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int parentCountryId = cursor.getInt(cursor.getColumnIndex("country_id"));
            String iso_country = cursor.getString(cursor.getColumnIndex("iso_country"));
            String stateCode = cursor.getString(cursor.getColumnIndex("code"));
            String stateName = cursor.getString(cursor.getColumnIndex("name"));
            state = new State();
            state.setId(id);
            state.setCode(stateCode);
            state.setName(stateName);
            state.setCountryIso(iso_country);
            state.setCountryId(parentCountryId);
            stateList.add(state);
        }
        cursor.close();
        return stateList;
    }

    /**
     * 获取州或者省下面的城市列表
     *
     * @param stateId 指定州或者省的id
     */
    public List<City> getCityByStateId(Context context, long stateId) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        // Cities of one state, sorted by name; an empty list is returned when the state has none.
        String sql = "SELECT id,state_id,name FROM city WHERE state_id=" + stateId + " ORDER BY name ASC";
        List<City> cityList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String cityName = cursor.getString(cursor.getColumnIndex("name"));
            int parentStateId = cursor.getInt(cursor.getColumnIndex("state_id"));
            City city = new City();
            city.setId(id);
            city.setName(cityName);
            city.setStateId(parentStateId);
            cityList.add(city);
        }
        cursor.close();
        return cityList;
    }

    /**
     * 获取指定国家的信息
     *
     * @param id 国家id
     */
    public Country getCountryById(Context context, long id) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        Country country = null;

        String sql = "SELECT id,name,iso FROM country WHERE id=" + id;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        // Only the first row is used; with no match, country stays null and null is returned.
        if (cursor.moveToFirst()) {
            country = new Country();
            int countryId = cursor.getInt(cursor.getColumnIndex("id"));
            String countryName = cursor.getString(cursor.getColumnIndex("name"));
            String iso = cursor.getString(cursor.getColumnIndex("iso"));
            country.setName(countryName);
            country.setIso(iso);
            country.setId(countryId);
        }
        cursor.close();
        return country;
    }

    /**
     * 获取指定iso地址对应的国家信息
     */
    public Country getCountryByISO(Context context, String iso) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        Country country = null;

        String sql = "SELECT id,name,iso FROM country WHERE iso=?";
        // String.valueOf turns a null iso into the text "null", so that string is bound rather
        // than SQL NULL.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(iso)});
        if (cursor.moveToFirst()) {
            country = new Country();
            int countryId = cursor.getInt(cursor.getColumnIndex("id"));
            String countryName = cursor.getString(cursor.getColumnIndex("name"));
            String countryIso = cursor.getString(cursor.getColumnIndex("iso"));

            country.setName(countryName);
            country.setIso(countryIso);
            country.setId(countryId);
        }
        cursor.close();
        return country;
    }

    /**
     * 获取某州或者省的信息
     *
     * @param id 省或者州的id
     */
    public State getStateById(Context context, long id) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        State state = null;

        String sql = "SELECT id,country_id,iso_country,code,name FROM state WHERE id=" + id;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            state = new State();
            // These ids are read as long here, while the list methods read the same columns with
            // getInt.
            long stateId = cursor.getLong(cursor.getColumnIndex("id"));
            long countryId = cursor.getLong(cursor.getColumnIndex("country_id"));
            String countryIso = cursor.getString(cursor.getColumnIndex("iso_country"));
            String stateCode = cursor.getString(cursor.getColumnIndex("code"));
            String stateName = cursor.getString(cursor.getColumnIndex("name"));
            state.setId(stateId);
            state.setCountryId(countryId);
            state.setCountryIso(countryIso);
            state.setCode(stateCode);
            state.setName(stateName);
        }
        cursor.close();
        return state;
    }

    /**
     * 根据名称查找省或者洲
     *
     * @param name 省或者州的名称
     */
    public State getStateByName(Context context, String name) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }

        String sql = "SELECT id,country_id,iso_country,code,name FROM state WHERE name=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(name)});
        State state = null;
        // Names need not be unique and the query has no ORDER BY, so when several states share a
        // name which row comes first is not fixed.
        if (cursor.moveToFirst()) {
            state = new State();
            long stateId = cursor.getLong(cursor.getColumnIndex("id"));
            long countryId = cursor.getLong(cursor.getColumnIndex("country_id"));
            String countryIso = cursor.getString(cursor.getColumnIndex("iso_country"));
            String stateCode = cursor.getString(cursor.getColumnIndex("code"));
            String stateName = cursor.getString(cursor.getColumnIndex("name"));
            state.setId(stateId);
            state.setCountryId(countryId);
            state.setCountryIso(countryIso);
            state.setCode(stateCode);
            state.setName(stateName);
        }
        cursor.close();
        return state;
    }

    /**
     * 根据id获取城市
     *
     * @param id 城市的id
     */
    public City getCityById(Context context, long id) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        City city = null;

        String sql = "SELECT id,name,state_id FROM city WHERE id=" + id;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            city = new City();
            long cityId = cursor.getLong(cursor.getColumnIndex("id"));
            long stateId = cursor.getLong(cursor.getColumnIndex("state_id"));
            // Despite its name, stateName holds the city's own name column.
            String stateName = cursor.getString(cursor.getColumnIndex("name"));

            city.setId(cityId);
            city.setStateId(stateId);
            city.setName(stateName);
        }
        cursor.close();
        return city;
    }

    /**
     * 根据名字获取城市
     *
     * @param name 城市名称
     */
    public City getCityByName(Context context, String name) {
        if (!checkDbFile(context)) {
            copyDbFile(context);
        }
        if (sqLiteDatabase == null) {
            sqLiteDatabase = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        City city = null;

        String sql = "SELECT id,name,state_id FROM city WHERE name=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(name)});
        if (cursor.moveToFirst()) {
            city = new City();
            long cityId = cursor.getLong(cursor.getColumnIndex("id"));
            long stateId = cursor.getLong(cursor.getColumnIndex("state_id"));
            // As in getCityById, stateName carries the city name, and only the first matching row
            // is returned.
            String stateName = cursor.getString(cursor.getColumnIndex("name"));

            city.setId(cityId);
            city.setStateId(stateId);
            city.setName(stateName);
        }
        cursor.close();
        return city;
    }

    /**
     * Checks only that the file exists, not its size or content, so once a file is present it is
     * never copied again.
     */
    private boolean checkDbFile(Context context) {
        File file = new File(context.getFilesDir(), DB_NAME);
        return file.exists();
    }

    private void copyDbFile(Context context) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Reads the asset in 2048-byte chunks; FileOutputStream truncates any existing file at
            // the target before writing.
            inputStream = context.getAssets().open(DB_NAME);
            outputStream = new FileOutputStream(new File(context.getFilesDir(), DB_NAME));
            byte[] buffer = new byte[2048];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            // Removing the partial file makes checkDbFile report it missing, so the next query
            // tries the copy again.
            new File(context.getFilesDir(), DB_NAME).delete();
            L.d("数据库文件拷贝失败");
        } finally {
            CloseUtils.closeIO(inputStream, outputStream);
        }
    }
}
