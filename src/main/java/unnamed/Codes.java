/*
 * Integer code constants, mostly consecutive small values, with two larger values above 0x10000.
 */
package unnamed;

public interface Codes
{
	int INIT_PING = 0x0001;
	int PONG = 0x0002;
	int ERROR = 0x0003;
	int GOODBYE = 0x0004;
	int LAG_CONTROL = 0x0005;
	int REGISTER = 0x0006;
	int UNREGISTER = 0x0007;
	int CODE_8 = 0x0008;
	int CHAT = 0x0009;
	int REQUEST_SPAWN = 0x000a;
	int CODE_11 = 0x000b;
	int CODE_12 = 0x000c;
	int CODE_13 = 0x000d;
	int CODE_14 = 0x000e;
	int CODE_15 = 0x000f;
	int MOTD = 0x0010;
	int REQUEST_SALT = 0x0011;
	int LOGIN = 0x0012;
	int LOGIN_FAILED = 0x0013;

	int SERVER_INFO = 0x0014;
	int PROGRESS_UPDATE = 0x0015;
	int PASSIVE_OBS = 0x0016;

	int MAKE_LEADER = 0x0017;
	int INVITE = 0x0018;
	int RECEIVE_INVITE = 0x0019;
	int REQUEST_WARP = 0x001a;
	int SPAWN = 0x001b;
	int FOCUS = 0x001c;
	/**
	 * No constant uses 0x1d; the sequence skips from FOCUS to 0x1e.
	 */
	int CODE_30 = 0x001e;
	int CODE_31 = 0x001f;

	int CAN_GET_TEAM = 0x0020;
	int FAILED_GET_TEAM = 0x0021;
	int SEATED = 0x0022;
	int UNSEATED = 0x0023;
	int COME_BACK = 0x0024;
	int KICK = 0x0025;
	int READY = 0x0026;
	int UNREADY = 0x0027;
	int CODE_40 = 0x0028;
	int CODE_41 = 0x0029;
	int CODE_42 = 0x002a;

	/**
	 * Values 0x2b to 0x31 are unassigned; this group resumes at 0x32.
	 */
	int CHECK_LINE = 0x0032;
	int CODE_51 = 0x0033;
	int CODE_52 = 0x0034;
	int REQUEST_FRAME = 0x0035;
	int ADD_LINE = 0x0036;
	int REMOVE_LINE = 0x0037;
	int AFK = 0x0038;
	int RE_ACTIVE = 0x0039;
	/**
	 * Skips 0x3a and 0x3b.
	 */
	int OPTIONAL_REF_FOCUS = 0x003c;
	int STRING_CHECK = 0x003d;
	int CODE_62 = 0x003e;
	int CODE_63 = 0x003f;
	
	/**
	 * These sit far above every low code, so they cannot collide with them.
	 */
	int LEADER_UNAVAILABLE = 0x0001_0000;
	int RMI_FAILED = 0x0001_0001;
	
}
