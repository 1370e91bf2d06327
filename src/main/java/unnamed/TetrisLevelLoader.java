/*
 * Loads a sequence of preset stages and a piece queue from a text file and runs them as a rule.
 * The constructor counts the stages and reads each block in turn, moving the shared line cursor
 * txtCounter past it. Each block becomes a 10 by 28 grid in fieldLines and adds its piece letters
 * to pieces, which nextPiece hands out in order. onRoundEnd loads the first grid, and evaluate
 * moves to the next grid once the board is cleared. createPanel must run before either of them,
 * since both write to statusLabel.
 */
package unnamed;

import java.util.ArrayList;

import me.coley.recaf.metadata.InsnComment;

public final class TetrisLevelLoader extends Rule {
	/**
	 * Piece indices 0 to 6, appended across all stages in file order.
	 */
	public ArrayList pieces = new ArrayList();
	public int currentPieceIndex;
	/**
	 * Line cursor into the file; each stage block is read relative to it.
	 */
	public int txtCounter;
	public ArrayList fieldLines;
	public Label statusLabel;
	public int fieldLinesIndex;

	@InsnComment(At_0 = "INITIALIZE FIELD INDEX")
	public void resetPieceIndex() {
		currentPieceIndex = 0;
	}

	@InsnComment(At_0 = "getNextPiece")
	public int nextPiece() {
		// Returns -1 once every queued piece has been used, until resetPieceIndex restarts the
		// queue.
		if(currentPieceIndex >= pieces.size()) {
			return -1;
		}
		
		int index = currentPieceIndex++;

		return  ((Integer)pieces.get(index));
	}

	@Override
	@InsnComment(At_0 = "initializeFieldIndex")
	public void onRoundEnd(Player player) {
		fieldLinesIndex = 0;
		// Copies the stored grid, so play on player.board leaves fieldLines unchanged for later
		// rounds.
		player.board = MathUtil.copyIntMatrix(((int[][])fieldLines.get(fieldLinesIndex)));
		statusLabel.setText("1");
	}
	
	@InsnComment(At_31 = "1 -> number of stages")
	public TetrisLevelLoader() {
		try {
			fieldLines = new ArrayList();
			currentPieceIndex = 0;
			// The first stage block is read with the cursor at 3.
			txtCounter = 3;
			final int number_of_stages = rugguUtils.countStages("settings/ruggu/Cg-current_ruggu.txt");

			for(int stageIndex = 0; stageIndex < number_of_stages; ++stageIndex) {
				add_ruggu_stage();
			}
		} catch (Throwable thrown) {
			// Any failure while reading the file propagates unchanged, whether checked or not.
			throw sneakyThrow(thrown);
		}
	}
		
	@InsnComment(At_0 = "")
	private void parseStage(String... stage) {
		// Indexed [column][row], with 10 columns and 28 rows. Each string must have at least 10
		// characters, and any character outside the switch throws.
		int[][] array = new int[10][28];
		
		// Rows are bottom-aligned: with 4 strings, string 0 lands in row 24 and string 3 in row
		// 27, so at most 28 strings fit.
		int stageIndex = 0;
		int index = 0;

		while (stageIndex < stage.length){

			while (index < 10) {
				int blockId = 0;
				char character = stage[stageIndex].charAt(index);
				switch (character) {
					case ' ':
						break;
					case 'R':
						blockId = 47;
						break;
					default:
						throw new RuntimeException();
					case 'b':
						blockId = 36;
						break;
					case 'c':
						blockId = 38;
						break;
					case 'g':
						blockId = 34;
						break;
					case 'm':
						blockId = 37;
						break;
					case 'o':
						blockId = 40;
						break;
					case 'r':
						blockId = 33;
						break;
					case 's':
						blockId = 41;
						break;
					case 'w':
						blockId = 39;
						break;
					case 'y':
						blockId = 35;
						break;
				}

				// the stage rows fill the bottom of the 28-row grid
				array[index][28 - stage.length + stageIndex] = blockId;
				++index;
			}
			index = 0;
			++stageIndex;
		}
		
		BoardUtil.markBorders(array);
		
		
		fieldLines.add(array);
	}
	
	@Override
	@InsnComment(At_0 = "is")
	public boolean evaluate(Player player, int[][] k, Tetromino s, int[] x) {
		// Moves on only after at least one lock, and only when every cell of the board is zero.
		if (player.locks == 0) {
			return false;
		}
		
		int i = 0;
		int j = 0;

		//check that the board is empty
		for(i = 0; i < 28; ++i) {
			for(j = 0; j < 10; ++j) {
				if(player.board[j][i] != 0) {
					return false;
				}
			}
		}

		//Return true if there aren't any more fieldLines available
		if(fieldLinesIndex >= fieldLines.size()) {
			return true;
		}

		// Advancing first lets the label show the new stage number, for example "2" at index 1,
		// capped at the stage count; past the last stage it returns true without loading a grid.
		fieldLinesIndex++;
		statusLabel.setText( (Math.min(this.fieldLines.size(), this.fieldLinesIndex+1)) + "");
	

		//Return true if there aren't any more fieldLines available
		if(fieldLinesIndex >= fieldLines.size()) {
			return true;
		}

		player.board = MathUtil.copyIntMatrix(((int[][])fieldLines.get(fieldLinesIndex)));

		// find the topmost occupied row of the new stage
		int topRow = -1;
		int row = 0;

		// Stops at the first row, scanning from the top, that holds any nonzero cell; a stage
		// whose rows start at 24 gives a lift of 28 - 24 = 4.
		while(row < 28) {
			for (int column = 0; column < 10; ++column) {
				if(player.board[column][row] != 0) {
					topRow = row;
				}
			}

			if(topRow != -1) {
				break;
			}

			++row;
		}
		
		// The active piece moves up by the same amount, clamped at 0, and the on-screen playfield
		// shifts its rows to match. A missing screen or panel only skips that shift, and the
		// result is false in every case.
		player.activePiece.offsetY -= 28 - topRow;
		if(player.activePiece.offsetY < 0) {
			player.activePiece.offsetY = 0;
		}
		VersusScreen versusScreen = Game2.boardView;
		if (versusScreen == null) {
			return false;
		}
		PlayerFieldPanel panel = versusScreen.findPlayerByState(player);
		if (panel == null) {
			return false;
		}
		else {
			panel.playfield.shiftRowsUp(28 - topRow);
		}

		return false;
	}
	

	@InsnComment(At_2 = "Read first line from .txt to get the number of rows that are gonna be added")
	private void add_ruggu_stage() {
		try {
			final int number_of_rows = rugguUtils.countLines("settings/ruggu/Cg-current_ruggu.txt", txtCounter) - 1;
			String[] rows = new String[number_of_rows];
			int counter = 0;
			String number_of_next_pieces;

			for (;;) {
				if(counter < number_of_rows) {
					rows[counter] = rugguUtils.getNthLn(counter + 1 + txtCounter, "settings/ruggu/Cg-current_ruggu.txt");
				}
				else {
					break;
				}
				++counter;
			}
			
			parseStage(rows);
			// the line after the stage rows lists the upcoming pieces
			number_of_next_pieces = rugguUtils.getNthLn(counter + 1 + txtCounter, "settings/ruggu/Cg-current_ruggu.txt");
			int txtCharIndex = 0;
			for (;;) {
				if (txtCharIndex < number_of_next_pieces.length()) {
					char character = number_of_next_pieces.charAt(txtCharIndex);
					int j = -1;
					switch (character) {
						case 'I':
							j = 0;
							break;
						case 'J':
							j = 1;
							break;
						case 'L':
							j = 2;
							break;
						case 'O':
							j = 3;
							break;
						case 'S':
							j = 4;
							break;
						case 'T':
							j = 5;
							break;
						case 'Z':
							j = 6;
					}

					++txtCharIndex;
					// other characters are skipped
					if (j != -1) {
						pieces.add(Integer.valueOf(j));
					}
					
				} else {		
					txtCounter = txtCounter + counter + 3;
					break;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	@InsnComment(At_0 = "stage")
	public Widget createPanel() {
		// Builds the stage display and keeps its number label, which onRoundEnd and evaluate
		// overwrite.
		Panel panel = new Panel(new Layout());
		panel.add(new Label("Stage", FontSize.SMALL_LABEL), Layout.topKey);
		Label label = new Label("1", FontSize.BIG_LABEL);
		statusLabel = label;
		panel.add(statusLabel);
		return panel;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable leaves unchanged and the
		// declared return is never reached; callers write throw only to end the statement.
		throw (T) thrown;
	}
	
}
