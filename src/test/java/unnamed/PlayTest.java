/*
 * Plays one game, started once for the class, through the keys, reading the board from the player
 * field of SnowCanvas's stage. The helpers are shared: nextPieceOnTheBoard drops pieces until a
 * new one has entered the board, and GameOverTest repeats it until the stack ends the game. The
 * pause test leaves the game running again, so the two tests can run in either order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// START leads through the mode select, the game's instruction page and the loading
// scene into a game that the keys play, and the pause menu goes where it says
public class PlayTest {

    private static Phone phone;

    @BeforeClass
    public static void startAGame() throws Exception {
        phone = Phone.start();
        phone.startGame();
    }

    static Object board(Phone phone) throws Exception {
        return phone.get(phone.get("SnowCanvas", "stage"), "player");
    }

    static Object piece(Phone phone) throws Exception {
        return phone.get(board(phone), "currentPiece");
    }

    // drops pieces with the key held until one is falling on the board; a special piece's
    // explanation is closed first
    static Object nextPieceOnTheBoard(Phone phone) throws Exception {
        // New pieces start above the board with a negative y, so posY of 0 or more means this one
        // has entered the board.
        phone.waitFor("a piece on the board", () -> piece(phone) != null && (Integer) phone.get(piece(phone), "posY") >= 0);
        Object piece = piece(phone);
        int shape = (Integer) phone.get(piece, "shape");
        if (shape == 19 || shape == 20) {
            phone.press(Phone.FIRE);
        }
        phone.hold(Phone.DOWN);
        // The wait ends when a new piece object replaces this one, or when the board reports game
        // over, which lets GameOverTest's loop stop.
        phone.waitFor("the piece to land", () -> piece(phone) != piece || (Boolean) phone.get(board(phone), "gameOver"));
        phone.release(Phone.DOWN);
        phone.waitFor("a piece on the board", () -> (Integer) phone.get(piece(phone), "posY") >= 0);
        return piece(phone);
    }

    @Test
    public void piecesFallMoveRotateAndDropUnderThePlayersKeys() throws Exception {
        Object piece = nextPieceOnTheBoard(phone);
        // Keeps drawing pieces until the shape is between 1 and 18, the range this test's rotation
        // check uses.
        while (phone.get(piece, "shape").equals(0) || (Integer) phone.get(piece, "shape") > 18) {
            piece = nextPieceOnTheBoard(phone);
        }
        int y = (Integer) phone.get(piece, "posY");
        // Confirms the piece falls on its own before any key is pressed.
        phone.waitFor("the piece to fall", () -> (Integer) phone.get(piece(phone), "posY") > y);

        int x = (Integer) phone.get(piece, "posX");
        phone.press(Phone.RIGHT);
        // One press moves one 20-pixel column; polling allows for the move landing a few frames
        // later.
        phone.waitFor("a move right", () -> phone.get(piece(phone), "posX").equals(x + 20));
        phone.press(Phone.LEFT);
        phone.waitFor("a move left", () -> phone.get(piece(phone), "posX").equals(x));

        int shape = (Integer) phone.get(piece, "shape");
        phone.press(Phone.UP);
        Object turned = piece(phone);
        // Rotation replaces the piece with a new object of another shape, as BoardTest also
        // checks.
        assertNotSame(piece, turned);
        assertNotEquals(shape, phone.get(turned, "shape"));

        int filled = filled();
        phone.hold(Phone.DOWN);
        phone.waitFor("the piece to land", () -> piece(phone) != turned);
        phone.release(Phone.DOWN);
        // Summing the grid counts its filled cells, which hold 1, and the landed piece adds its
        // four.
        assertEquals(filled + 4, filled());
    }

    private static int filled() throws Exception {
        int filled = 0;
        for (int[] column : (int[][]) phone.get(board(phone), "grid")) {
            for (int cell : column) {
                filled += cell;
            }
        }
        return filled;
    }

    @Test
    public void thePauseMenuResumesStartsANewGameOrGoesToTheMainMenu() throws Exception {
        // Waits out any fade left over from the other test before pausing.
        phone.waitFor("the game", phone::fadeDone);
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("the pause menu", () -> phone.gameState() == 4 && phone.fadeDone());
        phone.press(Phone.FIRE);
        phone.waitFor("the game again", () -> phone.gameState() == 3 && phone.fadeDone());

        Object board = board(phone);
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("the pause menu", () -> phone.gameState() == 4 && phone.fadeDone());
        // DOWN and FIRE choose a new game, which goes back to the mode select, state 1, and from
        // there through the instruction page to a fresh board object.
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(1, phone.gameState());
        phone.press(Phone.FIRE);
        phone.waitFor("the game's instruction page", () -> phone.gameState() == 2 && phone.fadeDone());
        phone.press(Phone.FIRE);
        phone.waitFor("a new game", () -> phone.gameState() == 3 && phone.fadeDone());
        assertNotSame(board, board(phone));

        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("the pause menu", () -> phone.gameState() == 4 && phone.fadeDone());
        // The third option leaves for the main menu with the game kept: the menu's first option
        // now reads RESUME, and FIRE goes back to the game.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        phone.waitFor("the main menu", () -> phone.get("SnowCanvas", "state").equals(0) && phone.page() == 2);
        assertEquals("RESUME", ((String[]) phone.get("MainCanvas", "g_sMenuOptions"))[0]);
        phone.press(Phone.FIRE);
        phone.waitFor("the game resumed", () -> phone.get("SnowCanvas", "state").equals(1) && phone.gameState() == 3);
        assertTrue(phone.output(), phone.threwNothing());
    }
}
