/*
 * Static configuration: the version text, URL templates with %rid%, %vid% and %uid% placeholders,
 * the server host and port, numeric tuning values, key codes, and a map from ResultCode to the
 * text shown when a connection ends. The static methods fill the URL templates with a fresh
 * eight-character random hex id, so two calls return different URLs. disconnectMessages is filled
 * by the static block when the class is first used.
 */
package unnamed;

import java.util.HashMap;

import org.lwjgl.LWJGLUtil;

public final class Strings
{
    public static final boolean debugMode = false;
	public static final String versionString = "1.4c";
    public static final String registerUrl = "http://studios.example/dl.aspx?v=reg";
    public static final String forumUrl = "http://studios.example/dl.aspx?v=c2-forum";
    private static final String versionUrlTemplate = "http://studios.example/version.aspx?v=c2&i=%vid%&r=%rid%";
    private static final String winDownloadUrl = "http://studios.example/dl.aspx?v=c2-win&r=%rid%";
    private static final String macDownloadUrl = "http://studios.example/dl.aspx?v=c2-osx&r=%rid%";
    private static final String winFileUrl = "http://studios.example/file.aspx?v=c2-win&r=%rid%";
    private static final String linuxSetupUrl = "http://mirror.example/files/cultris2-setup.exe?r=%rid%";
    private static final String macFileUrl = "http://studios.example/file.aspx?v=c2-osx&r=%rid%";
    public static final String crashReportUrl = "http://studios.example/crashreport.aspx?v=c2";
    public static final String embedUrl = "http://studios.example/embed.aspx";
    public static final String profileUrl = "http://studios.example/ProfileView.aspx?userid=%uid%";
    public static final String serverHost = "server1.studios.example";
    public static final int serverPort = 4888;
    public static final double timeoutSeconds = 5D;
    public static final int boardWidth = 80;
    public static final int nextQueueSize = 9;
    public static final float textSize = 14F;
    public static final int maxPlayers = 10;
    public static final float scaleFactor = 0.8F;
    public static final float speedFactor = 2.0F;
    public static final float gravityFactor = 7.7F;
    public static final float dropRate = 5.0F;
    public static final float fallDelay = 0.35F;
    public static final float lockDelay = 10F;
    public static final float holdTime = 5F;
    public static final float fadeDuration = 10F;
    public static final int maxLives = 3;
    public static final int lobbyRefresh = 60;
    public static final int replayFps = 60;
    public static final int maxFps = 60;
    /**
     * keyLeftCode 66 and keyHardDropCode 64 are the same numbers AchievementPanel.onKeyDown
     * compares against as literals, so changing these values does not change that handler.
     */
    public static final int keyPauseCode = 28;
    public static final int keyLeftCode = 66;
    public static final int keyRotateCode = 18;
    public static final int keyDropCode = 29;
    public static final int keyHardDropCode = 64;
    public static final int keyHoldCode = 62;
    public static final float glowAlpha = 0.08F;
    public static final float glowSize = 0.25F;
    public static final double shakeAmount = 8D;
    /**
     * One week in milliseconds: 7 * 24 * 3600 * 1000 = 604800000.
     */
    public static final long weekMillis = 604800000L;
    public static final double recordInterval = 30D;
    public static final int sessionTimeout = 300;
    public static final float frameStep = 0.05F;
    public static final float chatDelay = 3F;
    public static final String copyrightText = "Copyright \u00a92013 Example Studios. All rights reserved.";
    /**
     * Raw map, so get returns Object and callers must cast it to String; a code with no entry
     * gives null.
     */
    public static HashMap disconnectMessages;

    /**
     * %rid% gets eight random hex characters and %vid% gets versionString.
     */
    public static String getVersionUrl() {
		return versionUrlTemplate.replace("%rid%", MathUtil.randomHex(8)).replace("%vid%", versionString);
	}
    
    public static String getDownloadUrl()
    {
        // LWJGL platform id 2 selects the macOS template and any other platform the Windows one; a
        // new random id is drawn on each call.
        return LWJGLUtil.getPlatform() == 2 ? macDownloadUrl.replace("%rid%", MathUtil.randomHex(8)) : winDownloadUrl.replace("%rid%", MathUtil.randomHex(8));
    }

    public static String getFileUrl()
    {
        return LWJGLUtil.getPlatform() == 2 ? macFileUrl.replace("%rid%", MathUtil.randomHex(8)) : winFileUrl.replace("%rid%", MathUtil.randomHex(8));
    }

    /**
     * Runs once at class load; a ResultCode added elsewhere needs an entry here or the lookup
     * returns null.
     */
    static 
    {
   
        disconnectMessages = new HashMap();
        disconnectMessages.put(ResultCode.ALREADY_LOGGED_IN, "You cannot login twice with your account at the same time.");
        disconnectMessages.put(ResultCode.CONNECTION_LOST, "Lost connection to studios.example.");
        disconnectMessages.put(ResultCode.NO_MORE_PLAYERS_ALLOWED, "This room has reached it's maximum capacity. Please try later.");
        disconnectMessages.put(ResultCode.ONLY_REGISTERED_ALLOWED, "Only registered players are allowed in this room.");
        disconnectMessages.put(ResultCode.PASSWORD_OR_USER_WRONG, "Please make sure that the entered credentials are correct.");
        disconnectMessages.put(ResultCode.PLAYER_IS_BANNED_DAY_REMAINING, "You are currently banned. Please check back in a day.\nIf you feel this ban was unwarranted please post in\nour forum.");
        disconnectMessages.put(ResultCode.PLAYER_IS_BANNED_FOREVER_REMAINING, "You are permanently banned.\n\nIf you feel this ban was unwarranted please post in\nour forum.");
        disconnectMessages.put(ResultCode.PLAYER_IS_BANNED_HOUR_REMAINING, "You are currently banned. Please check back in an hour.");
        disconnectMessages.put(ResultCode.PLAYER_IS_BANNED_MONTH_REMAINING, "You are currently banned. Please check back in a month.\nIf you feel this ban was unwarranted please post in\nour forum.");
        disconnectMessages.put(ResultCode.PLAYER_IS_BANNED_WEEK_REMAINING, "You are currently banned. Please check back in a week.\nIf you feel this ban was unwarranted please post in\nour forum.");
        disconnectMessages.put(ResultCode.PLAYER_WAS_KICKED, "You were kicked.");
        disconnectMessages.put(ResultCode.TIMEOUT, "Our server didn't reply in time.");
        disconnectMessages.put(ResultCode.ROOM_DELETED, "Could not connect because the room\nwas closed in the meantime.");
        disconnectMessages.put(ResultCode.UNKNOWN, "Could not connect for unknown reasons.");
    }
}
