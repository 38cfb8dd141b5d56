/*
 * Holds four public, non-final static ints set to 2, 3, 4 and 5.
 */
package cn.welravia.android.usragent;

final class Constants {

	public static int valueTwo = 2;
	public static int valueThree = 3;
	public static int valueFour = 4;
	public static int valueFive = 5;

}
