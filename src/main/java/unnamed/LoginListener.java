/*
 * Callback for login changes that reports the slot and whether the login was automatic.
 */
package unnamed;

public interface LoginListener
{
	void onLogin(PlayerSlot slot, LoginState state, boolean autologin);
}
