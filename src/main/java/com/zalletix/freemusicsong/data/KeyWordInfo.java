/*
 * Pairs a saved keyword with its row index, as filled by DBManager.
 */
package com.zalletix.freemusicsong.data;

public class KeyWordInfo
{
    public int IDX;
    public String KeyWord;
}
