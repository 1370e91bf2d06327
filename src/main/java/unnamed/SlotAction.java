/*
 * Commands that SlotEvent packets carry between the scoreboard controls and the room.
 */
package unnamed;

public enum SlotAction {
  STOP_AUTOROUNDS,
  START_AUTOROUNDS,
  RESET_SCORES,
  START_SINGLE_ROUND,
  ENABLE_AUTO_SLOT_ASSIGNMENT,
  DISABLE_AUTO_SLOT_ASSIGNMENT,
  ASSIGN_SLOT,
  UNASSIGN_SLOT,  
  ASSIGN_TEAM,
  FORCE_CLOSE_ROOM
}
