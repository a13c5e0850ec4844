/*
 * Serializable holder for one song, with ids defaulting to -1 and strings to empty; it owns its
 * lyric list and never replaces it.
 */
package com.zalletix.freemusicsong.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SongInfo implements Serializable
{
    public int No = -1;
    public int MusicIdx = -1;
    public int SCId = -1;
    public String Image = "";
    public String Title = "";
    public String Singer = "";
    public String Url = "";
    public String MusicVideo = "";
    public String Lyric = "";
    private ArrayList<LyricInfo> ArrLyric = new ArrayList<LyricInfo>();
    public int Duration = 0;
    public int LyricId = -1;
    public int LyricDelay;
    public int New = 0;
    public boolean Choice = false;
    public int AlbumId = 0;

    /**
     * Clears and refills the owned list, so later changes to arr do not reach this song.
     */
    public void setArrLyric(ArrayList<LyricInfo> arr)
    {
        ArrLyric.clear();
        ArrLyric.addAll(arr);
    }

    /**
     * Returns the live owned list, not a copy.
     */
    public ArrayList<LyricInfo> getArrLyric()
    {
        return ArrLyric;
    }
}
