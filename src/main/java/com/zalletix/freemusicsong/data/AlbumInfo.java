/*
 * Plain holder for one album's ids, counts and title, and whether it is bookmarked.
 */
package com.zalletix.freemusicsong.data;

public class AlbumInfo
{
    public int No;
    public String Title;
    public int AlbumIdx;
    public int MusicCnt;
    public int BookmarkCnt;
    public int UserId;
    public boolean isBookmark;
}
