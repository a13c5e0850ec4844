/*
 * Stores the app's local data in one SQLite file: a search-keyword history and a saved playlist.
 * Each public method opens its own connection, runs its statements and closes it before returning,
 * so no state is held between calls. Keywords are counted on repeat and listed by popularity or
 * recency. Playlist rows are written from SongInfo fields and read back in insertion order, with
 * positions numbered from zero. A third table is created and dropped with the others but no method
 * here reads or writes it.
 */
package com.zalletix.freemusicsong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalletix.freemusicsong.data.KeyWordInfo;
import com.zalletix.freemusicsong.data.SongInfo;

import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper
{
    Context mContent;

    public DBManager(Context context)
    {
        // Version 2 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade on
        // existing installs.
        super(context, "musicsong.db", null, 2);

        mContent = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE tb_musickeyword (fd_idx INTEGER PRIMARY KEY AUTOINCREMENT, fd_keyword TEXT, fd_hot INTEGER, fd_time INTEGER);";
        db.execSQL(sql);

        sql = "CREATE TABLE tb_albumkeyword (fd_idx INTEGER PRIMARY KEY AUTOINCREMENT, fd_keyword TEXT, fd_hot INTEGER, fd_time INTEGER);";
        db.execSQL(sql);

        // func_PlayList reads this table by column position, so the column order here must stay in
        // step with it.
        sql = "CREATE TABLE tb_playlist (fd_idx INTEGER PRIMARY KEY AUTOINCREMENT, fd_musicidx INTEGER, fd_scid INTEGER, fd_img TEXT, fd_title TEXT, fd_mv TEXT, fd_duration INTEGER, fd_lyricid INTEGER, fd_lyricdelay INTEGER, fd_albumid INTEGER);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrading drops every table and rebuilds it, so all saved keywords and playlist entries
        // are lost.
        db.execSQL("DROP TABLE IF EXISTS tb_musickeyword;");
        db.execSQL("DROP TABLE IF EXISTS tb_albumkeyword;");
        db.execSQL("DROP TABLE IF EXISTS tb_playlist;");

        onCreate(db);
    }

    // TABLE : tb_musickeyword
    public void func_MusicKeyWordAdd(String keyword)
    {
        SQLiteDatabase db = getWritableDatabase();

        String query = "SELECT fd_idx, fd_hot FROM tb_musickeyword WHERE fd_keyword = ?;";
        Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(keyword)});

        // A repeat keyword gets a higher count and a fresh time: searching "abc" a third time
        // leaves fd_hot at 2, since the first insert stores 0.
        if(cursor.moveToNext())
        {
            int idx = cursor.getInt(0);
            int hot = cursor.getInt(1) + 1;

            ContentValues values = new ContentValues();
            values.put("fd_hot", hot);
            values.put("fd_time", System.currentTimeMillis());

            db.update("tb_musickeyword", values, "fd_idx=?", new String[] {String.valueOf(idx)});
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put("fd_keyword", keyword);
            values.put("fd_hot", 0);
            values.put("fd_time", System.currentTimeMillis());
            db.insert("tb_musickeyword", null, values);
        }

        cursor.close();
        db.close();
    }

    public ArrayList<KeyWordInfo> func_MusicKeyWordList(String keyword)
    {
        ArrayList<KeyWordInfo> arr = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT fd_idx, fd_keyword FROM tb_musickeyword WHERE fd_keyword LIKE ?";

        // An empty keyword turns the pattern into "%%", which matches every row, so the whole
        // history is listed newest first.
        if("".equals(keyword)) query += " ORDER BY fd_time DESC";
        else query += " ORDER BY fd_hot DESC, fd_time DESC";

        // At most 20 rows come back.
        query += " LIMIT 0, 20;";

        // Wrapping in % makes this a substring match; % or _ inside the keyword also act as LIKE
        // wildcards.
        Cursor cursor = db.rawQuery(query, new String[] {"%" + keyword + "%"});

        while(cursor.moveToNext())
        {
            KeyWordInfo info = new KeyWordInfo();
            info.IDX = cursor.getInt(0);
            info.KeyWord = cursor.getString(1);
            arr.add(info);
        }

        cursor.close();
        db.close();

        return arr;
    }

    public void func_MusicKeyWordDel(int idx)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM tb_musickeyword WHERE fd_idx=" + idx + ";");
        db.close();
    }

    public void func_MusicKeyWordDelAll()
    {
        SQLiteDatabase db = getWritableDatabase();
        // WHERE 1 is always true, so every keyword row is removed.
        db.execSQL("DELETE FROM tb_musickeyword WHERE 1;");
        db.close();
    }


    public void func_PlayListAdd(SongInfo info)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("fd_musicidx", info.MusicIdx);
        values.put("fd_scid", info.SCId);
        values.put("fd_img", info.Image);
        values.put("fd_title", info.Title);
        values.put("fd_mv", info.MusicVideo);
        values.put("fd_duration", info.Duration);
        values.put("fd_lyricid", info.LyricId);
        values.put("fd_lyricdelay", info.LyricDelay);
        values.put("fd_albumid", info.AlbumId);
        db.insert("tb_playlist", null, values);

        db.close();
    }

    public void func_PlayListAddAll(ArrayList<SongInfo> arr)
    {
        // One connection serves all inserts, which are made in list order.
        SQLiteDatabase db = getWritableDatabase();

        for(SongInfo info : arr)
        {
            ContentValues values = new ContentValues();

            values.put("fd_musicidx", info.MusicIdx);
            values.put("fd_scid", info.SCId);
            values.put("fd_img", info.Image);
            values.put("fd_title", info.Title);
            values.put("fd_mv", info.MusicVideo);
            values.put("fd_duration", info.Duration);
            values.put("fd_lyricid", info.LyricId);
            values.put("fd_lyricdelay", info.LyricDelay);
            values.put("fd_albumid", info.AlbumId);

            db.insert("tb_playlist", null, values);
        }

        db.close();
    }

    public ArrayList<SongInfo> func_PlayList()
    {
        ArrayList<SongInfo> arr = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        // Ordering by the autoincrement key returns songs in the order they were added.
        String query = "SELECT * FROM tb_playlist WHERE 1 ORDER BY fd_idx ASC";
        Cursor cursor = db.rawQuery(query, null);

        int no = 0;

        while(cursor.moveToNext())
        {
            SongInfo info = new SongInfo();
            // No is the zero-based position in this list, not the row key.
            info.No = no;
            // Index 0 is fd_idx and is skipped; indices 1 to 9 follow the CREATE TABLE order, and
            // fields with no column, such as Singer and Url, keep their SongInfo defaults.
            info.MusicIdx = cursor.getInt(1);
            info.SCId = cursor.getInt(2);
            info.Image = cursor.getString(3);
            info.Title = cursor.getString(4);
            info.MusicVideo = cursor.getString(5);
            info.Duration = cursor.getInt(6);
            info.LyricId = cursor.getInt(7);
            info.LyricDelay = cursor.getInt(8);
            info.AlbumId = cursor.getInt(9);
            arr.add(info);

            no++;
        }

        cursor.close();
        db.close();

        return arr;
    }

    public void func_PlayListDel(SongInfo info)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Matching on fd_musicidx removes every row for that song, including duplicates added more
        // than once.
        db.execSQL("DELETE FROM tb_playlist WHERE fd_musicidx=" + info.MusicIdx + ";");
        db.close();
    }

    public void func_PlayListDelAll()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM tb_playlist WHERE 1;");
        db.close();
    }
}
