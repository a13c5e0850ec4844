package com.zalletix.freemusicsong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void firstStartReachesTop100() throws Exception {
        MainActivity main = startApp();

        ListView top = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        assertEquals(14, top.getCount());
        assertEquals("Spring Day Walk", ((SongInfo) top.getItemAtPosition(0)).Title);
        assertEquals("Top100", ((TextView) main.findViewById(R.id.main_infobar_txt_title)).getText().toString());
        assertEquals(1, backend.state.users.size());
        assertEquals(1001, app.mUserId);
        assertEquals(3, app.m_arrAlbumInfo.size());
    }
}
