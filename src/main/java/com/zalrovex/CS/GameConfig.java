/*
 * Holds fixed screen, data-file and speed constants, plus platform switches that a static
 * initializer sets once from platform when the class loads. Assigning platform later does not
 * rerun that block.
 */
package com.zalrovex.CS;

public class GameConfig {
	public static final int CONF_SCREEN_HEIGHT = 480;
	/**
	 * EnemyController uses the 854-pixel width as the right screen edge.
	 */
	public static final int CONF_SCREEN_WIDTH = 854;

	public static final String CONF_DATA_FILE = "CrossFire";
	public static final float CONF_SPEED = 0.8f;
	public static final String CONF_LOADING_FORM = "loading"; 
	public static final int CONF_MAX_SND_COUNT = 1;
	public static String CONF_DEFAULT_LANG = "en";

	public static String platform = "google";
	public static boolean smsEnabled;
	public static boolean billingEnabled;
	public static boolean localBilling;
	public static int maxRetries;
	public static boolean soundEnabled;

	static {
		if ("google".equals("mobileBase")) {
			billingEnabled = true;
			localBilling = false;
			smsEnabled = true;
			maxRetries = 3;
			soundEnabled = true;
		} else if (platform.equals("MM&CT")) {
			billingEnabled = true;
			localBilling = true;
			smsEnabled = false;
			maxRetries = 3;
			soundEnabled = false;
		} else if (platform.equals("google")) {
			// With platform as initialised, this branch is the one taken. smsEnabled, localBilling
			// and maxRetries keep their defaults of false, false and 0.
			billingEnabled = false;
			soundEnabled = true;
		}
	}
}
