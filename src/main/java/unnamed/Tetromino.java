/*
 * Models one falling piece on a TetraBoard. The constructor turns a shape index into up to four
 * cell offsets, a pixel height and a bubble anchor; the other methods combine these with the pixel
 * position posX/posY. paint and paintFlashing draw each cell at posX + column offset × cellWidth,
 * posY + row offset × cellHeight. moveDown is called repeatedly: it waits out board.fallInterval
 * calls, steps the piece down, maps each cell to a grid column and row, and calls board.lockPiece
 * on contact. The static TetraBoard.blockCount is state shared with the board; two shapes write it
 * and paintFlashing reads it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class Tetromino
{
	/**
	 * Column offset of each cell in whole cells from posX; entries a shape does not set stay 0, so
	 * they repeat cell (0,0).
	 */
	int xOffsets[];
	/**
	 * Row offset of each cell in whole cells from posY, with the same zero default as xOffsets.
	 */
	int yOffsets[];
	/**
	 * Pixel x of the piece's bounding box; moveDown divides it by cellWidth to get a grid column.
	 */
	int posX;
	int posY;
	/**
	 * Pixel height of the bounding box, the number of rows times board.cellHeight; moveDown uses
	 * it to find the bottom limit.
	 */
	int height;
	int shape;
	/**
	 * Chooses the tile image in paint: 1 to 5 map to tileImage1..5, and any other value draws
	 * nothing.
	 */
	int imageType;
	/**
	 * Read only by positionSprites, where it picks the bubble layout: 1 and 2 place one bubble, 3
	 * and 4 place two.
	 */
	private int rotation;
	/**
	 * Cell offsets of the bubble anchor used by positionSprites.
	 */
	private int pivotX;
	private int pivotY;
	private final TetraBoard board;

	Tetromino(TetraBoard board1, int shapeIndex, int imageIndex, int bPosX, int bPosY)
	{
		xOffsets = new int[4];
		yOffsets = new int[4];
		board = board1;
		posX = bPosX;
		posY = bPosY;
		imageType = imageIndex;
		shape = shapeIndex;

		// Cell offsets, total height and bubble anchor for each piece shape
		switch (shape)
		{
		// An unlisted shape keeps all offsets at 0 and height 0.
		default:
			break;

		// Two stacked cells. Entries 2 and 3 stay 0 and overlap cell (0,0). This case and the next
		// also set the shared blockCount, which paintFlashing uses to draw only the real cells;
		// other shapes leave it unchanged.
		case 19:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			height = board.cellHeight * 2;
			rotation = 1;
			pivotX = 0;
			pivotY = 1;
			TetraBoard.blockCount = 2;

			break;

		case 20:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			height = board.cellHeight;
			rotation = 1;
			pivotX = 0;
			pivotY = 0;
			TetraBoard.blockCount = 1;

			break;

		case 0:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 0;
			yOffsets[2] = 1;
			xOffsets[3] = 1;
			yOffsets[3] = 1;
			// Shifting left by one doubles the cell height, giving a two-row piece; << 2 below
			// gives four rows.
			height = board.cellHeight << 1;
			rotation = 2;
			pivotX = 0;
			pivotY = 1;

			break;

		case 1:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 2;
			yOffsets[2] = 0;
			xOffsets[3] = 3;
			yOffsets[3] = 0;
			height = board.cellHeight;
			// A four-wide row gets layout 4, which places two bubbles two cells apart.
			rotation = 4;
			pivotX = 0;
			pivotY = 0;

			break;

		case 5:
			xOffsets[0] = 1;
			yOffsets[0] = 0;
			xOffsets[1] = 2;
			yOffsets[1] = 0;
			xOffsets[2] = 0;
			yOffsets[2] = 1;
			xOffsets[3] = 1;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 2;
			pivotX = 0;
			pivotY = 1;

			break;

		case 2:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 0;
			yOffsets[2] = 2;
			xOffsets[3] = 0;
			yOffsets[3] = 3;
			height = board.cellHeight << 2;
			rotation = 1;
			pivotX = 0;
			pivotY = 3;

			break;

		case 4:
			xOffsets[0] = 1;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 0;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 1;
			pivotX = 0;
			pivotY = 2;

			break;

		case 11:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 0;
			yOffsets[2] = 2;
			xOffsets[3] = 1;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 2;
			pivotX = 0;
			pivotY = 2;

			break;

		case 8:
			xOffsets[0] = 1;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 1;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 1;
			pivotX = 1;
			pivotY = 2;

			break;

		case 13:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 1;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 1;
			pivotX = 1;
			pivotY = 2;

			break;

		case 9:
			xOffsets[0] = 1;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 2;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 3;
			pivotX = 0;
			pivotY = 1;

			break;

		case 16:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 2;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 3;
			pivotX = 0;
			pivotY = 1;

			break;

		case 7:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 2;
			yOffsets[2] = 0;
			xOffsets[3] = 1;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 1;
			pivotX = 1;
			pivotY = 1;

			break;

		case 3:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 2;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 2;
			pivotX = 1;
			pivotY = 1;

			break;

		case 10:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 0;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 1;
			pivotX = 0;
			pivotY = 2;

			break;

		case 14:
			xOffsets[0] = 2;
			yOffsets[0] = 0;
			xOffsets[1] = 2;
			yOffsets[1] = 1;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 0;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 3;
			pivotX = 0;
			pivotY = 1;

			break;

		case 6:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 0;
			yOffsets[1] = 1;
			xOffsets[2] = 1;
			yOffsets[2] = 1;
			xOffsets[3] = 1;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 1;
			pivotX = 1;
			pivotY = 2;

			break;

		case 12:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 2;
			yOffsets[2] = 0;
			xOffsets[3] = 0;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 1;
			pivotX = 0;
			pivotY = 1;

			break;

		case 17:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 0;
			yOffsets[2] = 1;
			xOffsets[3] = 0;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 1;
			pivotX = 0;
			pivotY = 2;

			break;

		case 15:
			xOffsets[0] = 1;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 1;
			xOffsets[2] = 0;
			yOffsets[2] = 2;
			xOffsets[3] = 1;
			yOffsets[3] = 2;
			height = board.cellHeight * 3;
			rotation = 2;
			pivotX = 0;
			pivotY = 2;

			break;

		case 18:
			xOffsets[0] = 0;
			yOffsets[0] = 0;
			xOffsets[1] = 1;
			yOffsets[1] = 0;
			xOffsets[2] = 2;
			yOffsets[2] = 0;
			xOffsets[3] = 2;
			yOffsets[3] = 1;
			height = board.cellHeight << 1;
			rotation = 1;
			pivotX = 2;
			pivotY = 1;

			break;
		}
	}

	final void positionSprites()
	{
		// Runs only when the bottom row's top edge, posY + height - cellHeight, equals
		// board.boardY exactly; one pixel off and no sprite moves.
		if (posY + height - board.cellHeight == board.boardY)
		{
			if (rotation == 1)
			{
				GameScreen.bubbleSprite.setFrame(0);
				// Layout 1 puts the bubble one cell left of the anchor column, 90 px below the
				// anchor row.
				GameScreen.bubbleSprite.setPosition((posX + pivotX * board.cellWidth) - board.cellWidth, posY + pivotY * board.cellHeight + 90);
			}
			else
			if (rotation == 2)
			{
				GameScreen.bubbleSprite.setFrame(0);
				GameScreen.bubbleSprite.setPosition((posX + pivotX * board.cellWidth) - 10, posY + pivotY * board.cellHeight + 90);
			}
			else
			if (rotation == 3)
			{
				GameScreen.bubbleSprite.setFrame(0);
				GameScreen.bubbleSprite.setPosition((posX + pivotX * board.cellWidth) - 15, posY + pivotY * board.cellHeight + 90);
				GameScreen.bubbleSprite2.setFrame(0);
				// Example with cellWidth 12, posX 24, pivotX 1: the first bubble goes to 24 + 12 -
				// 15 = 21 and the second to 24 + 12 - 10 + 18 = 44.
				GameScreen.bubbleSprite2.setPosition(((posX + pivotX * board.cellWidth) - 10) + board.cellWidth * 3 / 2, posY + pivotY * board.cellHeight + 90);
			}
			else
			if (rotation == 4)
			{
				GameScreen.bubbleSprite.setFrame(0);
				// Here pivotX is added as raw pixels, not multiplied by cellWidth. The second
				// bubble sits two cell widths to the right.
				GameScreen.bubbleSprite.setPosition((posX + pivotX) - 10, posY + pivotY * board.cellHeight + 90);
				GameScreen.bubbleSprite2.setFrame(0);
				GameScreen.bubbleSprite2.setPosition(((posX + pivotX) - 10) + (board.cellWidth << 1), posY + pivotY * board.cellHeight + 90);
			}
		}
	}

	final void paint(Graphics g)
	{
		// Draws all four entries, so shapes with fewer cells redraw cell (0,0) over itself.
		for (int i = 0; i < 4; i++)
			if (imageType == 1)
				g.drawImage(TetraBoard.tileImage1, posX + xOffsets[i] * board.cellWidth, posY + yOffsets[i] * board.cellHeight, Graphics.TOP | Graphics.LEFT);
			else
			if (imageType == 2)
				g.drawImage(TetraBoard.tileImage2, posX + xOffsets[i] * board.cellWidth, posY + yOffsets[i] * board.cellHeight, Graphics.TOP | Graphics.LEFT);
			else
			if (imageType == 3)
				g.drawImage(TetraBoard.tileImage3, posX + xOffsets[i] * board.cellWidth, posY + yOffsets[i] * board.cellHeight, Graphics.TOP | Graphics.LEFT);
			else
			if (imageType == 4)
				g.drawImage(TetraBoard.tileImage4, posX + xOffsets[i] * board.cellWidth, posY + yOffsets[i] * board.cellHeight, Graphics.TOP | Graphics.LEFT);
			else
			if (imageType == 5)
				g.drawImage(TetraBoard.tileImage5, posX + xOffsets[i] * board.cellWidth, posY + yOffsets[i] * board.cellHeight, Graphics.TOP | Graphics.LEFT);

	}

	final void paintFlashing(Graphics g)
	{
		// frameTick % 4 gives 0,1 for tileImage3 and 2,3 for tileImage4, so the image swaps every
		// two ticks.
		for (int i = 0; i < TetraBoard.blockCount; i++)
			if (GameScreen.frameTick % 4 < 2)
				g.drawImage(TetraBoard.tileImage3, posX + xOffsets[i] * board.cellWidth, posY + yOffsets[i] * board.cellHeight, Graphics.TOP | Graphics.LEFT);
			else
				g.drawImage(TetraBoard.tileImage4, posX + xOffsets[i] * board.cellWidth, posY + yOffsets[i] * board.cellHeight, Graphics.TOP | Graphics.LEFT);

	}

	final void moveDown()
	{
		// Throttle: the piece moves once every fallInterval + 1 calls. The skipped calls also
		// clear dropping.
		if (board.fallCounter < board.fallInterval)
		{
			board.fallCounter++;
			board.dropping = false;
			return;
		}
		board.fallCounter = 0;
		for (int i = 0; i < 4; i++)
		{
			// Integer division turns a cell's pixel position into a grid column and row.
			int colOffset = (posX + xOffsets[i] * board.cellWidth) / board.cellWidth;
			int rowOffset = (posY + yOffsets[i] * board.cellHeight) / board.cellHeight;
			// The last-row test short-circuits before grid is read at rowOffset + 1, so the lookup
			// never goes past the bottom row. A value above 0 below any cell locks the piece where
			// it is.
			if (rowOffset >= board.rows - 1 || board.grid[colOffset][rowOffset + 1] <= 0)
				continue;
			board.lockPiece();
			return;
		}

		if (posY < board.boardHeight - height)
		{
			if (board.dropping)
				posY += 19;
			else
				posY += board.dropSpeed;
			for (int i = 0; i < 4; i++)
			{
				int colOffset = (posX + xOffsets[i] * board.cellWidth) / board.cellWidth;
				int rowOffset = (posY + yOffsets[i] * board.cellHeight) / board.cellHeight;
				if (rowOffset >= board.rows - 1 || board.grid[colOffset][rowOffset + 1] <= 0)
					continue;
				// Snaps the piece back so the touching cell sits at the top of its row. With
				// cellHeight 16, the cell's pixel y 86 gives row 5, and yOffset 1 gives posY = 80
				// - 16 = 64.
				posY = rowOffset * board.cellHeight - yOffsets[i] * board.cellHeight;
				board.lockPiece();
				board.dropping = false;
				return;
			}

			if (posY > board.boardHeight - height)
			{
				posY = board.boardHeight - height;
				// Clamps an overshoot to the bottom. Filling fallCounter makes the next call skip
				// the wait, find posY no longer below the limit, and lock at once.
				board.fallCounter = board.fallInterval;
			}
		}
		else
		{
			board.lockPiece();
		}
		// dropping lasts a single step, so the caller must set it again before each call.
		board.dropping = false;
	}
}
