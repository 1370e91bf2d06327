/*
 * A player whose board is driven by incoming messages rather than local play. handle first passes
 * every message to the parent, then applies it only when the message names this player's owner:
 * piece moves and rotations, garbage rows, team changes and state changes, calling the matching
 * listener callback where one exists. Upcoming pieces arrive in a queue that createPiece drains.
 * write and the DataReader constructor serialize the same fields in the same order.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public final class SoloPlayer extends Player implements Writable {
    private LinkedList pendingEvents2;

    /**
     * Turns a bad enum ordinal from the stream into an IOException instead of an array index
     * error; the valid range is 0 to size - 1.
     */
    private static int checkIndex(int index, int size) throws IOException {
        if (index < 0 || index >= size) {
            throw new IOException("Invalid index: " + index);
        }
        return index;
    }

    @Override
    public void handle(Writable d) {
        super.handle(d);
        if (d instanceof CellUpdateMessage) {
            CellUpdateMessage wf;
            if ((wf = (CellUpdateMessage) d).resource == owner) {
                // Drops the oldest entry of the parent's pending list, if there is one, before
                // inserting a garbage row with the message's amount and cost.
                if (!pendingEvents.isEmpty()) {
                    pendingEvents.removeFirst();
                }

                insertGarbageRow(wf.amount, wf.cost);
            }
        } else if (d instanceof NextPieceMessage) {
            NextPieceMessage re;
            if ((re = (NextPieceMessage) d).player == owner) {
                // The piece is appended at the tail, so createPiece hands pieces out in arrival
                // order.
                pendingEvents2.addLast(re.settings);
                hardDrop();
            }
        } else if (d instanceof ResetMessage) {
            ResetMessage rf;
            if ((rf = (ResetMessage) d).player == owner) {
                nextPiece.offsetY++;
                nextBonus++;
                Iterator iterator;
                Iterator cursor = iterator = listeners.iterator();

                while (cursor.hasNext()) {
                    ChallengeListener listener = (ChallengeListener) iterator.next();
                    cursor = iterator;
                    listener.onHide();
                }
            }
        } else if (d instanceof PieceMoveMessage) {
            PieceMoveMessage g;
            if ((g = (PieceMoveMessage) d).kind == owner) {
                // The active piece is placed directly at the sent column and row (amount and
                // slot), not moved step by step, and then every listener gets onPress.
                activePiece.offsetX = g.amount;
                activePiece.offsetY = g.slot;
                Iterator iterator;
                Iterator cursor = iterator = listeners.iterator();

                while (cursor.hasNext()) {
                    ChallengeListener listener = (ChallengeListener) iterator.next();
                    cursor = iterator;
                    listener.onPress();
                }
            }
        } else if (d instanceof DropMessage) {
            DropMessage drop;
            if ((drop = (DropMessage) d).player == owner) {
                // Each rotation message turns the active piece once (rotate here, rotate270 and
                // rotate180 below) and then calls the matching callback on every listener.
                activePiece.rotate();
                Iterator iterator;
                Iterator cursor = iterator = listeners.iterator();

                while (cursor.hasNext()) {
                    ChallengeListener listener = (ChallengeListener) iterator.next();
                    cursor = iterator;
                    listener.onSelect();
                }
            }
        } else if (d instanceof PieceIdPacket) {
            PieceIdPacket lg;
            if ((lg = (PieceIdPacket) d).piece == owner) {
                activePiece.rotate270();
                Iterator iterator;
                Iterator cursor = iterator = listeners.iterator();

                while (cursor.hasNext()) {
                    ChallengeListener listener = (ChallengeListener) iterator.next();
                    cursor = iterator;
                    listener.refreshBoard();
                }
            }
        } else if (d instanceof SlotMessage2) {
            SlotMessage2 hf1;
            if ((hf1 = (SlotMessage2) d).item == owner) {
                activePiece.rotate180();
                Iterator iterator;
                Iterator cursor = iterator = listeners.iterator();

                while (cursor.hasNext()) {
                    ChallengeListener listener = (ChallengeListener) iterator.next();
                    cursor = iterator;
                    listener.onRotate180();
                }
            }
        } else if (d instanceof PieceTeamPacket) {
            PieceTeamPacket lf;
            if ((lf = (PieceTeamPacket) d).piece == owner) {
                setTeamSlot(lf.team);
            }
        } else {
            StateMessage ag1;
            // State messages for other players are ignored here; every matching one ends with
            // setState, after any case-specific work.
            if (d instanceof StateMessage && (ag1 = (StateMessage) d).player == owner) {
                SoloPlayer solo;
                switch (ag1.state) {
                    case COUNTDOWN:
                        solo = this;
                        // A countdown restarts the piece queue with exactly two entries, potBoard
                        // then oppBoard, so the first two createPiece calls return them in that
                        // order.
                        pendingEvents2.clear();
                        pendingEvents2.add(ag1.potBoard);
                        pendingEvents2.add(ag1.oppBoard);
                        break;
                    case GAME_OVER_UNRANKED:
                        solo = this;
                        // A game over copies the final statistics from the message before the
                        // state changes.
                        time = ag1.score;
                        spawnCount = ag1.lines;
                        holds = ag1.place;
                        rowsCleared = ag1.attack;
                        garbageLines = ag1.rank;
                        break;
                    default:
                        solo = this;
                }

                solo.setState(ag1.state);
            }
        }
    }

    @Override
    public Tetromino createPiece(boolean spawn) {
        // Takes the head of the queue; on an empty queue LinkedList.removeFirst throws
        // NoSuchElementException, so pieces must be queued before one is requested.
        return (Tetromino) pendingEvents2.removeFirst();
    }

    public void write(Writer out) throws IOException {
        // Field order: owner channel, room order, state ordinal, piece source, board, active piece
        // with x and y, next piece, then a flag and team ordinal. The DataReader constructor reads
        // them back in this order.
        out.writeCompactInt(owner.channel);
        out.writeCompactInt(((RoomBase) game).order);
        out.writeCompactInt(state.ordinal());
        pieceSource.write(out);
        out.writeIntArray2D(board);
        activePiece.write(out);
        out.writeCompactInt(activePiece.offsetX);
        out.writeCompactInt(activePiece.offsetY);
        nextPiece.write(out);
        if (teamSlot != null) {
            out.writeBoolean(true);
            out.writeCompactInt(teamSlot.ordinal());
        } else {
            out.writeBoolean(false);
        }

    }

    /**
     * Starts with an empty 10 by 28 board, an empty piece queue and an LPiece in both the active
     * and next slots.
     */
    public SoloPlayer(Player2 owner, Room game, PlayerState state) {
        super(owner, game, new LinkedList());
        this.board = new int[10][28];
        this.pendingEvents2 = new LinkedList();
        this.activePiece = new LPiece();
        this.nextPiece = new LPiece();
        this.setState(state);
    }

    public SoloPlayer(DataReader reader) throws IOException {
        // The owner is looked up by the written channel and the room by its position in the game's
        // entry list, both through Game.instance, so both must already be loaded when reading.
        super(Game.instance.getById(reader.readVarInt()), (Room) Game.instance.getEntries().get(reader.readVarInt()), new LinkedList());
        PlayerState[] states = PlayerState.values();
        this.state = states[checkIndex(reader.readVarInt(), states.length)];
        this.pieceSource = new PieceSource(reader);
        // The board takes whatever row count and row lengths the stream holds, not a fixed 10 by
        // 28.
        this.board = reader.readIntMatrix();
        // The piece queue always starts empty after reading, because queued pieces are not part of
        // the serialized form.
        this.pendingEvents2 = new LinkedList();
        this.activePiece = Tetromino.read(reader);
        this.activePiece.offsetX = reader.readVarInt();
        this.activePiece.offsetY = reader.readVarInt();
        this.nextPiece = Tetromino.read(reader);
        if (reader.readFlag()) {
            Team[] teams = Team.values();
            this.teamSlot = teams[checkIndex(reader.readVarInt(), teams.length)];
        } else {
            this.teamSlot = null;
        }
    }
}
