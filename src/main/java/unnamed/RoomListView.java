/*
 * Chat panel with a message view in the center, an input field at the bottom and an optional
 * message-of-the-day label at the top. handle turns incoming event objects into status lines or
 * chat lines, and keeps the player set, the last round winner and the unread count up to date.
 * Entered text goes to the abstract sendChat, except "/save", which writes getMessages to a file
 * in the user's home directory. Subclasses supply the room state, the message list and per-player
 * styles. The muted set and lastMotd are static, so every instance shares them.
 */
package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;

public abstract class RoomListView extends Panel implements Listener {
   	/**
   	 * Shown in the title through getDisplayTitle. setUnreadCount forces it back to zero while this
   	 * view sits on the active page.
   	 */
   	public int unreadCount = 0;
	public ChatMessageView chatBox;
	public TextField inputField;
    /**
     * add and remove results decide the messages, so each player is announced as joined or left
     * only once per membership change.
     */
    public Set players;
    /**
     * Set on GAME_OVER, then reported and cleared at the next COUNTDOWN.
     */
    private String lastWinner;
    public Widget motdComponent;
    public String title;
    
    /**
     * Shared by all views: lines from muted players are dropped in handleChatLine and do not raise
     * the unread count.
     */
    public static Set mutedPlayers = new HashSet();

    /**
     * Dispatches on the event's runtime type and ignores types it does not list. Only MOTD and
     * chat events change the unread count; the others just add a status line.
     */
    public void handle(Writable event) {
        if(event instanceof ModifierMessage) {
            ModifierMessage pua = (ModifierMessage)event;
            addMessage(pua.itemType.name+" unlocked achievement "+pua.achievement.description+" ("+pua.achievement.points+"G).");
        } else if(event instanceof PhaseEvent) {
        	PhaseEvent rm = (PhaseEvent)event;
        	switch(rm.kind) {
        	case COUNTDOWN:
            	if(this.lastWinner==null) {
            		addMessage("A new round starts.");
            	}
            	else addMessage("A new round starts. "+this.lastWinner+" won the previous round.");
            	this.lastWinner=null;
            	break;
        	case GAME_OVER:
            	this.lastWinner=null;
            	// Looks for the entry ranked 1. With teams enabled the winner is reported as that
            	// player's team, otherwise by player name. Any exception while resolving is
            	// swallowed and leaves lastWinner null; if several entries rank 1, the last one
            	// resolved wins.
            	Iterator it = rm.playerRanks.entrySet().iterator();
            	while(it.hasNext()) {
            		Map.Entry e = (Map.Entry)it.next();
            		if((Integer)e.getValue()==1) {
            			//found a winner
            			try {
            				Room gs=this.getGameState();
            				Object o=Game.instance.getById((Integer)e.getKey());
            				if(gs.teamsEnabled)
            					this.lastWinner="Team "+((Player)gs.players.get(o)).teamSlot.name;
            				else this.lastWinner=((Player2)o).name;
            			} catch(Exception e2) {}
            		}
            	}
            	break;
        	}
        } else if(event instanceof StateMessage) {
        	StateMessage sc = (StateMessage)event;
        	// Previewing players are not added to the set and get no join message.
        	if(sc.state==PlayerState.PREVIEWING) return;
            if(this.players.add(sc.player)) {
                // The join message is skipped when Game.instance.contains the player, but the
                // player is still added to the set.
                if(!Game.instance.contains(sc.player)) addMessage(sc.player.name+" joined");
            }
        } else if(event instanceof TrackRef) {
            TrackRef lm = (TrackRef)event;
            if(this.players.remove(lm.track)) {
                addMessage(lm.track.name+" left");
            }
        } else if(event instanceof TransferRecord) {
            TransferRecord tm = (TransferRecord)event;
            // Ban kinds of every duration share one message; any kind not listed adds nothing.
            switch(tm.kind) {
            case BANNED_DAY:
            case BANNED_FOREVER:
            case BANNED_HOUR:
            case BANNED_MONTH:
            case BANNED_WEEK:
            case BANNED_HOST_DAY:
            case BANNED_HOST_FOREVER:
            case BANNED_HOST_HOUR:
            case BANNED_HOST_MONTH:
            case BANNED_HOST_WEEK:
                this.addMessage(tm.target.name+" was banned by "+tm.source.name);
                break;
            case WARNING:
                this.addMessage(tm.target.name+" was warned by "+tm.source.name);
                break;
            case KICKED:
                this.addMessage(tm.target.name+" was kicked by "+tm.source.name);
                break;
            }
        } else if(event instanceof TypedName) {
            TypedName motdEntry = (TypedName)event;
            showMotd(motdEntry.name);
            // Counts as unread only when the text differs from the one stored under "lmotd". The
            // new text is then stored, so the same MOTD is not counted twice.
            if(!motdEntry.name.equals(Lookup.getString("lmotd"))) this.setUnreadCount(this.unreadCount+1);
            Lookup.putString("lmotd", motdEntry.name);
        }
        else if(event instanceof ClassEntry) {
            ClassEntry we = (ClassEntry)event;
            // Only OK results are used; a null label shows nothing, but it is still stored under
            // "lmotd".
            if(we.kind==ResultCode.OK) {
            	if(we.label!=null) {
            		showMotd(we.label);
            		if(!we.label.equals(Lookup.getString("lmotd"))) this.setUnreadCount(this.unreadCount+1);
            	}
                Lookup.putString("lmotd", we.label);
            }
        }
        else if(event instanceof OptionalRefEntry) {
        	OptionalRefEntry ce = (OptionalRefEntry)event;
        	// The line is shown first. The unread count rises when the sender is null or not
        	// contained in Game.instance, and is not muted.
        	this.handleChatLine(ce.primary, ce.label);
        	if(ce.primary==null || !Game.instance.contains(ce.primary)) {
        		if(!mutedPlayers.contains(ce.primary)) this.setUnreadCount(this.unreadCount+1);
        	}
        }
        else if(event instanceof WrapperEntry) {
        	WrapperEntry cbe = (WrapperEntry)event;
        	this.addMessage("Created room "+((Room)cbe.inner).name);
        }
        else if(event instanceof ObjectRefData) {
        	ObjectRefData ldre = (ObjectRefData)event;
        	this.addMessage("Closed room "+((Room)ldre.resource).name);
        }
        
    }

    /**
     * The chat view goes in the center and the input field at the bottom; showMotd later adds the
     * top region.
     */
    public RoomListView(String title2) {
        super(new Layout());
        this.title=title2;
        this.players = new HashSet();
        this.chatBox = new ChatMessageView();
        this.inputField = new TextField("", -1, 40, 0.25f);
        this.inputField.addEnterListener( new ClickListener() {
            public void accept(Widget button) {
                String text = RoomListView.this.inputField.getText();
                // Blank input returns before the field is cleared, so whitespace stays in the
                // field.
                if(text == null || "".equals(text.trim())) {
                    return;
                }
                // Only an exact "/save" triggers saving; with spaces or other case it is sent as
                // chat.
                if("/save".equals(text)) {
                	//save chat
                	PrintWriter pw=null;
                	File out=null;
                	try {
                		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
                		String date = df.format(new Date());
                		// The name carries a timestamp. If that file already exists,
                		// createTempFile picks a unique name with the same prefix in the same
                		// directory.
                		out = new File(System.getProperty("user.home"), "Cultris II chat log "+date+".txt");
                		if (!out.createNewFile()) {
                			out = File.createTempFile("Cultris II chat log ", ".txt", new File(System.getProperty("user.home")));
                		}
                		pw=new PrintWriter(out);
                		// Each message holds its sender in first (null for status lines) and its
                		// text in second. Status lines are written between dashes.
                		for(Iterator it=getMessages().iterator();it.hasNext();) {
                			IconKey dc = (IconKey)it.next();
                			if(dc.first!=null) pw.println(((Player2)dc.first).name+": "+(String)dc.second);
                			else pw.println("- "+((String)dc.second)+" -");
                		}
                		pw.close();
                		
                		// After writing, a row with a clickable path is added to the chat, which
                		// opens the file through Sys.openURL.
                		Panel p = new Panel(new GridLayout(Axis.X, 0.0f));
                		p.add(new Margin(new Label("Chat log saved to", FontSize.CHAT_STATUS),0,0.145f));
                		final String path = out.getAbsolutePath();
                		p.add(new LinkButton(path, FontSize.CHAT_STATUS.size, true, new ClickListener() {
                			public void accept(Widget w) {
                				try {
                					Sys.openURL(path);
                				} catch(Exception e) {}
                			}
                		}));
                		chatBox.addMessage(p);
                	} catch(Exception e) {
                		try {
                			if(pw!=null) {
                				pw.close();
                			}
                		} catch(Exception e2) {}
                		try {
                			if(out!=null) {
                				out.deleteOnExit();
                				out.delete();
                			}
                		} catch(Exception e2) {}
                		e.printStackTrace();
                	}
                }
                else {
	                Player2 sess = Game.instance.getSession(PlayerSlot.PLAYER_1);
	                if(sess == null) {
	                    // Without a session for the first player slot, an error dialog is shown
	                    // and nothing is sent.
	                    getRootCopy(RoomListView.this).createMenu(DialogType.ERROR, "You can only chat when connected to gameserver.example.");
	                } else {
	                    RoomListView.this.sendChat(sess,text);
	                }
                }
                // Reached after both the save and the send branch, so the field is cleared either
                // way.
                RoomListView.this.inputField.setTextAtEnd("");
            }
        });
        super.add(new Margin(this.chatBox, 0.15F), Layout.centerKey);
        super.add(new Margin(this.inputField, 0.15f, 0, 0.15f, 0.15f), Layout.bottomKey);
    }

    public void addMessage(String s) {
        this.chatBox.showMessage(null, null, null,s);
    }

    public abstract void sendChat(Player2 sess, String message);

    /**
     * Returns the same eventQueue as getRootCopy.
     */
    public static EventQueue getRoot(RoomListView view) {
        return view.eventQueue;
    }

    public abstract LinkedList getMessages();

    public void handleChatLine(Player2 player, String line) {
    	if(mutedPlayers.contains(player)) return;
    	//alert the user if the line is addressed to the local player while the window is inactive
    	boolean flag=false;
    	flag |= line.toLowerCase().startsWith(Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+":");
    	flag |= line.toLowerCase().startsWith("@"+Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+":");
    	flag |= line.toLowerCase().startsWith(Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+",");
    	flag |= line.toLowerCase().startsWith("@"+Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+",");
    	flag |= line.toLowerCase().startsWith(Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+" ");
    	flag |= line.toLowerCase().startsWith("@"+Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+" ");
    	flag |= line.toLowerCase().startsWith(Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+"?");
    	flag |= line.toLowerCase().startsWith("@"+Game.instance.getName(PlayerSlot.PLAYER_1).toLowerCase()+"?");
    	if(flag) {
    		if(!Display.isActive()) CursorImages.requestAttention();
    	}
    	
        this.chatBox.showMessage(player, this.getGameState(), this.getPlayerStyle(player), line);
    }

    /**
     * Focuses the input field and clears any unread count whenever this method runs.
     */
    @Override
    public void updateBounds() {
        if(this.getScreen() != null) {
            this.getScreen().setActive(this.inputField);
        }
        if(unreadCount>0) this.setUnreadCount(0);
    }
    
    public static void mute(Player2 player) {
    	mutedPlayers.add(player);
    }
    
    public static void unmute(Player2 player) {
    	mutedPlayers.remove(player);
    }
    
    public static boolean isMuted(Player2 player) {
    	return mutedPlayers.contains(player);
    }

    public abstract Room getGameState();
    
    public static String lastMotd = null;

    public abstract Team getPlayerStyle(Player2 player);
    
    /**
     * Replaces any previous MOTD label. A top-ranked local player also gets a "Change..." action
     * that opens an edit screen holding the current text.
     */
    public void showMotd(String text) {
        lastMotd = text;
        if(this.motdComponent!=null) this.remove(motdComponent);
        Label motd = new Label(text,FontSize.CHAT_STATUS);
    	motd.setWordWrap(true);
    	Player2 player = Game.instance.getSession(PlayerSlot.PLAYER_1);
    	if(RankUtils.isTopRank(player)) {
    		final String motd2 = text;
    		final Player2 player2 = player;
    		motd.addActions(new DecodedIcon("Change...", 0, new Runnable() { 
    			public void run() {
    				RoomListView.getRoot(RoomListView.this).pushMenu(new MotdEditScreen(player2,motd2));
    			}
    		}));
    	}
    	this.motdComponent = new Margin(motd, 0.15f);
        this.add(this.motdComponent, Layout.topKey);
    }

    /**
     * Appends one character whose code is 10121 plus the count, capped at 10. Example: count 3
     * gives code 10124, and any count above ten gives 10131.
     */
    public String getDisplayTitle() {
    	if(this.unreadCount==0) return this.title;
    	else return this.title+(char)(10121+Math.min(unreadCount, 10));
    }
    
    public void setUnreadCount(int num) {
    	Panel p = this.parent;
    	// Finds the nearest ancestor that is a PageCarousel or LevelSelectMenu; with none, only
    	// the field is updated.
    	while(p!=null && !(p instanceof PageCarousel) && !(p instanceof LevelSelectMenu)) {
    		p=p.parent;
    	}
    	Widget activePage=null;
    	if(p instanceof PageCarousel) activePage = ((PageCarousel)p).getCurrentPage();
    	else if(p instanceof LevelSelectMenu) activePage = ((LevelSelectMenu)p).getSelected();
    	else if(p!=null) throw new NotImplementedException();
    	Widget par = this;
    	// If this view is the active page or lies inside it, the user can see it, so the count is
    	// forced to zero.
    	while(par!=null) {
    		if(par==activePage) {
    			num=0;
    			break;
    		}
    		par=par.parent;
    	}
    	// Returns early when nothing changed, which avoids retitling the container.
    	if(this.unreadCount==num) return;
    	else this.unreadCount=num;
    	if(p instanceof PageCarousel) {
    	((PageCarousel)p).setPageTitleOf(this, this.getDisplayTitle());
    	}
    	else if(p instanceof LevelSelectMenu) {
    		((LevelSelectMenu)p).setItemText(this, this.getDisplayTitle());
    	}
    }

	public static EventQueue getRootCopy(RoomListView view) {
		return view.eventQueue;
	}

}
