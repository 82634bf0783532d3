/*
 * Plain data holder whose public fields are read and written directly, with no behaviour.
 */
package com.ralveria.cloudgameclient.main;

public class GameInfo {
    public String appKey;
    public String dangbeiKey;
    public String channel;
    public int gameId;
    public String gameName;
}
