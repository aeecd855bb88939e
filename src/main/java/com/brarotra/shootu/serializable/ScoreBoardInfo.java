package com.brarotra.shootu.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The score board the service returns: the players' scores, best first, and the asking player's
 * rank (1-based, 0 when not listed).
 */
public class ScoreBoardInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public ArrayList<Scores> scores = new ArrayList<Scores>();
	public int rank;
}
