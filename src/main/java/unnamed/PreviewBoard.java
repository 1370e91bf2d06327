package unnamed;

/**
 * Rules of the lobby's preview room (LobbyScreen), which only shows play and takes no human
 * players; the standard rules serve it unchanged.
 */
public class PreviewBoard extends Rules {
}
