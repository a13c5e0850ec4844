/*
 * Checks the search keyword history that DBManager keeps, using the Robolectric application
 * context: adding words, listing them for an empty or partial query, and deleting one or all.
 * Adding a word again updates it instead of duplicating it. The list order shows that both the
 * latest add time and the add count are kept.
 */
package com.zalletix.freemusicsong.db;

import static org.junit.Assert.assertEquals;


import com.zalletix.freemusicsong.data.KeyWordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * Joins the keywords, each followed by a comma, so an empty list gives an empty string.
     */
    private static String words(ArrayList<KeyWordInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (KeyWordInfo info : list) sb.append(info.KeyWord).append(',');
        return sb.toString();
    }

    @Test
    public void keywordHistoryRanksRepeatsAndDeletes() throws Exception {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.func_MusicKeyWordAdd("love song");
        // The short sleeps give each add a distinct time, which the newest-first order depends on.
        Thread.sleep(2);
        db.func_MusicKeyWordAdd("love me");
        Thread.sleep(2);
        db.func_MusicKeyWordAdd("blue");
        Thread.sleep(2);
        db.func_MusicKeyWordAdd("love song");

        // an empty query lists every word, newest first
        assertEquals("love song,blue,love me,", words(db.func_MusicKeyWordList("")));
        // a typed part lists the matching words, the most searched first
        db.func_MusicKeyWordAdd("love me");
        db.func_MusicKeyWordAdd("love me");
        // love me now has three adds against love song's two, so it leads the filtered list, and
        // blue does not match.
        assertEquals("love me,love song,", words(db.func_MusicKeyWordList("love")));

        // A single word is deleted by the IDX of its row.
        db.func_MusicKeyWordDel(db.func_MusicKeyWordList("blue").get(0).IDX);
        assertEquals("love me,love song,", words(db.func_MusicKeyWordList("")));
        db.func_MusicKeyWordDelAll();
        assertEquals("", words(db.func_MusicKeyWordList("")));
    }
}
