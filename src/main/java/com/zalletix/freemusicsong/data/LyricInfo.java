/*
 * Serializable holder for one lyric line, with Time and an IsPoint flag that starts false.
 */
package com.zalletix.freemusicsong.data;

import java.io.Serializable;

public class LyricInfo implements Serializable
{
    public int Time;
    public String Lyric;
    public boolean IsPoint = false;
}
