/*
 * Serializable holder of public fields for one leaderboard entry, with a fixed serialVersionUID
 * keeping stored copies compatible.
 */
package com.brarotra.shootu.serializable;

import java.io.Serializable;

/**
 * 单个排行榜的用户成绩
 * 
 */
public class Scores implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int levelFinished;
	public String userId;
	public String userName;
	public int score;
	public String comments;
}
