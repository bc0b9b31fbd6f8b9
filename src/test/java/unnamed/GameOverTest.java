package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// The game's end: a stack up to the top ends the game, the final score follows, and a score that
// beats the table is entered under a name typed with multi-tap keys, then the top score page
public class GameOverTest {

    @Test
    public void gameOverShowsTheFinalScoreAndANewHighScoreTakesAName() throws Exception {
        Phone phone = Phone.start();
        phone.startGame();
        // Set before the game ends, so it is the final score and beats the table.
        phone.set("GameScreen", "score", 5000);
        // Pieces are dropped until the stack reaches the top.
        while (!(Boolean) phone.get(PlayTest.board(phone), "gameOver")) {
            PlayTest.nextPieceOnTheBoard(phone);
        }
        phone.waitFor("the game over bubbles", () -> phone.get(PlayTest.board(phone), "clearTimer").equals(60) && phone.fadeDone());
        phone.press(Phone.FIRE);
        phone.waitFor("the final score", () -> phone.gameState() == 9 && phone.fadeDone());
        assertEquals(5000, phone.get("GameScreen", "score"));

        phone.press(Phone.FIRE);
        phone.waitFor("the name entry", () -> phone.get("SnowCanvas", "state").equals(0) && phone.page() == 11);
        // a key again after a deletion starts a new letter, and the sixth letter cycles too
        phone.press(Phone.KEY_2, Phone.SOFT_LEFT, Phone.KEY_2, Phone.KEY_2, Phone.KEY_5, Phone.SOFT_LEFT, Phone.KEY_5);
        phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertEquals("bjdgmu", phone.get("MainCanvas", "g_sNameBuffer").toString());
        phone.press(Phone.FIRE);
        // FIRE takes the name into the table, first, and opens the top score page, page 6.
        assertEquals(6, phone.page());
        Object table = phone.get("MainCanvas", "g_oHighScoreManager");
        assertEquals("bjdgmu", ((String[]) phone.get(table, "names"))[0]);
        assertEquals(5000, ((int[]) phone.get(table, "scores"))[0]);
        assertTrue(phone.output(), phone.threwNothing());
    }
}
