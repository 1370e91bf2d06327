/*
 * Runs a match room as a state machine over EMPTY, COUNTDOWN, PLAYING and GAME_OVER. An update
 * task on Clock calls tick in 0.1 steps. tick groups players by their own PlayerState and hands
 * the groups to the handler for the current match state. That handler may move the room on through
 * startCountdown, startPlaying, gameOver or resetToEmpty, each of which stamps stateStartedAt, the
 * base for later timeouts, and sends a PhaseEvent through the abstract sendPacket. roundCounts,
 * activeTeams and joinedPlayers are per-round data cleared by startCountdown, while playerCounters
 * and scores carry points across rounds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Game room managing player lifecycle and match phases.
 */
public abstract class Room
{
   /**
    * Time collected by updateTask and not yet spent on ticks; it is read and changed only through
    * the three static accessors below.
    */
   private float accumulator;
   public boolean isPrivate;
   public ReplayRecorder engine;
   /**
    * When true, any WAIT_JOIN player may be pulled into a match; when false, only owners listed in
    * allowedPlayers are.
    */
   public boolean openJoin = true;
   public boolean allowOpenJoin;
   public int delay = -1;
   public String description;
   /**
    * Capacity checked against countJoinedPlayers; the constructor turns -1 (NONE) into
    * Integer.MAX_VALUE (UNLIMITED).
    */
   public int maxPlayers;
   public int minPlayers;
   public boolean autoStart;
   /**
    * Gates automatic starts from EMPTY, restarts after the GAME_OVER timeout, and the early
    * game-overs that let waiting players in.
    */
   public boolean startEnabled = true;
   private boolean autoClose;
   /**
    * Forces a start from EMPTY or GAME_OVER even when startEnabled is false, skipping the
    * game-over timeout; startCountdown clears it.
    */
   public boolean startRequested = false;
   public int id;
   public static final float TICK_INTERVAL = 0.1F;
   public String label;
   public static final int NONE = -1;
   /**
    * Tournament points per Team, seeded to 0 for every team by the constructor; a team gains 1 for
    * each round in which one of its players finished with value 1.
    */
   public LinkedHashMap<Team, Integer> scores;
   /**
    * Clock seconds when the current match state began; the 2-second countdown, the 5-second
    * auto-close wait and getTimeout are all measured from it.
    */
   public double stateStartedAt;
   /**
    * Room members keyed by Player2 in insertion order; the counts and groupings below all iterate
    * its values.
    */
   public LinkedHashMap<Player2, Player> players = new LinkedHashMap();
   /**
    * Cumulative points per owner across rounds, added to in updateScores and pruned by
    * removeDisconnected.
    */
   public LinkedHashMap<Player2, Integer> playerCounters;
   public boolean teamsEnabled;
   public boolean engineEnabled;
   public MatchState state;
   public double startedAt;
   public long countdownStart;
   public static final int UNLIMITED = Integer.MAX_VALUE;
   /**
    * Per-round value for each Player, created at 0 by addActivePlayers; updateScores treats value
    * 1 as a first place and awards entries minus value points.
    */
   public Map<Player, Integer> roundCounts = new LinkedHashMap();
   public String name;
   public Rules rules;
   /**
    * Team slots of players that took part in the current round, kept after they stop playing, so
    * tickPlaying can tell a multi-team round from a solo one.
    */
   public Set activeTeams = new HashSet();
   public long seed;
   private float countdownRemaining;
   /**
    * WAIT_JOIN players already sent a StartGameEvent during this countdown; they count toward
    * capacity and are never invited twice.
    */
   public Set joinedPlayers = new HashSet();
   public boolean pending;
   public byte flags;
   /**
    * Owners admitted to matches while openJoin is false.
    */
   public Set allowedPlayers;
   /**
    * IconKey pairs of listener and Priority in a CopyOnWriteArraySet, so broadcast iterates a
    * snapshot even if a handler adds or removes listeners.
    */
   public Set listeners;

   // Accumulates elapsed time and runs tick() in fixed 0.1 steps
   private GameListener updateTask = new GameListener()
   {
      // Does nothing; all time bookkeeping happens in isOn.
      public boolean onFrame(final float dt)
      {
         return false;
      }

      public boolean isOn() throws Exception
      {
         // Adds one Clock.STEP per call, but tick runs at most once per call, so a large backlog
         // drains over later calls rather than all at once.
         Room.addAccumulator(Room.this, Clock.STEP);

         // Strictly greater: a total of exactly 0.1 waits for the next step. Example: 0.08 plus a
         // step reaching 0.13 runs tick and leaves 0.03.
         if(Room.getAccumulator(Room.this) > 0.1F)
         {
            Room.this.tick();
            Room.decrementAccumulator(Room.this, 0.1F);
         }

         return false;
      }
   };

   /**
    * Tries each Priority in declaration order and stops after the first successful removal, so a
    * listener registered under several priorities loses only one registration per call.
    */
   public void removeListener(Listener listener)
   {
      for(Priority p : Priority.values())
      {
         if(this.listeners.remove(new IconKey(listener, p)))
         {
            return;
         }
      }
   }

   /**
    * engine is created only by startPlaying with engineEnabled set, so calling this before that,
    * or with recording off, throws with the flag, the match state and the seconds spent in it.
    */
   public byte[] getEngineSnapshot()
   {
      if(this.engine == null)
      {
         throw new RuntimeException("Wawiwo? " + this.engineEnabled + " " + this.state + " " + (MathUtil.clockSeconds() - this.stateStartedAt));
      }
      else
      {
         return this.engine.getData();
      }
   }

   public abstract double getTimeout();

   public abstract void sendPacket(Writable packet);

   /**
    * Scores are updated before the PhaseEvent is built so the event carries this round's ranks,
    * the new points and the resorted maps.
    */
   public void gameOver()
   {
      this.stateStartedAt = MathUtil.clockSeconds();
      this.state = MatchState.GAME_OVER;
      this.updateScores();
      this.sendPacket(new PhaseEvent(this.state, this.roundCounts, this.playerCounters, this.scores));
   }

   public void tick()
   {
      // The groups are a snapshot taken before any handler runs, so every check in this tick sees
      // the same player states.
      EnumMap stateGroups = this.groupByState();

      // A non-EMPTY room whose players have all left returns to EMPTY before any state handler
      // runs.
      if(this.state != MatchState.EMPTY && this.players.size() == 0)
      {
         this.resetToEmpty();
         return;
      }

      switch(this.state)
      {
      case EMPTY:
         this.onEmpty(stateGroups);
         return;

      // The COUNTDOWN match state is where waiting players are invited, which tickWaitJoin
      // handles.
      case COUNTDOWN:
         this.tickWaitJoin(stateGroups);
         return;

      case PLAYING:
         this.tickPlaying(stateGroups);
         break;

      case GAME_OVER:
         this.tickGameOver(stateGroups);
         break;
      }
   }

   public void updateScores()
   {
      // Rules fill in the round results first; points are handed out only when roundCounts holds
      // at least two different values, so a round where all entries share one value, or that has
      // none, awards nothing.
      this.rules.assignRanks(this);
      Set uniqueCounts = new HashSet();
      Iterator iterator = this.roundCounts.values().iterator();

      while(iterator.hasNext())
      {
         Integer count = (Integer)iterator.next();
         uniqueCounts.add(count);
      }

      if(uniqueCounts.size() > 1)
      {
         Set winningTeams = new HashSet();
         iterator = this.roundCounts.entrySet().iterator();

         Map.Entry e;

         while(iterator.hasNext())
         {
            e = (Map.Entry)iterator.next();
            Integer score = (Integer)this.playerCounters.get((Object)((Player)e.getKey()).owner);

            if(score == null)
            {
               score = Integer.valueOf(0);
            }

            // Points equal entries minus value: with 4 entries, value 1 gets 3, value 2 gets 2 and
            // value 4 gets 0; an owner without points yet starts from 0.
            score = Integer.valueOf(score.intValue() + this.roundCounts.size() - ((Integer)e.getValue()).intValue());
            this.playerCounters.put(((Player)e.getKey()).owner, score);

            // A first place marks its team only when teams are on and more than one team took
            // part; the Set makes several first places on one team count once.
            if(((Integer)e.getValue()).intValue() == 1 && this.teamsEnabled && this.activeTeams.size() > 1)
            {
               winningTeams.add(((Player)e.getKey()).teamSlot);
            }
         }

         if(this.teamsEnabled)
         {
            iterator = winningTeams.iterator();

            while(iterator.hasNext())
            {
               Team team = (Team)iterator.next();
               // Relies on the constructor having put every Team into scores.
               Integer tournamentScore = (Integer)this.scores.get(team);
               this.scores.put(team, Integer.valueOf(tournamentScore.intValue() + 1));
            }
         }
      }

      if(this.teamsEnabled)
      {
         Team[] teams = Team.values();
         int length = teams.length;

         for(int index = 0; index < length; ++index)
         {
            Team team = teams[index];

            // Teams that sat out the round have their tournament score reset to 0.
            if(!this.activeTeams.contains(team))
            {
               this.scores.put(team, Integer.valueOf(0));
            }
         }
      }

      this.resetMaps();
   }

   /**
    * Counts players in an in-match state (countdown, playing, either game-over state), skipping
    * KeyboardPlayer instances; WAIT_JOIN and other states are not counted.
    */
   public int countActive()
   {
      int count = 0;

      for(Iterator iterator = this.players.values().iterator(); iterator.hasNext();)
      {
         Player playerState = (Player)iterator.next();

         if((playerState instanceof KeyboardPlayer))
         {
            continue;
         }

         switch(playerState.state)
         {
         case GAME_OVER_UNRANKED:
         case COUNTDOWN:
         case GAME_OVER:
         case PLAYING:
            count++;
            break;
         default:
            break;
         }
      }

      return count;
   }

   public static float getAccumulator(final Room room)
   {
      return room.accumulator;
   }

   /**
    * Field initializers run before this body, so players, roundCounts and the other collections
    * already exist; the room starts EMPTY with its state clock stamped now.
    */
   public Room(Rules rules, boolean isPrivate, boolean teamsEnabled, boolean allowOpenJoin, int maxPlayers, int minPlayers, int delay, boolean autoClose, boolean autoStart, boolean engine, String name, String description, int id)
   {
      this.playerCounters = new LinkedHashMap();
      this.scores = new LinkedHashMap();
      this.allowedPlayers = new HashSet();
      this.listeners = new CopyOnWriteArraySet();
      this.state = MatchState.EMPTY;
      this.rules = rules;
      this.isPrivate = isPrivate;
      this.stateStartedAt = MathUtil.clockSeconds();
      this.teamsEnabled = teamsEnabled;
      this.allowOpenJoin = allowOpenJoin;
      this.delay = delay;
      this.autoClose = autoClose;
      this.autoStart = autoStart;
      this.engineEnabled = engine;
      this.name = name;
      this.description = description;
      this.id = id;

      // -1 (NONE) means no cap and becomes Integer.MAX_VALUE (UNLIMITED), so capacity checks need
      // no special case.
      if(maxPlayers == -1)
      {
         this.maxPlayers = Integer.MAX_VALUE;
      }
      else
      {
         this.maxPlayers = maxPlayers;
      }

      this.minPlayers = minPlayers;
      Team[] teams = Team.values();
      int length = teams.length;

      // Every team starts with a score entry of 0, which updateScores relies on when incrementing.
      for(int index = 0; index < length; ++index)
      {
         Team t = teams[index];
         this.scores.put(t, Integer.valueOf(0));
      }
   }

   private void onEmpty(Map players)
   {
      // Set when at least one player is in an in-match state, or is waiting and admitted by
      // openJoin or allowedPlayers.
      boolean found = false;

      for(Iterator iterator = this.players.values().iterator(); iterator.hasNext();)
      {
         Player player = (Player)iterator.next();

         switch(player.state)
         {
         case GAME_OVER_UNRANKED:
         case COUNTDOWN:
         case GAME_OVER:
         case PLAYING:
            found = true;
            break;

         case WAIT_JOIN:
            if(this.openJoin || this.allowedPlayers.contains(player.owner))
            {
               found = true;
            }

            break;

         default:
            break;
         }
      }

      if((this.startEnabled || this.startRequested) && found)
      {
         // Each start from EMPTY gets a fresh random seed.
         this.startCountdown(new Random().nextLong());
      }
      else if(this.players.isEmpty())
      {
         // With autoClose on and the room empty for more than 5 seconds since stateStartedAt,
         // startTimer takes updateTask off the clock so ticks stop.
         if((this.autoClose && MathUtil.clockSeconds() > this.stateStartedAt + 5.0D) && this.players.isEmpty())
         {
            this.startTimer();
         }
      }
      else
      {
         // Players are present but none is eligible: keeping the state clock fresh makes the
         // 5-second auto-close wait count only time with the room empty.
         this.stateStartedAt = MathUtil.clockSeconds();
      }
   }

   /**
    * updateScores calls this last, so both point maps are reordered by value through
    * MathUtil.sortByValue after every score change.
    */
   public void resetMaps()
   {
      MathUtil.sortByValue(this.playerCounters, false);
      MathUtil.sortByValue(this.scores, false);
   }

   public static float decrementAccumulator(Room room, float i)
   {
      return room.accumulator -= i;
   }

   /**
    * Every PlayerState gets a list, even an empty one, so callers can take get(state).size() or
    * iterate without null checks; players keep the order of the players map.
    */
   private EnumMap groupByState()
   {
      EnumMap stateGroups = new EnumMap(PlayerState.class);
      PlayerState[] ps = PlayerState.values();
      int length = ps.length;

      for(int index = 0; index < length; ++index)
      {
         PlayerState s = ps[index];
         stateGroups.put(s, new LinkedList());
      }

      Iterator iterator = this.players.values().iterator();

      while(iterator.hasNext())
      {
         Player player = (Player)iterator.next();
         PlayerState playerState = player.state;
         ((List)stateGroups.get(playerState)).add(player);
      }

      return stateGroups;
   }

   /**
    * Registers updateTask with Clock.add, the same call cancelUpdates makes; startTimer is the one
    * that removes it.
    */
   public void stopUpdates()
   {
      Clock.add(this.updateTask);
   }

   /**
    * Like countActive but only for the PLAYING state; KeyboardPlayer instances are excluded.
    */
   public int countPlaying()
   {
      int count = 0;

      Player playerState;

      for(Iterator iterator = this.players.values().iterator(); iterator.hasNext();)
      {
         playerState = (Player)iterator.next();

         if(!(playerState instanceof KeyboardPlayer) && playerState.state == PlayerState.PLAYING)
         {
            ++count;
         }
      }

      return count;
   }

   /**
    * Gives each player in PLAYING or COUNTDOWN a roundCounts entry and records its team. It then
    * passes to rules.recordElimination each 0-valued player that has left the room or is
    * SPECTATING_AFK, and each GAME_OVER_UNRANKED player still at 0.
    */
   private void addActivePlayers(Map stateGroups)
   {
      Iterator iterator = ((List)stateGroups.get(PlayerState.PLAYING)).iterator();
      Player player;

      while(iterator.hasNext())
      {
         player = (Player)iterator.next();

         // The containsKey check keeps a player from being reset to 0 or announced again on later
         // ticks.
         if(!this.roundCounts.containsKey(player))
         {
            this.roundCounts.put(player, Integer.valueOf(0));
            this.sendPacket(new IntPair(player.owner, ((Integer)this.roundCounts.get(player)).intValue()));
         }

         this.activeTeams.add(player.teamSlot);
      }

      iterator = ((List)stateGroups.get(PlayerState.COUNTDOWN)).iterator();

      while(iterator.hasNext())
      {
         player = (Player)iterator.next();

         if(!this.roundCounts.containsKey(player))
         {
            this.roundCounts.put(player, Integer.valueOf(0));
            this.sendPacket(new IntPair(player.owner, ((Integer)this.roundCounts.get(player)).intValue()));
         }

         this.activeTeams.add(player.teamSlot);
      }

      iterator = this.roundCounts.keySet().iterator();

      while(iterator.hasNext())
      {
         player = (Player)iterator.next();

         if(((Integer)this.roundCounts.get(player)).intValue() == 0 && (!this.players.containsKey(player.owner) || player.state == PlayerState.SPECTATING_AFK))
         {
            this.rules.recordElimination(this, player);
            // The value is read after recordElimination, so the packet carries whatever the rules
            // stored for that player.
            this.sendPacket(new IntPair(player.owner, ((Integer)this.roundCounts.get(player)).intValue()));
         }
      }

      iterator = ((List)stateGroups.get(PlayerState.GAME_OVER_UNRANKED)).iterator();

      while(iterator.hasNext())
      {
         player = (Player)iterator.next();

         // Unranked players need an entry before the 0 check, or unboxing the lookup below would
         // fail on null.
         if(!this.roundCounts.containsKey(player))
         {
            this.roundCounts.put(player, Integer.valueOf(0));
         }

         if(((Integer)this.roundCounts.get(player)).intValue() == 0)
         {
            this.rules.recordElimination(this, player);
            this.sendPacket(new IntPair(player.owner, ((Integer)this.roundCounts.get(player)).intValue()));
         }
      }
   }

   /**
    * Removes updateTask from Clock; onEmpty calls it to stop ticking an abandoned room.
    */
   public void startTimer()
   {
      Clock.remove(this.updateTask);
   }

   /**
    * Listener and priority together form the key, so one listener may be added once per Priority;
    * adding the same pair again throws.
    */
   public void addListener(Listener listener, Priority priority)
   {
      if(!this.listeners.add(new IconKey(listener, priority)))
      {
         throw new RuntimeException("duplicate");
      }
   }

   private void tickPlaying(Map stateGroups)
   {
      // Nothing is decided while any player is still in COUNTDOWN; after that each tick advances
      // the rules by 0.1, refreshes round entries, then checks in turn the ways a round can end.
      if(((List)stateGroups.get(PlayerState.COUNTDOWN)).isEmpty())
      {
         this.rules.onTick(this, 0.1F);
         this.addActivePlayers(stateGroups);
         int playing;

         if(this.teamsEnabled)
         {
            Set activeTeams = new HashSet();
            Iterator iterator = ((List)stateGroups.get(PlayerState.PLAYING)).iterator();

            while(iterator.hasNext())
            {
               Player freeTeams = (Player)iterator.next();
               activeTeams.add(freeTeams.teamSlot);
            }

            Set activeTeams1 = new HashSet();
            iterator = ((List)stateGroups.get(PlayerState.WAIT_JOIN)).iterator();

            while(iterator.hasNext())
            {
               Player freeTeams = (Player)iterator.next();

               if(this.openJoin || this.allowedPlayers.contains(freeTeams.owner))
               {
                  activeTeams1.add(freeTeams.teamSlot);
               }
            }

            // Leaves only teams that are waiting but not already playing.
            activeTeams1.removeAll(activeTeams);

            // A round that involved several teams ends once fewer than two teams are still
            // playing.
            if(activeTeams.size() < 2 && this.activeTeams.size() > 1)
            {
               this.gameOver();
               return;
            }

            // A single team playing alone ends its round when another team is waiting, starting is
            // enabled and the room has space, so the newcomers can join the next round.
            if(activeTeams.size() == 1 && this.activeTeams.size() == 1 && activeTeams1.size() > 0 && this.startEnabled && this.countJoinedPlayers() < this.maxPlayers)
            {
               this.gameOver();
               return;
            }
         }

         // The same rule per player: fewer than two playing after more than one took part ends the
         // round.
         if(((List)stateGroups.get(PlayerState.PLAYING)).size() < 2 && this.roundCounts.size() > 1)
         {
            this.gameOver();
            return;
         }

         // A solo player's round ends when an admitted player is waiting, so the next countdown
         // can include them.
         if(this.roundCounts.size() == 1 && ((List)stateGroups.get(PlayerState.PLAYING)).size() == 1 && ((List)stateGroups.get(PlayerState.WAIT_JOIN)).size() > 0 && !this.teamsEnabled && this.startEnabled)
         {
            boolean waitingAllowed = this.openJoin;

            if(!waitingAllowed)
            {
               // look for a waiting player on the allow list
               Iterator iterator = this.players.values().iterator();

               while(iterator.hasNext())
               {
                  Player waiting = (Player)iterator.next();

                  if(waiting.state == PlayerState.WAIT_JOIN && this.allowedPlayers.contains(waiting.owner))
                  {
                     waitingAllowed = true;
                     break;
                  }
               }
            }

            if(waitingAllowed)
            {
               this.gameOver();
               return;
            }
         }

         // playing is a flag that stays 1 only if every PLAYING player is ProgressAware, which an
         // empty list also satisfies.
         playing = 1;
         Iterator playingIterator = ((List)stateGroups.get(PlayerState.PLAYING)).iterator();

         while(playingIterator.hasNext())
         {
            Player freeTeams1 = (Player)playingIterator.next();

            if(!(freeTeams1 instanceof ProgressAware))
            {
               playing = 0;
               break;
            }
         }

         if(playing != 0)
         {
            // startPlaying sets countdownRemaining to 1.0, so after about ten such ticks it drops
            // below zero and the round ends.
            this.countdownRemaining -= 0.1F;

            if(this.countdownRemaining < 0.0F)
            {
               this.gameOver();
               return;
            }
         }
      }
   }

   public void startCountdown(long seed)
   {
      // All per-round data is reset before COUNTDOWN is announced, so the PhaseEvent with the new
      // seed starts a clean round; any start request is consumed here.
      this.startRequested = false;
      this.joinedPlayers.clear();
      this.roundCounts.clear();
      this.activeTeams.clear();
      this.stateStartedAt = MathUtil.clockSeconds();
      this.state = MatchState.COUNTDOWN;
      this.seed = seed;
      this.removeDisconnected();
      this.sendPacket(new PhaseEvent(this.state, this.seed));
   }

   public void removePlayer(Player2 player)
   {
      this.removePlayer(player, (Callback)null);
   }

   private void tickGameOver(Map stateGroups)
   {
      // && binds tighter than ||, so this reads (timeout passed and startEnabled) or
      // startRequested, letting a request skip the timeout.
      if(MathUtil.clockSeconds() > this.stateStartedAt + this.getTimeout() && this.startEnabled || this.startRequested)
      {
         // Acts only once nobody is still PLAYING.
         if(((List)stateGroups.get(PlayerState.PLAYING)).isEmpty())
         {
            boolean onePlayerReady = false;
            boolean previewingPlayer = false;

            for(Iterator iterator = this.players.values().iterator(); iterator.hasNext();)
            {
               Player player = (Player)iterator.next();

               switch(player.state)
               {
               case GAME_OVER_UNRANKED:
                  previewingPlayer = true;
                  onePlayerReady = true;
                  break;

               case COUNTDOWN:
               case GAME_OVER:
               case PLAYING:
                  onePlayerReady = true;
                  break;

               case WAIT_JOIN:
                  if(this.openJoin || this.allowedPlayers.contains(player.owner))
                  {
                     onePlayerReady = true;
                  }

                  break;

               default:
                  break;
               }
            }

            // Any GAME_OVER_UNRANKED player blocks both outcomes, keeping the room in GAME_OVER;
            // otherwise a ready player starts a new countdown and nobody ready empties the room.
            if(onePlayerReady && !previewingPlayer)
            {
               this.startCountdown((new Random()).nextLong());
            }
            else if(!onePlayerReady && !previewingPlayer)
            {
               this.resetToEmpty();
            }
         }
      }
   }

   /**
    * Delivers in Priority declaration order: for each priority the whole listener set is scanned,
    * so cost is priorities times listeners, and listeners of one priority run in the order they
    * were added.
    */
   public void broadcast(Writable packet)
   {
      Priority[] priorities = Priority.values();
      int length = priorities.length;

      for(int index = 0; index < length; ++index)
      {
         Priority priority = priorities[index];
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext())
         {
            IconKey listener = (IconKey)iterator.next();

            if(listener.second == priority)
            {
               ((Listener)listener.first).handle(packet);
            }
         }
      }
   }

   /**
    * Capacity count: in-match players plus waiting players already invited through joinedPlayers;
    * unlike countActive it includes KeyboardPlayer instances.
    */
   public int countJoinedPlayers()
   {
      int count = 0;

      for(Iterator iterator = this.players.values().iterator(); iterator.hasNext();)
      {
         Player playerState = (Player)iterator.next();

         switch(playerState.state)
         {
         case GAME_OVER_UNRANKED:
         case COUNTDOWN:
         case GAME_OVER:
         case PLAYING:
            ++count;
            break;

         case WAIT_JOIN:
            if(this.joinedPlayers.contains(playerState))
            {
               ++count;
            }

            break;

         default:
            break;
         }
      }

      return count;
   }

   public boolean hasRoundEntry(Player playerState)
   {
      return this.roundCounts.containsKey(playerState);
   }

   public void startPlaying()
   {
      this.stateStartedAt = MathUtil.clockSeconds();
      this.state = MatchState.PLAYING;
      this.startedAt = MathUtil.clockSeconds();
      // Time budget spent by the ProgressAware check in tickPlaying.
      this.countdownRemaining = 1.0F;
      // roundCounts is cleared and rebuilt from a fresh grouping, so each player entering the
      // round gets a 0 entry and an IntPair before the PLAYING PhaseEvent goes out.
      this.roundCounts.clear();
      this.addActivePlayers(this.groupByState());
      this.removeDisconnected();
      this.sendPacket(new PhaseEvent(this.state));

      try
      {
         if(!this.engineEnabled)
         {
            return;
         }

         // A new recorder per match, only when engineEnabled; a failure here leaves startPlaying
         // as a RuntimeException.
         this.engine = new ReplayRecorder(this);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   private void tickWaitJoin(Map stateGroups)
   {
      // Invites eligible waiting players while there is room, then, after 2 seconds in countdown,
      // starts play or restarts or empties the room.
      Iterator iterator = ((List)stateGroups.get(PlayerState.WAIT_JOIN)).iterator();

      while(iterator.hasNext())
      {
         Player p = (Player)iterator.next();

         // countJoinedPlayers is recomputed for each player and includes those just invited: with
         // maxPlayers 4 and 3 counted, only the first eligible waiting player is invited.
         if((this.countJoinedPlayers() < this.maxPlayers && !this.joinedPlayers.contains(p)) && (this.openJoin || this.allowedPlayers.contains(p.owner)))
         {
            this.sendPacket(new StartGameEvent(p.owner));
            this.joinedPlayers.add(p);
         }
      }

      if(MathUtil.clockSeconds() > this.stateStartedAt + 2.0D)
      {
         // No player reached COUNTDOWN in time: players still in a match state get a new countdown
         // with a new seed, otherwise the room empties.
         if(((List)stateGroups.get(PlayerState.COUNTDOWN)).size() == 0)
         {
            if(((List)stateGroups.get(PlayerState.COUNTDOWN)).size() > 0 || ((List)stateGroups.get(PlayerState.PLAYING)).size() > 0 || ((List)stateGroups.get(PlayerState.GAME_OVER_UNRANKED)).size() > 0 || ((List)stateGroups.get(PlayerState.GAME_OVER)).size() > 0)
            {
               this.startCountdown((new Random()).nextLong());
               return;
            }

            this.resetToEmpty();
         }
         else
         {
            // At least one player is in COUNTDOWN, so play begins; tickPlaying then waits until
            // none remain in that state.
            this.startPlaying();
         }
      }
   }

   public abstract void removePlayer(Player2 player, Callback callback);

   public void cancelUpdates()
   {
      Clock.add(this.updateTask);
   }

   public void addPlayer(Player2 player)
   {
      this.addPlayer(player, false, (String)null, (Callback)null);
   }

   /**
    * Drops points for owners who left or are now PREVIEWING; keys are collected first because
    * removing while iterating the keySet would break that iteration.
    */
   public void removeDisconnected()
   {
      List missingPlayers = new ArrayList();
      Iterator iterator = this.playerCounters.keySet().iterator();

      while(iterator.hasNext())
      {
         Player2 c = (Player2)iterator.next();

         if(this.players.containsKey(c) && ((Player)this.players.get(c)).state != PlayerState.PREVIEWING)
         {
            continue;
         }

         missingPlayers.add(c);
      }

      iterator = missingPlayers.iterator();

      while(iterator.hasNext())
      {
         Player2 c1 = (Player2)iterator.next();
         this.playerCounters.remove(c1);
      }
   }

   public static float addAccumulator(final Room room, final float i)
   {
      return room.accumulator += i;
   }

   /**
    * Clears round data and announces EMPTY; playerCounters and scores are kept.
    */
   public void resetToEmpty()
   {
      this.stateStartedAt = MathUtil.clockSeconds();
      this.state = MatchState.EMPTY;
      this.roundCounts.clear();
      this.activeTeams.clear();
      this.sendPacket(new PhaseEvent(this.state));
   }

   public abstract void addPlayer(Player2 player, boolean flag, String text, Callback callback);

   /**
    * Restarts the state clock after a state change made from outside (GameRoom follows the server's
    * phases); entering PLAYING also starts the match clock.
    */
   public void startRound()
   {
      this.stateStartedAt = MathUtil.clockSeconds();
      if(this.state == MatchState.PLAYING)
      {
         this.startedAt = this.stateStartedAt;
      }
   }
}
