/*
 * Plain holder for one list entry: number, title, link, icon and text.
 */
package com.zalletix.freemusicsong.data;

public class AdListInfo
{
    public int No;
    public String Title;
    public String Url;
    public String ImgIcon;
    public String Content;
}
