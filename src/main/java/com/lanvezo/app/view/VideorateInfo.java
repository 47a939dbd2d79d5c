package com.lanvezo.app.view;

/**
 * One stream rate of the current programme, as getAvailableVideorates() and getCurrentVideorate() give it.
 */
public class VideorateInfo {

	/** Its place in the rate list, the index SetVideorate takes. */
	public int index;

	public int bitrate;

	public String name;
}
