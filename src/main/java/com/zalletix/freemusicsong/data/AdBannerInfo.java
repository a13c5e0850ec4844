/*
 * Plain holder for one banner entry: number, link URL and banner image.
 */
package com.zalletix.freemusicsong.data;

public class AdBannerInfo
{
    public int No;
    public String Url;
    public String ImgBanner;
}
