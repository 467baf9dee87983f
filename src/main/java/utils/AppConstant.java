/*
 * Integer codes for play, pause, stop, continue and status requests, plus two string keys for
 * playback completion and status.
 */
package utils;

public class AppConstant {
	public static final int PLAY_MSG = 0;
	public static final int PAUSE_MSG = 1;
	public static final int STOP_MSG = 2;
	public static final int CONTINUE_MSG = 3;
	public static final int GET_STATUS = 4;
	public static final String PLAYCompletion = "MusicPlayCompletion";
	public static final String GETSTATUS = "GetStatus";

}
