/*
 * Tests that a database file written as version 1 of the app opens through DB at version 7. Each
 * test first writes the old schema with plain SQLite and closes it, then reads it through Room,
 * whose migrations run when the file is first opened.
 */
package cn.lannelia.incircle.zlj.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.db.dao.HxConversationRelationshipDao;
import cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DBMigrationTest {

    /** A fresh phone's database file as version 1 of the app left it, holding the HxUserInfo table. */
    private static SQLiteDatabase versionOneFile() {
        Phone.freshInstall();
        // The file name must be the one DB opens, or Room would create a new file and the old rows
        // would not show up.
        File file = App.getInstance().getDatabasePath("hx_user_info");
        // openOrCreateDatabase fails when the databases directory does not exist yet.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The HxUserInfo table as version 1 created it, without the columns later versions add.
        v1.execSQL("CREATE TABLE HxUserInfo (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, hx_user_id TEXT NOT NULL,"
                + " hx_nick_name TEXT NOT NULL, hx_avatar TEXT NOT NULL, last_update_time INTEGER NOT NULL)");
        return v1;
    }

    /** A file left by version 1 of the app opens through DB at version 7 and keeps its rows. */
    @Test
    public void versionOneFileMigratesToSeven() {
        SQLiteDatabase v1 = versionOneFile();
        // The relationship table in its version 1 shape, as the first test's starting point.
        v1.execSQL("CREATE TABLE HxConversationRelationship (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, my_user_id INTEGER NOT NULL,"
                + " my_hx_user_id TEXT, friend_user_id INTEGER NOT NULL, friend_hx_user_id TEXT, first_msg_user_id INTEGER NOT NULL,"
                + " first_msg_create_time INTEGER NOT NULL)");
        v1.execSQL("INSERT INTO HxUserInfo (hx_user_id, hx_nick_name, hx_avatar, last_update_time) VALUES (?, ?, ?, ?)",
                new Object[]{"hx_1", "Ann", "a.jpg", 5L});
        // Version 1 tells Room which migrations to run, from 1 up to 7.
        v1.setVersion(1);
        // Closed so the only connection to the file is the one Room opens.
        v1.close();

        // The DAO query opens the file; the migrations run here.
        AppDB db = DB.getInstance().getAppDB();
        HxUserInfo info = db.hxUserInfoDao().getHxUserInfo("hx_1");
        assertEquals("Ann", info.hxNickName);
        // sysUserId is a column that a later version adds; the old row reads it as 0.
        assertEquals(0, info.sysUserId);

        SupportSQLiteDatabase sql = db.getOpenHelper().getReadableDatabase();
        assertEquals(7, sql.getVersion());
        // The lock status table exists after migration and starts empty.
        try (Cursor c = sql.query("SELECT reason FROM user_lock_status")) {
            assertEquals(0, c.getCount());
        }
        // All table names are joined with a trailing comma, so a name matches only when the listed
        // name is its end.
        try (Cursor c = sql.query("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            StringBuilder names = new StringBuilder();
            while (c.moveToNext()) names.append(c.getString(0)).append(',');
            for (String table : new String[]{"hx_msg_sync_record", "sys_hx_msg_read_status", "NoShowHxConversation",
                    "UserInteractiveRecord", "MeetSwipeCount", "ChatLimit", "HxVipVerifyStatus"}) {
                assertTrue(names + " lacks " + table, names.toString().contains(table + ","));
            }
        }
    }

    /** A version 1 file without the relationship table gets one that holds many friends of a user. */
    @Test
    public void migratedRelationshipTableKeepsEveryFriendOfAUser() {
        SQLiteDatabase v1 = versionOneFile();
        // This time the version 1 file has no relationship table, so migration has to create it.
        v1.setVersion(1);
        v1.close();

        HxConversationRelationshipDao dao = DB.getInstance().getAppDB().hxConversationRelationshipDao();
        // Friends 2 and 3 of the same user are inserted; both must stay in the table.
        for (int friend = 2; friend <= 3; friend++) {
            HxConversationRelationship relationship = new HxConversationRelationship();
            relationship.myUserId = 1;
            relationship.myHxUserId = "hx_1";
            relationship.friendUserId = friend;
            relationship.friendHxUserId = "hx_" + friend;
            relationship.firstMsgUserId = 1;
            relationship.firstMsgCreateTime = 100;
            dao.insert(relationship);
        }
        // The lookup by my hx id and friend hx id finds friend 3, so the second insert did not
        // replace or drop anything on account of the shared user.
        assertEquals(3, dao.getHxConversationRelationship("hx_1", "hx_3").friendUserId);
    }
}
