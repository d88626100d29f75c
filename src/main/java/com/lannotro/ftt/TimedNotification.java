/*
 * A plain mutable record with public fields and no checks; fields start at Java's defaults.
 */
package com.lannotro.ftt;

/**
 * One queued local notification: delay in seconds, texts, reward and type for native code.
 */
public class TimedNotification {
    public int time;
    public String title;
    public String body;
    public int reward;
    public int type;
    public boolean checkShouldSend;
}
