/*
 * Holder for one notice; No starts at -1 and IsOpen starts false.
 */
package com.zalletix.freemusicsong.data;

public class NoticeInfo
{
    public int No = -1;
    public String Title;
    public String Date;
    public String Content;
    public boolean IsOpen = false;
}
