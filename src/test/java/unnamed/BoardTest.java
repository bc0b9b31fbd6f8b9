/*
 * Drives TetraBoard objects built through the MIDlet's class loader, one new board for each test,
 * by painting them onto an offscreen 240x320 graphics, where each paint call is one frame of the
 * board. Tests write straight into the board's grid array to place filled cells, put pieces in by
 * hand, step frames and read the board's fields back. The game itself is started once for all
 * tests and left in its pause menu, and the boards here are separate objects from its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The board's rules, on boards made as GameScreen makes them, while the running game is paused
public class BoardTest {

    private static Phone phone;
    private static Graphics screen;
    /**
     * A fresh board for each test; grid is that board's own array, so writes to it change the
     * board directly.
     */
    private Object board;
    private int[][] grid;

    @BeforeClass
    public static void startAGameAndPauseIt() throws Exception {
        phone = Phone.start();
        phone.startGame();
        phone.waitFor("the fade into the game", phone::fadeDone);
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("the pause menu", () -> phone.gameState() == 4);
        screen = Image.createImage(240, 320).getGraphics();
    }

    @Before
    public void newBoard() throws Exception {
        // Ten columns of fourteen rows, as the grid indices below show; with origin x 12 and
        // 20-pixel cells, column c starts at x 12 + 20c, so column 9 is at 192.
        board = phone.create("TetraBoard", 10, 14, 20, 20);
        phone.call(board, "setBoardOrigin", 12, 0);
        phone.call(board, "setLevel", 0);
        // no adder or subtractor comes first: its explanation would hold the board still
        phone.set(board, "adderAvailable", false);
        phone.set(board, "subtractorAvailable", false);
        // After one frame the board has its first falling piece and its next piece, which the
        // spawn test checks.
        step(1);
        grid = (int[][]) phone.get(board, "grid");
        // score is a static field of GameScreen, shared with the paused game, so it is reset for
        // the score tests to assert exact totals.
        phone.set("GameScreen", "score", 0);
    }

    private void step(int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            phone.call(board, "paint", screen);
        }
    }

    // puts a piece of the shape on the board with its top left cell at the column and row
    private Object piece(int shape, int column, int row) throws Exception {
        // Replaces whatever piece the board had, so the new piece is the one that moves, falls and
        // rotates.
        Object piece = phone.create("Tetromino", board, shape, 1, 12 + column * 20, row * 20);
        phone.set(board, "currentPiece", piece);
        return piece;
    }

    private int posX() throws Exception {
        return (Integer) phone.get(phone.get(board, "currentPiece"), "posX");
    }

    // lets the piece fall one move now
    private void fall() throws Exception {
        phone.set(board, "fallCounter", phone.get(board, "fallInterval"));
        step(1);
    }

    private void slide(int offset) throws Exception {
        phone.set(board, "slideOffset", offset);
        // Five frames after the offset is set; the tests expect one slide to move the piece by at
        // most one column, 20 pixels.
        step(5);
    }

    @Test
    public void aNewBoardSpawnsAPieceAboveItThatFallsIn() throws Exception {
        Object piece = phone.get(board, "currentPiece");
        assertTrue(piece != null && phone.get(board, "nextPiece") != null);
        // -80 is four 20-pixel rows above the board's top; forty frames at level 0 bring the piece
        // below y 0.
        assertEquals(-80, phone.get(piece, "posY"));
        step(40);
        assertTrue((Integer) phone.get(piece, "posY") > 0);
    }

    @Test
    public void movesStopAtTheWallsAndAtFilledCells() throws Exception {
        // A long interval keeps the piece at row 2 while it slides, so only the walls and the
        // filled cells stop it.
        phone.set(board, "fallInterval", 1000);
        piece(2, 0, 2);
        slide(-4);
        assertEquals(12, posX());
        slide(4);
        assertEquals(32, posX());
        // This cell is one the piece would cover in column 0, so the move left is refused and x
        // stays 32.
        grid[0][5] = 1;
        slide(-4);
        assertEquals(32, posX());
        // Likewise this cell in column 2 refuses the move right.
        grid[2][3] = 1;
        slide(4);
        assertEquals(32, posX());
        piece(2, 9, 2);
        slide(4);
        assertEquals(192, posX());
    }

    @Test
    public void rotationTurnsAPieceIntoItsRotatedShapeWhereItFits() throws Exception {
        // Rotation swaps in a new piece object: shape 7 becomes shape 8 at the same x and keeps
        // image type 1.
        Object t = piece(7, 4, 3);
        phone.call(board, "rotatePiece");
        Object turned = phone.get(board, "currentPiece");
        assertEquals(8, phone.get(turned, "shape"));
        assertEquals(phone.get(t, "posX"), phone.get(turned, "posX"));
        assertEquals(1, phone.get(turned, "imageType"));

        // In the last column the turned shape would not fit, so the board keeps the very same
        // piece object.
        Object upright = piece(2, 9, 3);
        phone.call(board, "rotatePiece");
        assertEquals(upright, phone.get(board, "currentPiece"));
    }

    @Test
    public void aLandedPieceLocksIntoTheGridAndTheNextOneSpawns() throws Exception {
        Object next = phone.get(board, "nextPiece");
        piece(0, 0, 12);
        fall();
        // The bitwise AND is 1 only if all four cells are 1: the shape-0 square in rows 12 and 13
        // locked where it stood, as row 13 is the floor.
        assertEquals(1, grid[0][12] & grid[1][12] & grid[0][13] & grid[1][13]);
        // The spawn waits for the next frame, when the next piece's shape becomes the current
        // one's.
        step(1);
        assertEquals(phone.get(next, "shape"), phone.get(phone.get(board, "currentPiece"), "shape"));
    }

    @Test
    public void fullRowsClearWithBubblesTheRowsAboveMoveDownAndScore() throws Exception {
        for (int column = 1; column < 10; column++) {
            grid[column][13] = 1;
        }
        grid[5][12] = 1;
        // Shape 2 in column 0 from row 10 reaches row 13 and completes it; one cleared row scores
        // 1000.
        piece(2, 0, 10);
        fall();
        step(12);
        assertEquals(1000, phone.get("GameScreen", "score"));
        // Column 5's box from row 12 moved down into row 13, and the piece's three cells above the
        // cleared row now fill rows 11 to 13 of column 0.
        assertEquals(1, grid[5][13]);
        assertEquals(1, grid[0][13] & grid[0][12] & grid[0][11]);
        // The clear leaves one active bubble in the board's vector; twelve frames later it is
        // gone.
        Vector<?> bubbles = (Vector<?>) phone.get(board, "bubbles");
        assertEquals(1, bubbles.size());
        assertEquals(true, phone.get(bubbles.get(0), "active"));
        step(12);
        assertTrue(bubbles.isEmpty());

        // New column arrays go into the board's own outer array; rows 12 and 13 are full except
        // columns 0 and 1, which the square fills.
        for (int column = 0; column < 10; column++) {
            grid[column] = new int[14];
            grid[column][12] = grid[column][13] = column < 2 ? 0 : 1;
        }
        grid[5][11] = 1;
        piece(0, 0, 12);
        fall();
        step(13);
        // Two rows in one lock score 1500 each, 3000 on top of the earlier 1000, and the box at
        // row 11 drops two rows to row 13.
        assertEquals(1000 + 2 * 1500, phone.get("GameScreen", "score"));
        assertEquals(1, grid[5][13]);
    }

    @Test
    public void aPieceLockingInTheTopRowEndsTheGame() throws Exception {
        // Column 0 is full from row 2 down, so the square placed in rows 0 and 1 cannot fall and
        // locks in the top rows.
        for (int row = 2; row < 14; row++) {
            grid[0][row] = 1;
        }
        piece(0, 0, 0);
        fall();
        assertEquals(true, phone.get(board, "gameOver"));
    }

    @Test
    public void theAdderAddsABoxInItsColumnAndTheSubtractorRemovesOne() throws Exception {
        grid[3][13] = 1;
        grid[3][12] = 1;
        phone.set(board, "specialCooldown", 30);
        // The adder over column 3 puts a box on that column's stack, in row 11 above the boxes at
        // 12 and 13; the subtractor then takes that top box away, leaving row 12.
        piece(19, 3, 2);
        phone.call(board, "applySpecialBlock");
        assertEquals(1, grid[3][11]);
        piece(20, 3, 2);
        phone.call(board, "applySpecialBlock");
        assertEquals(0, grid[3][11]);
        assertEquals(1, grid[3][12]);
        // on the sea floor: the adder's box goes in its own cell, the subtractor finds none below
        piece(19, 5, 12);
        phone.call(board, "applySpecialBlock");
        assertEquals(1, grid[5][13]);
        piece(20, 6, 13);
        phone.call(board, "applySpecialBlock");
        // The subtractor over an empty floor cell must not throw; the check scans the emulator's
        // printed output for any exception or error.
        assertTrue(phone.output(), phone.threwNothing());
    }
}
