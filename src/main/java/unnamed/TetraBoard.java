package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TetraBoard
{
	//variables for particles
	private int particleCount;
	private int particlesStarted;
	private int particleMinX;
	private int particleMinY;
	private int particleSpanX;
	private int particleSpanY;
	boolean particlesActive;
	/**
	 * The particle arrays are static, so every board shares them; each new burst replaces them.
	 */
	private static int particleX[];
	private static int particleY[];
	private static boolean particleAlive[];

	//variables for Speciall blocks
	public static int blockCount;
	int specialBlockCount;
	int specialCooldown;
	public boolean adderAvailable = true;
	public boolean subtractorAvailable = true;

	//game board
	int grid[][];//holds status of each cell in the grid; table order is [column][row]
	private int cellColors[][];//holds color of each cell in the grid
	
	//for tile image
	public static Image tileImage1;
	public static Image tileImage2;
	public static Image tileImage3;
	public static Image tileImage4;
	public static Image tileImage5;
	public static Image previewTileImage;

	//pieces
	Tetromino currentPiece;//piece player is moving
	Tetromino nextPiece;//piece that is shown in the next-piece box on the side of the board
	int cellWidth;//in pixels
	int cellHeight;//in pixels
	private int columns;//number of tableColumns
	int rows;//number of tableRows
	private int boardX = 0;//x-coordinate of board top-left
	int boardY = 0 ;//y-coordinate of board top-left
	private int boardWidth;//in pixels
	int boardHeight;//in pixels
	private int pendingLines;//number of lines waiting to be cleared
	int level;//game level
	private int currentType = -1;//type of piece that player is moving currently
	private int nextType = -1 ;//type of piece that wil be drawn next
	private int currentColor = -1;//color of current piece
	private int nextColor = -1;//color of next piece; always differs from the current one
	int clearTimer;//timer that counts how long lines have been shown as 'cleared' before they are removed
	int slideOffset;//used to provide side sliding for pieces
	boolean dropping;//cleared whenever a new piece spawns
	int fallInterval;//varies with level
	int fallCounter;//set to fallInterval on each vertical move
	private int linesCleared = 0;//total number of lines cleared
	int dropSpeed;//varies with level
	private boolean spawnNext = true;// spawn a new piece
	boolean gameOver = false;// game over
	boolean clearingLines = false;// letting lines stay before clearing them

	private Vector fullRows = new Vector();//a list of tableRows that have been filled and are waiting to be cleared; the topmost one is removed first
	private Vector bubbles = new Vector();
	private Random random = new Random();
	
	/**
	 * Loads the tiles once per class. A failure is only printed, leaving the failing image and all
	 * later ones null.
	 */
	static
	{
		//now comes loading of game images for Tetra
		try
		{
			tileImage1 = Image.createImage("/game/tile1.png");
			tileImage2 = Image.createImage("/game/tile2.png");
			tileImage3 = Image.createImage("/game/tile3.png");
			tileImage4 = Image.createImage("/game/tile4.png");
			tileImage5 = Image.createImage("/game/tile5.png");
			previewTileImage = Image.createImage("/game/tile1a.png");
			Image tileImage7 = Image.createImage("/game/tile2a.png");
			Image tileImage8 = Image.createImage("/game/tile3a.png");
			Image tileImage9 = Image.createImage("/game/tile4a.png");
			Image tileImage10 = Image.createImage("/game/tile5a.png");
		}
		catch(Exception e)
		{
			System.out.println("Exception in loading images for tiles in Tetra Calss "+e);
		}
	}

	//constructor
	TetraBoard(int columns, int rows, int cellWidth, int cellHeight)
	{
		//fill the game board with empty tiles
		grid = new int[columns][rows];
		cellColors = new int[columns][rows];
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = columns;
		this.rows = rows;
		boardWidth = columns * cellWidth;
		boardHeight = rows * cellHeight;
	}

	// some basic settings
	final void setLevel(int l)
	{
		level = l;//keep current level
		switch(l)
		{
			case 0:
				dropSpeed = 4;
				fallInterval = 20;
				return;
			case 20:
				dropSpeed = 11;
				fallInterval = 14;
				return;
			case 40:
				dropSpeed = 17;
				fallInterval = 7;
				return;
		}
	}

	// some basic settings
	final void setBoardOrigin(int x, int y)
	{
		boardX = x;
		boardY = y;	
	}

	// this is where the important things are happening
	final void paint(Graphics g)
	{	
		// While an adder (19) or subtractor (20) has entered the board and its banner is up
		// (specialBlockCount below 3, specialCooldown below 30), all sliding, spawning, falling
		// and line clearing pause and only the drawing below runs. applySpecialBlock and dropPiece
		// use the same guard.
		if(currentPiece!=null && (currentPiece.shape == 19 || currentPiece.shape == 20) && currentPiece.posY >= boardY && specialBlockCount < 3 && specialCooldown < 30)
		{
			//do nothing;
		}
		else
		{
			//for smooth push of tetris boxes
			if(slideOffset <= -1 && !clearingLines)
			{
				boolean slide = true;
				for(int i=0; i<4; i++)
				{
					// get where [i]-th square of current piece is located on the board
					int gridX = ( currentPiece.posX + currentPiece.xOffsets[i] * cellWidth  ) / cellWidth;
					int gridY = ( currentPiece.posY + currentPiece.yOffsets[i] * cellHeight ) / cellHeight;
	
					//should not slide when left extends beyond left wall
					if( ( gridX == 0                                        && (currentPiece.posX % cellWidth == boardX)         ) ||
					    ( gridX > 0 && (currentPiece.posX % cellWidth == boardX) && ( grid[gridX-1][gridY] == 1 ) ) )
				  		slide = false;
				
					//also check one row lower
					if(gridY < (rows-1))
				  		gridY++;
	
				  	// blocked by the left wall or a filled cell on the left
					if( ( gridX == 0                                        && (currentPiece.posX % cellWidth == boardX)         ) ||
					    ( gridX > 0 && (currentPiece.posX % cellWidth == boardX) && ( grid[gridX-1][gridY] == 1 ) ) )
						slide = false;
				}
				if(slide && (slideOffset>= -cellWidth) )
				{
					// Slides move 4 px a frame. With cellWidth 16 and slideOffset starting at -4,
					// the offset runs -4, -8, -12, -16 and then resets to 0, so the piece moves 16
					// px, one cell.
					currentPiece.posX = currentPiece.posX - 4;
					
					//move currentPiece to new location on left
					if(slideOffset != -cellWidth)
						slideOffset = slideOffset - 4;
					else
						slideOffset = 0;
				}
				else
				{
					slideOffset = 0;
				}
		  	}
			else if(slideOffset >= 1 && !clearingLines)
			{
				boolean slide = true;
				for(int i=0; i<4; i++)
				{
					// get where [i]-th square of current piece is located on the board
					int gridX = ( currentPiece.posX + currentPiece.xOffsets[i] * cellWidth  ) / cellWidth;
					int gridY = ( currentPiece.posY + currentPiece.yOffsets[i] * cellHeight ) / cellHeight;
	
					// reached right side of the board
					if( ( gridX == (columns-1)                               && (currentPiece.posX % cellWidth == boardX)         ) ||
					    ( gridX < ( (columns-1) ) && (currentPiece.posX % cellWidth == boardX) && ( grid[gridX+1][gridY] == 1 ) ) )
						slide = false;
		
					// also check one row lower
					if(gridY < (rows-1))
						gridY++;
		
					if( ( gridX == (columns-1)                               && (currentPiece.posX % cellWidth == boardX) ) ||
					    ( gridX < ( columns-1 ) && (currentPiece.posX % cellWidth == boardX) && ( grid[gridX+1][gridY] == 1 ) ) )
						slide = false;
				}
				if(slide && (slideOffset <= cellWidth) )
				{
					currentPiece.posX = currentPiece.posX + 4;
					
					//move currentPiece to new location on right
					if(slideOffset != cellWidth)
						slideOffset = slideOffset + 4;
					else
						slideOffset = 0;
				}
				else
				{
					slideOffset = 0;
				}
			}

			// Game logic runs only while GameScreen.flashTimer is 0; the drawing below runs
			// regardless.
			if(GameScreen.flashTimer == 0)
			{
				if (spawnNext&&!gameOver)
				{
					//to show current next piece
					if((currentType == -1) && (nextType == -1))  // game on start
					{
						// nextInt() may be negative, but its remainder by 10 is 0 for about one
						// value in ten, giving roughly a 1-in-10 chance. Math.abs of a remainder
						// by 5 lies in 0..4, so colours are 1..5.
						if(adderAvailable && (random.nextInt() % 10) == 0)
						{
							// Each special type is dealt only once until adderAvailable or
							// subtractorAvailable is set true again. Setting specialCooldown to 0
							// restarts the banner pause.
							adderAvailable = false;
							currentType = 19;
							currentColor = Math.abs(random.nextInt() % 5) + 1;
							if(specialBlockCount < 3)
							{
								specialBlockCount++;
								specialCooldown = 0;
							}
						}
						else if(subtractorAvailable && (random.nextInt() % 10) == 0)
						{
							subtractorAvailable = false;
							currentType = 20;
							currentColor = -1;
							if(specialBlockCount < 3)
							{
								specialBlockCount++;
								specialCooldown = 0;
							}
						}
						else
						{
							// Ordinary shapes are 0..18; 19 and 20 are kept for the special
							// blocks.
							currentType = Math.abs(random.nextInt() % 19);
							currentColor = Math.abs(random.nextInt() % 5) + 1;
						}
					}	
					else
					{
						currentType = nextType;
						currentColor = nextColor;
					}
	
					//generate new type for next piece; must differ from current
					do
					{
						if(adderAvailable && (random.nextInt() % 10) == 0)
						{
							adderAvailable = false;
							nextType = 19;
							nextColor = Math.abs(random.nextInt() % 5) + 1;
							if(specialBlockCount < 3)
							{
								specialBlockCount++;
								specialCooldown = 0;
							}
							
						}
						else if(subtractorAvailable && (random.nextInt() % 10) == 0)
						{
							subtractorAvailable = false;
							nextType = 20;
							nextColor = -1;
							if(specialBlockCount < 3)
							{
								specialBlockCount++;
								specialCooldown = 0;
							}
						}
						else
						{
							nextType = Math.abs(random.nextInt() % 19);
						}
					}while(nextType == currentType);
		
					//generate new color for next piece
					do
					{
						// This runs for every next piece, so it replaces any colour picked in the
						// loop above, including the -1 given to a subtractor.
						nextColor = Math.abs(random.nextInt() % 5) + 1;
					}while(nextColor == currentColor);
		
					// position the next piece in the preview box
					nextPiece = new Tetromino(this, nextType, nextColor, 48, 300);
		
					// initialize the piece that will come falling down
					currentPiece = new Tetromino(this, currentType, currentColor, boardX, boardY - (cellHeight<<2));
		
					spawnNext = false;
					clearingLines = false;
					slideOffset = 0;
					dropping = false;
		
					//update drop speed
					if(level > 0)
					{
						if(level % 3 == 0)
						{
							if(fallInterval > 1)
								fallInterval --;
		
							if(dropSpeed > 4)
								dropSpeed--;
						}
						else
						{
							if(dropSpeed < 20)
								dropSpeed++;
						}
					}
				}	
				else if(slideOffset == 0)
				{
					//drop current piece or remove cleared lines
					if(!clearingLines)
					{
						// A piece above the board enters a quarter cell per tick before moveDown
						// takes over.
						if(currentPiece.posY < boardY)
						{
							currentPiece.posY += (cellHeight>>2);
							currentPiece.positionSprites();
						}
						else if(!gameOver)
						{
							currentPiece.moveDown();
						}
					}
					else
					{
						//remove cleared lines
						//filled rows remain on screen for 10 game cycles, then are cleared one at a time
						clearTimer++;
						// The first row is removed on tick 11. clearTimer keeps growing, so each
						// later tick removes one more row until fullRows is empty.
						if(clearTimer > 10)
						{
							if(fullRows.size() > 0)
							{
								//remove filled lines one at a time, starting from the topmost one
								int clearedRow; 
								// fullRows holds row indices as decimal strings, added bottom to
								// top, so the last element is the topmost full row. Clearing it
								// shifts only the rows above it, so the indices still queued stay
								// valid. With rows 18 and 19 full, row 18 is cleared first and row
								// 19 is left untouched, still full, for the next tick.
								if((clearedRow = Integer.parseInt( (String)fullRows.lastElement() ) ) > 0)
								{
									for(int i = clearedRow-1; i>=0; i--)//shift every row above the cleared one down
									{
										for(int j = columns-1; j>=0; j--)//starting from the rightmost cell
										{
											grid[j][i+1] = grid[j][i];
											cellColors[j][i+1] = cellColors[j][i];
										}
									}
		
									fullRows.removeElementAt(fullRows.size()-1);
									linesCleared++;
		
									// start the particle system only if the cleared line is the bottom line
									if ( clearedRow == rows-1 )
									{
										//32 particles for each column
										particleCount = columns << 5;
					
										//assign memory to particleX, particleY and particleAlive array
										particleX = new int[particleCount];
										particleY = new int[particleCount];
										particleAlive = new boolean[particleCount];
					
										//set location of particle system source
										particleMinX = boardX;
										particleMinY = boardY + (clearedRow*cellHeight);
					
										particleSpanX = columns * cellWidth;
										particleSpanY = cellHeight;
					
										particlesActive = true;
										particlesStarted = 0;
									}
		
								}
		
								/****************************Bubbles*************************************/
									Image bubbleImage = null;
									try
									{
										bubbleImage = Image.createImage("/game/bubble.png");
								 	}
								 	catch(Exception e)
								 	{
								 	}
									
									
								 	animation.player.AnimationData lob = new animation.player.AnimationData( "/game/lineofbubbles.anu", bubbleImage, false );
								 	Bubble bubble = new Bubble(lob);
								 	
									bubble.setPosition(boardX + (boardWidth >> 1), (clearedRow+1) * cellHeight);
	
									bubble.setAnimation(1);
									// Each bubble rises 2 px per frame in the loop below until its
									// animation ends.
									bubbles.addElement(bubble);
								 	MainCanvas.g_oSoundManager.play(3);
								/****************************Bubbles*************************************/
	
							}
							else
							{
								spawnNext = true;
								// One line scores 1000; two or more score 1500 each, so three
								// lines give 4500.
								if (pendingLines == 1)
								{
									GameScreen.score += ( pendingLines * 1000 );
								}
								else
								{
									GameScreen.score += ( pendingLines * 1500 );
								}
								pendingLines = 0;
							}
						}
					}
				}		
			}
		}

		//draw the filled cells
		for (int i = 0; i < columns; i++)
		{			
			for (int j = 0; j < rows; j++)
			{
				// Only value 1 is drawn, and only colours 1..5 have a tile; any other colour
				// leaves the cell blank.
				if (grid[i][ j] != 0)
				{
					if (grid[i][j] == 1)
					{
						int lY = boardY + (cellHeight * j);
						
						if (cellColors[i][ j] == 1)
							g.drawImage(tileImage1, boardX + (cellWidth * i), lY, Graphics.TOP | Graphics.LEFT);
						else if (cellColors[i][ j] == 2)
							g.drawImage(tileImage2, boardX + (cellWidth * i), lY, Graphics.TOP | Graphics.LEFT);
						else if (cellColors[i][ j] == 3)
							g.drawImage(tileImage3, boardX + (cellWidth * i), lY, Graphics.TOP | Graphics.LEFT);
						else if (cellColors[i][ j] == 4)
							g.drawImage(tileImage4, boardX + (cellWidth * i), lY, Graphics.TOP | Graphics.LEFT);
						else if (cellColors[i][ j] == 5)
							g.drawImage(tileImage5, boardX + (cellWidth * i), lY, Graphics.TOP | Graphics.LEFT);
						
					}
				}
			}
		}
		if(!clearingLines && !gameOver)
		{
			// Special blocks call play on every frame they are drawn.
			if(currentPiece.shape == 19 || currentPiece.shape == 20)
			{
				if(currentPiece.shape == 19)
					MainCanvas.g_oSoundManager.play(1);
				else
					MainCanvas.g_oSoundManager.play(2);
				currentPiece.paintFlashing(g);
			}
			else
			currentPiece.paint(g);
		}
		if(currentPiece.shape == 19 && currentPiece.posY >= boardY && specialBlockCount < 3 && specialCooldown < 30)
		{
			int imageWidth = GameScreen.bannerTile.getWidth();
			int imageHeight = GameScreen.bannerTile.getHeight();
	
			// The banner is tiled across a 240 px width as five rows starting at y 80, with their
			// own top and bottom images. A 16 px tile gives 15 columns. The text is centred at x
			// 120.
			int wTiles = 240;
	
			wTiles /= imageWidth;
	
			for (int t = 0; t < wTiles; t++)
			{
				for (int u = 0; u < 5; u++)
				{
					if ( u == 0 )
					{
						g.drawImage(GameScreen.bannerTop, 0 + (t * imageWidth), 80+(u * imageHeight), Graphics.TOP | Graphics.LEFT);
					}
					else if ( u == (5-1) )
					{
						g.drawImage(GameScreen.bannerBottom, 0 + (t * imageWidth), 80+(u * imageHeight), Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						g.drawImage(GameScreen.bannerTile, 0 + (t * imageWidth), 80+(u * imageHeight), Graphics.TOP | Graphics.LEFT);
					}
				}
			}//end tiling
	
			g.setColor(0xb58c45);
	
			g.setFont(MainCanvas.boldFont);
			g.drawString("ADDER BLOCK",120,80+imageHeight+ 2, Graphics.TOP| Graphics.HCENTER);
	
			g.setFont(MainCanvas.smallFont);
			g.drawString("Move left or right and press",120, 80+imageHeight + 18, Graphics.TOP | Graphics.HCENTER);
			g.drawString("5 / Joystick to add a box in",120, 80+imageHeight + 36, Graphics.TOP | Graphics.HCENTER);
			g.drawString("any coloumn of your choice.",120, 80+imageHeight + 54, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(MainCanvas.g_imgPressJoystick, 120 , 80+imageHeight+86, Graphics.TOP | Graphics.HCENTER);
		}
		else if(currentPiece.shape == 20 && currentPiece.posY >= boardY && specialBlockCount < 3 && specialCooldown < 30)
		{
			int imageWidth = GameScreen.bannerTile.getWidth();
			int imageHeight = GameScreen.bannerTile.getHeight();
	
			int wTiles = 240;
	
			wTiles /= imageWidth;
	
			for (int t = 0; t < wTiles; t++)
			{
				for (int u = 0; u < 5; u++)
				{
					if ( u == 0 )
					{
						g.drawImage(GameScreen.bannerTop, 0 + (t * imageWidth), 80+(u * imageHeight), Graphics.TOP | Graphics.LEFT);
					}
					else if ( u == (5-1) )
					{
						g.drawImage(GameScreen.bannerBottom, 0 + (t * imageWidth), 80+(u * imageHeight), Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						g.drawImage(GameScreen.bannerTile, 0 + (t * imageWidth), 80+(u * imageHeight), Graphics.TOP | Graphics.LEFT);
					}
				}
			}//end tiling
	
			g.setColor(0xb58c45);
	
			g.setFont(MainCanvas.boldFont);
			g.drawString("SUBSTRACTOR BLOCK",120,80+imageHeight+ 2, Graphics.TOP| Graphics.HCENTER);
	
			g.setFont(MainCanvas.smallFont);
			g.drawString("Move left or right and press",120, 80+imageHeight + 18, Graphics.TOP | Graphics.HCENTER);
			g.drawString("5 / Joystick to destroy a box",120, 80+imageHeight + 36, Graphics.TOP | Graphics.HCENTER);
			g.drawString("in any coloumn of your choice.",120, 80+imageHeight + 54, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(MainCanvas.g_imgPressJoystick, 120 , 80+imageHeight+86, Graphics.TOP | Graphics.HCENTER);
		}

		/*********************************************explosion bubbles on rows cleared*****************************************************************************************************/
		for(int i=0;i<bubbles.size();i++)
		{
			Bubble bubble=(Bubble)bubbles.elementAt(i);

			bubble.update();	
		 	bubble.paint(g);

		 	// Decrementing i keeps the element that moves into slot i from being skipped.
		 	if(!bubble.active)
				bubbles.removeElementAt(i--);
			else
				bubble.setPosition(bubble.getX(), bubble.getY()-2);
		}
	}//end paint	

	/**
	 * Drops a cell for an adder's square 1 into the lowest empty cell below it, or empties the
	 * first filled cell under a subtractor's square 0. An empty column empties the bottom cell,
	 * which is already empty.
	 */
	final void applySpecialBlock()
	{
		if(currentPiece!=null && (currentPiece.shape == 19 || currentPiece.shape == 20) && currentPiece.posY >= boardY && specialBlockCount < 3 && specialCooldown < 30)
		{
			//do nothing;
		}
		else
		{
			if(currentPiece.shape == 19 || currentPiece.shape == 20)
			{	
				if(currentPiece.shape == 19)
				{
					int gridX = ( currentPiece.posX + currentPiece.xOffsets[1] * cellWidth  ) / cellWidth;
					int gridY = ( currentPiece.posY + currentPiece.yOffsets[1] * cellHeight ) / cellHeight;
	
					// Stops on the bottom row or directly above the first filled cell.
					while(gridY < rows-1 && grid[gridX][gridY + 1] == 0)
					{
						gridY++;
					}
		
					grid[gridX][gridY] = 1;
					cellColors[gridX][gridY] = currentPiece.imageType;
				}
				else
				{
					int gridX = ( currentPiece.posX + currentPiece.xOffsets[0] * cellWidth  ) / cellWidth;
					int gridY = ( currentPiece.posY + currentPiece.yOffsets[0] * cellHeight ) / cellHeight;
	
					while(gridY < rows-1 && grid[gridX][gridY] == 0)
					{
						gridY++;
					}
					
					grid[gridX][gridY] = 0;
					cellColors[gridX][gridY] = 0;
				}
			}
		}
	}

	//the particle system update logic
	protected final void updateParticles()
	{
		//initialize if needed
		if (particlesStarted == 0)
		{
			particlesStarted = 1;
	
			//initialize all the source particles once
			for (int i = 0; i < particleCount; i ++)
			{
				particleX[i] = particleMinX + (Math.abs(random.nextInt()) % particleSpanX);
				// Seeds each particle in the lower half of the source row: with cellHeight 16 the
				// y offset is 8..15.
				particleY[i] = particleMinY + (cellHeight>>1) + (Math.abs(random.nextInt()) % (particleSpanY>>1));

				particleAlive[i] = true;
			}
		}

	
		//for each particle...
		for (int i = 0; i < particleCount; i ++)
		{
			// Particles fall into four motion groups by i % 4, each with its own drift range and
			// vertical step.
			if(i % 4 == 0)
			{
				//move it randomly
				if (particleX[i] != -1)
					particleX[i] -= SnowCanvas.randomRange(-2, 2);
	
				//move up if alive and down if dead
				if (particleAlive[i])
					particleY[i] -= 4;
				else if (particleY[i] != -1)
					particleY[i] += 4;
			}
			else if(i % 4 == 1)
			{
				//move it randomly
				if (particleX[i] != -1)
					particleX[i] -= SnowCanvas.randomRange(0, 3);
	
				//move up if alive and down if dead
				if (particleAlive[i])
					particleY[i] -= 2;
				else if (particleY[i] != -1)
					particleY[i] += 2;
			}
			else if(i % 4 == 2)
			{
				//move it randomly
				if (particleX[i] != -1)
					particleX[i] -= SnowCanvas.randomRange(-3, 0);
	
				//move up if alive and down if dead
				if (particleAlive[i])
					particleY[i] -= 2;
				else if (particleY[i] != -1)
					particleY[i] += 2;
			}
			else if(i % 4 == 3)
			{
				//move it randomly
				if (particleX[i] != -1)
					particleX[i] -= SnowCanvas.randomRange(-4, 2);
	
				//move up if alive and down if dead
				if (particleAlive[i])
					particleY[i] -= 4;
				else if (particleY[i] != -1)
					particleY[i] += 4;
			}

			//handle changing to dead or finished
			if (particleAlive[i] && (particleX[i] < particleMinX || particleY[i] < particleMinY || particleX[i] > (particleMinX + particleSpanX)))
			{
				//kill it if it moves up or off screen horizontally
				particleAlive[i] = false;
			}
			else if (!particleAlive[i] && particleY[i] > (particleMinY + particleSpanY))
			{
				//mark it finished once it falls below the source area
				particleX[i] = -1;
				particleY[i] = -1;
			}
		}

		//Make sure system is still going
		int i = 0;
		// Skips leading finished particles; the system stops only when every particle is finished.
		while (i < particleCount && particleX[i] == -1)
		{
			i++;
		}

		if (i == particleCount)
		{
			particlesActive = false;
		}
	}//end updateParticles method


	//draw each particle
	protected final void drawParticles(Graphics g)
	{
		for (int i = 0; i < particleCount; i ++)
		{
			if (particleX[i] != -1)
			{
				// Colours cycle by i % 5 while motion cycles by i % 4, so the two vary
				// independently.
				if(i % 5 == 0)
					g.setColor(0x5c4631);
				else if(i % 5 == 1)
					g.setColor(0x9d8367);
				else if(i % 5 == 2)
					g.setColor(0x8e7861);
				else if(i % 5 == 3)
					g.setColor(0x735f49);
				else if(i % 5 == 4)
					g.setColor(0xa1876d);
					
				g.fillArc(particleX[i], particleY[i], 3, 3, 0, 360);
			}
		}
	}//end drawParticles method


	//lock current piece in its current location
	final void lockPiece()
	{
		// Any square left of x 240 replaces this start value, so the source becomes the leftmost
		// bottom-row square.
		int source_x = 240;
		int source_y = 0;
		int flag = 0;

		for(int i=0;i<4;i++)
		{
			// get where [i]-th square of current piece is located on the board
			int gridX = ( currentPiece.posX + currentPiece.xOffsets[i] * cellWidth  ) / cellWidth;
			int gridY = ( currentPiece.posY + currentPiece.yOffsets[i] * cellHeight ) / cellHeight;
	
			// Once gameOver is set, the remaining squares of this piece are not written.
			if( gridY == 0)
			{
				// GAME OVER
				gameOver = true;
				clearTimer = 0;
			}
			else
			{
				// the piece is at bottom-most tableRows
				if(gridY == rows-1)
				{
					//remember the leftmost square on the bottom row
					if(source_x > (currentPiece.posX + currentPiece.xOffsets[i] * cellWidth) )
					{
						source_x = currentPiece.posX + currentPiece.xOffsets[i] * cellWidth;
						source_y = currentPiece.posY + currentPiece.yOffsets[i] * cellHeight;
					}
					flag++;
				}	
				if(!gameOver && (currentPiece.shape != 19 && currentPiece.shape != 20) )
				{
					grid[gridX][gridY] = 1;
					cellColors[gridX][gridY] = currentPiece.imageType;
				}
			}
		}

		if(flag > 0)
		{
			//32 particles for each square on the bottom row
			particleCount = flag << 5;
				
			//assign memory to particleX, particleY and particleAlive array
			particleX = new int[particleCount];
			particleY = new int[particleCount];
			particleAlive = new boolean[particleCount];
			
			//set location of particle system source
			particleMinX = source_x;
			particleMinY = source_y;
			
			particleSpanX = flag * cellWidth;
			particleSpanY = cellHeight;
			
			particlesActive = true;
			particlesStarted = 0;
			
		}

		// Each row index is added first and removed again if the row has an empty cell, so the
		// list ends up holding only full rows, ordered bottom to top.
		fullRows = new Vector();

		//determine whether there was a line completion
		for(int i = rows-1; i >= 0; i--)// from last row to first
		{
			fullRows.addElement(Integer.toString(i));

			for(int j=columns-1; j >= 0; j--) // examine all cells in current row
	   		{
				if(grid[j][ i ] == 0)
				{
					// an empty cell was found
					fullRows.removeElementAt(fullRows.size()-1);
					break;
	   			}
	   		}
		}

		if(fullRows.size() > 0)
		{
			clearingLines = true;
			clearTimer = 0;

			slideOffset = 0;
           		// pendingLines keeps the count for scoring after fullRows has been emptied.
           		pendingLines = fullRows.size(); 

		}
		else
		{
			// current piece hasn't cleared any lines, so spawn next piece
			spawnNext = true;
		}
	}

	// detrmines what happens every game cycle when a vertical movement is commanded by the player
	final void dropPiece()
	{
		if(currentPiece!=null && (currentPiece.shape == 19 || currentPiece.shape == 20) && currentPiece.posY >= boardY && specialBlockCount < 3 && specialCooldown < 30)
		{
			//do nothing;
		}
		else
		{
			if (!clearingLines && slideOffset ==  0)
			{
				fallCounter = fallInterval;
				if(currentPiece.posY < boardY)
				{
					currentPiece.posY += (cellHeight>>2);
					currentPiece.positionSprites();				
				}
				else if(!gameOver)
				{
					currentPiece.moveDown();
				}
			}
		}
		
	}

	//rotation technique
	final void rotatePiece()
	{
		//rotate-ability based on current piece type
		if(currentPiece.shape != 19 && currentPiece.shape != 20)
		{
			Tetromino rotated_Piece = null;
		
			//don't rotate a piece resting below the upper game area
			if(currentPiece.posY <= (boardHeight - currentPiece.height) )
			{
				// 1 and 2, 3 and 4, and 5 and 6 swap; 7 to 10, 11 to 14 and 15 to 18 each cycle in
				// four steps; 0 never rotates.
				switch( currentPiece.shape )
				{
					case 0://don't rotate it
						return;
					case 1:
						rotated_Piece = new Tetromino(this, 2, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 2:
						rotated_Piece = new Tetromino(this, 1, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 3:
						rotated_Piece = new Tetromino(this, 4, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 4:
						rotated_Piece = new Tetromino(this, 3, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 5:
						rotated_Piece = new Tetromino(this, 6, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 6:
						rotated_Piece = new Tetromino(this, 5, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 7:
						rotated_Piece = new Tetromino(this, 8, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 8:
						rotated_Piece = new Tetromino(this, 9, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 9:
						rotated_Piece = new Tetromino(this, 10, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 10:
						rotated_Piece = new Tetromino(this, 7, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 11:
						rotated_Piece = new Tetromino(this, 12, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 12:
						rotated_Piece = new Tetromino(this, 13, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 13:
						rotated_Piece = new Tetromino(this, 14, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 14:
						rotated_Piece = new Tetromino(this, 11, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 15:
						rotated_Piece = new Tetromino(this, 16, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 16:
						rotated_Piece = new Tetromino(this, 17, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 17:
						rotated_Piece = new Tetromino(this, 18, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
					case 18:
						rotated_Piece = new Tetromino(this, 15, currentPiece.imageType, currentPiece.posX, currentPiece.posY);
						break;
				}
		
				//determine whether the piece is allowed to rotate in the current space
				for (int i = 0; i < 4; i ++)
				{
					int xIndex = (rotated_Piece.posX + rotated_Piece.xOffsets[i] * cellWidth) / cellWidth;
		 			int yIndex = (rotated_Piece.posY + rotated_Piece.yOffsets[i] * cellHeight) / cellHeight;
					
					// the rotated piece is blocked if a square lies outside the board
					// or the cell below it is filled or beyond the bottom of the board
					if((xIndex < 0) || (xIndex >= columns ) || ( ((yIndex+1) < 0) || ((yIndex+1) >= rows) ) || 
						(grid[xIndex][yIndex+1] != 0)			
				         )
						return;// force the piece not to rotate
				}
		
				// rotation is allowed
				currentPiece = rotated_Piece;
			}
		}		
	}
}//end board class
