/*
 * Draws all of the game's graphics on a MIDP Graphics: sprites, digits and text cut from one
 * shared sprite sheet, plus cubes, symbols and menu boxes built from filled rectangles. Every
 * sprite table entry is a list of rectangular parts, and drawFrame, drawFrameRange and the
 * per-character helpers all end in drawFrames, which clips to one part at a time and draws the
 * whole sheet shifted so that only that part shows. Entity drawers read position, direction, frame
 * and path[0] from a GameState, and a few of them write the animation frame back. The static
 * images and camera offsets are shared by all callers, so loadImages has to run before anything
 * that draws from spriteSheet.
 */
package com.calrator.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses supply update and paint; the static helpers below need no instance.
 */
public abstract class GraphicsUtil {
   protected int frameCounter;
   public static int originX;
   public static int originY;
   public static int boardY;
   /**
    * Camera offsets are subtracted in drawLives and drawSprite to turn world coordinates into
    * screen coordinates.
    */
   public static int cameraX;
   public static int cameraY;
   /**
    * drawLevelIntro clears a rectangle of this size before drawing, so it must hold the real
    * screen size by then.
    */
   public static short screenWidth;
   public static short screenHeight;
   /**
    * Source image for every frame table below; it stays null if loading failed.
    */
   public static Image spriteSheet;
   public static Image highscoreImage;
   public static Image splashImage;
   public static Image presplashImage;
   public static Image resumeImage;
   // Each frame part is {srcX, srcY, offsetX, offsetY, width, height} within the sprite sheet.
   public static final short[][] uiFrames = new short[][]{{133, 25, 0, 0, 2, 5}, {118, 25, 0, 0, 15, 15}, {80, 84, 0, 0, 48, 15}, new short[0], new short[0], {69, 31, 0, 0, 7, 5}, {97, 43, 0, 0, 45, 5}, {97, 49, 0, 0, 18, 13}, new short[0], {79, 35, 0, 0, 7, 7}};
   private static final short[][] flagFrames = new short[][]{{0, 13, 0, 0, 39, 5}, {0, 19, 0, 0, 36, 5}};
   /**
    * Holds 28 glyphs, indexed by charIndex: entries 0 to 25 are the letters A to Z, 26 is what
    * space and unknown characters map to, and 27 is '&'.
    */
   private static final short[][] fontFrames = new short[][]{{3, 25, 0, 0, 6, 5}, {13, 25, 0, 0, 7, 5}, {22, 25, 0, 0, 7, 5}, {31, 25, 0, 0, 7, 5}, {41, 25, 0, 0, 6, 5}, {49, 25, 0, 0, 7, 5}, {58, 25, 0, 0, 6, 5}, {67, 25, 0, 0, 6, 5}, {4, 31, 0, 0, 6, 5}, {12, 31, 0, 0, 7, 5}, {21, 31, 0, 0, 7, 5}, {30, 31, 0, 0, 6, 5}, {4, 37, 0, 0, 7, 5}, {16, 37, 0, 0, 7, 5}, {25, 37, 0, 0, 7, 5}, {33, 37, 0, 0, 7, 5}, {42, 37, 0, 0, 7, 5}, {51, 37, 0, 0, 7, 5}, {62, 37, 0, 0, 6, 5}, {71, 37, 0, 0, 6, 5}, {4, 43, 0, 0, 6, 5}, {12, 43, 0, 0, 7, 5}, {21, 43, 0, 0, 7, 5}, {31, 43, 0, 0, 7, 5}, {4, 49, 0, 0, 6, 5}, {12, 49, 0, 0, 6, 5}, {44, 31, 0, 0, 7, 5}, {38, 31, 0, 0, 6, 5}};
   /**
    * Indexed by decimal digit 0 to 9. Field 4 is the glyph width, which drawNumber uses to step
    * left.
    */
   private static final short[][] digitFrames = new short[][]{{22, 49, 0, 0, 5, 5}, {31, 49, 0, 0, 3, 5}, {37, 49, 0, 0, 5, 5}, {44, 49, 0, 0, 4, 5}, {52, 49, 0, 0, 5, 5}, {61, 49, 0, 0, 4, 5}, {70, 49, 0, 0, 5, 5}, {77, 49, 0, 0, 4, 5}, {6, 55, 0, 0, 5, 5}, {14, 55, 0, 0, 4, 5}};
   /**
    * Indexed by direction: sets 1 and 3 hold parts, while sets 0 and 2 are empty, so those
    * directions draw nothing.
    */
   private static final short[][][] wrongwayFrames = new short[][][]{new short[0][], {{133, 0, 2, 0, 1, 1}, {132, 2, 1, 2, 9, 7}, {132, 1, 1, 1, 5, 1}, {139, 1, 8, 1, 3, 2}, {131, 2, 0, 2, 1, 3}, {135, 8, 4, 8, 7, 3}, {131, 9, 0, 9, 1, 2}, {132, 11, 1, 11, 3, 1}}, new short[0][], {{133, 13, 2, 1, 7, 9}, {131, 14, 0, 2, 1, 1}, {133, 12, 2, 0, 3, 1}, {140, 12, 9, 0, 2, 1}, {132, 13, 1, 1, 1, 5}, {142, 13, 11, 1, 1, 3}, {139, 16, 8, 4, 3, 7}, {132, 20, 1, 8, 2, 3}}};
   /**
    * Every part has offset 0,0 and size 14x17, so drawGauge stacks the first count frames at one
    * spot.
    */
   private static final short[][] freezeFrames = new short[][]{{2, 82, 0, 0, 14, 17}, {17, 82, 0, 0, 14, 17}, {33, 82, 0, 0, 14, 17}, {49, 82, 0, 0, 14, 17}, {65, 82, 0, 0, 14, 17}};
   /**
    * Sets 0 and 1 are the non-directional pair chosen by path[0]. Sets 2 to 9 hold two poses per
    * direction for directions 0 to 3, and set 7 is also what drawSpecial shows.
    */
   private static final short[][][] coilyFrames = new short[][][]{{{57, 59, 2, 0, 7, 7}, {56, 60, 1, 1, 9, 5}, {55, 61, 0, 2, 11, 3}}, {{72, 58, 2, 0, 6, 8}, {71, 59, 1, 1, 8, 6}, {70, 60, 0, 2, 10, 4}}, {{143, 68, 4, 1, 5, 11}, {148, 68, 9, 1, 2, 9}, {139, 76, 0, 9, 2, 3}, {145, 67, 6, 0, 4, 1}, {150, 69, 11, 2, 1, 2}, {141, 70, 2, 3, 2, 5}, {140, 75, 1, 8, 3, 3}}, {{132, 61, 5, 1, 6, 5}, {129, 63, 2, 3, 3, 1}, {138, 63, 11, 3, 1, 2}, {128, 67, 1, 7, 10, 4}, {128, 72, 1, 12, 9, 4}, {128, 76, 1, 16, 8, 2}, {134, 60, 7, 0, 3, 1}, {131, 62, 4, 2, 1, 1}, {138, 63, 11, 3, 1, 2}, {128, 64, 1, 4, 4, 1}, {127, 65, 0, 5, 5, 8}, {129, 78, 2, 18, 6, 1}}, {{164, 68, 1, 1, 2, 9}, {166, 68, 3, 1, 5, 11}, {173, 76, 10, 9, 2, 3}, {165, 67, 2, 0, 4, 1}, {163, 69, 0, 2, 1, 2}, {171, 70, 8, 3, 2, 5}, {171, 75, 8, 8, 3, 3}}, {{152, 61, 1, 1, 6, 5}, {151, 63, 0, 3, 1, 2}, {158, 63, 7, 3, 2, 1}, {152, 67, 1, 7, 10, 4}, {153, 72, 2, 12, 9, 4}, {154, 76, 3, 16, 8, 2}, {153, 60, 2, 0, 3, 1}, {158, 62, 7, 2, 1, 1}, {151, 63, 0, 3, 1, 2}, {158, 64, 7, 4, 4, 1}, {158, 65, 7, 5, 5, 8}, {155, 78, 4, 18, 6, 1}}, {{147, 85, 6, 0, 3, 1}, {143, 86, 2, 1, 8, 3}, {142, 89, 1, 4, 9, 7}, {141, 95, 0, 10, 1, 3}, {144, 97, 3, 12, 5, 1}, {142, 96, 1, 11, 8, 1}}, {{136, 79, 8, 0, 4, 7}, {133, 80, 5, 1, 3, 3}, {140, 82, 12, 3, 1, 2}, {129, 83, 1, 4, 7, 2}, {128, 86, 0, 7, 11, 4}, {128, 91, 0, 12, 10, 4}, {129, 95, 1, 16, 8, 3}, {131, 82, 3, 3, 2, 1}, {128, 84, 0, 5, 3, 7}}, {{167, 85, 2, 0, 3, 1}, {166, 86, 1, 1, 8, 3}, {166, 89, 1, 4, 9, 7}, {175, 95, 10, 10, 1, 3}, {168, 97, 3, 12, 5, 1}, {167, 96, 2, 11, 8, 1}}, {{153, 79, 1, 0, 4, 7}, {157, 80, 5, 1, 3, 3}, {152, 82, 0, 3, 1, 2}, {157, 83, 5, 4, 7, 2}, {154, 86, 2, 7, 11, 4}, {155, 91, 3, 12, 10, 4}, {156, 95, 4, 16, 8, 3}, {160, 82, 8, 3, 2, 1}, {162, 84, 10, 5, 3, 7}}};
   /**
    * Indexed by direction: only sets 0 and 2 hold parts, so directions 1 and 3 draw nothing.
    */
   private static final short[][][] uggFrames = new short[][][]{{{119, 3, 1, 3, 3, 2}, {119, 5, 1, 5, 4, 8}, {123, 5, 5, 5, 5, 3}, {118, 8, 0, 8, 1, 3}, {123, 8, 5, 8, 7, 4}, {123, 0, 5, 0, 1, 1}, {124, 1, 6, 1, 1, 1}, {124, 2, 6, 2, 5, 4}, {127, 12, 9, 12, 1, 1}}, new short[0][], {{119, 13, 1, 0, 4, 7}, {123, 15, 5, 2, 3, 5}, {118, 20, 0, 7, 8, 4}, {126, 21, 8, 8, 2, 3}, {120, 24, 2, 11, 3, 1}, {125, 14, 7, 1, 4, 5}, {118, 15, 0, 2, 1, 1}, {129, 18, 11, 5, 1, 1}, {130, 19, 12, 6, 1, 1}}, new short[0][]};
   private static final short[][] curseFrames = new short[][]{{91, 28, 3, 1, 24, 1}, {88, 31, 0, 4, 30, 6}, {89, 37, 1, 10, 28, 1}, {91, 39, 3, 12, 24, 1}, {92, 41, 4, 14, 3, 2}, {94, 27, 6, 0, 18, 1}, {89, 29, 1, 2, 28, 2}, {90, 38, 2, 11, 26, 1}, {92, 40, 4, 13, 21, 1}, {90, 43, 2, 16, 2, 1}};
   private static final short[][][] slickFrames = new short[][][]{{{85, 68, 5, 0, 3, 1}, {83, 69, 3, 1, 6, 2}, {82, 71, 2, 3, 6, 1}, {80, 72, 0, 4, 8, 4}, {81, 76, 1, 8, 7, 1}, {82, 77, 2, 9, 5, 1}, {81, 78, 1, 10, 5, 1}}, {{90, 68, 1, 0, 3, 1}, {89, 69, 0, 1, 6, 2}, {90, 71, 1, 3, 6, 1}, {90, 72, 1, 4, 8, 4}, {90, 76, 1, 8, 7, 1}, {91, 77, 2, 9, 5, 1}, {92, 78, 3, 10, 5, 1}}};
   private static final short[][][] samFrames = new short[][][]{{{103, 68, 5, 0, 3, 1}, {101, 69, 3, 1, 6, 2}, {100, 71, 2, 3, 6, 1}, {98, 72, 0, 4, 8, 4}, {99, 76, 1, 8, 7, 1}, {100, 77, 2, 9, 5, 1}, {99, 78, 1, 10, 5, 1}}, {{108, 68, 1, 0, 3, 1}, {107, 69, 0, 1, 6, 2}, {108, 71, 1, 3, 6, 1}, {108, 72, 1, 4, 8, 4}, {108, 76, 1, 8, 7, 1}, {109, 77, 2, 9, 5, 1}, {110, 78, 3, 10, 5, 1}}};
   private static final short[][] barFrames = new short[][]{{0, 1, 0, 0, 40, 12}};
   private static final short[][] livesFrames = new short[][]{{77, 25, 0, 0, 7, 7}};
   private static final short[][][] greenBallFrames = new short[][][]{{{28, 62, 1, 0, 6, 5}, {27, 63, 0, 1, 8, 3}}, {{42, 62, 1, 0, 6, 6}, {41, 63, 0, 1, 8, 4}}};
   private static final short[][][] redBallFrames = new short[][][]{{{27, 56, 1, 0, 6, 5}, {26, 57, 0, 1, 8, 3}}, {{42, 55, 1, 0, 6, 6}, {41, 56, 0, 1, 8, 4}}};
   private static final short[][][] discFrames = new short[][][]{{{63, 1, 0, 1, 10, 4}, {64, 0, 1, 0, 8, 6}}, {{73, 1, 0, 1, 10, 4}, {74, 0, 1, 0, 8, 6}}, {{83, 1, 0, 1, 10, 4}, {84, 0, 1, 0, 8, 6}}, {{93, 1, 0, 1, 10, 4}, {94, 0, 1, 0, 8, 6}}};
   /**
    * Eight sets, two per direction 0 to 3: drawPlayer picks direction*2 or direction*2+1.
    */
   private static final short[][][] qbertFrames = new short[][][]{{{12, 68, 2, 0, 3, 7}, {11, 69, 1, 1, 1, 5}, {12, 75, 2, 7, 1, 2}, {15, 75, 5, 7, 1, 2}, {18, 68, 8, 0, 1, 3}, {15, 69, 5, 1, 2, 6}, {10, 70, 0, 2, 1, 3}, {14, 76, 4, 8, 1, 1}, {18, 76, 8, 8, 1, 1}, {12, 77, 2, 9, 2, 1}, {15, 77, 5, 9, 3, 1}, {11, 78, 1, 10, 1, 1}, {14, 78, 4, 10, 1, 1}, {17, 68, 7, 0, 1, 4}, {19, 68, 9, 0, 2, 2}}, {{2, 69, 2, 1, 3, 7}, {1, 70, 1, 2, 1, 5}, {8, 76, 8, 8, 1, 1}, {2, 77, 2, 9, 2, 1}, {5, 77, 5, 9, 3, 1}, {1, 78, 1, 10, 1, 1}, {4, 78, 4, 10, 1, 1}, {7, 69, 7, 1, 1, 4}, {9, 69, 9, 1, 1, 2}, {0, 71, 0, 3, 1, 3}, {2, 76, 2, 8, 1, 1}, {4, 76, 4, 8, 2, 1}, {8, 69, 8, 1, 1, 3}, {5, 70, 5, 2, 2, 6}}, {{25, 68, 5, 0, 3, 7}, {28, 69, 8, 1, 1, 5}, {24, 75, 4, 7, 1, 2}, {27, 75, 7, 7, 1, 2}, {21, 68, 1, 0, 1, 3}, {23, 69, 3, 1, 2, 6}, {29, 70, 9, 2, 1, 3}, {21, 76, 1, 8, 1, 1}, {25, 76, 5, 8, 1, 1}, {22, 77, 2, 9, 3, 1}, {26, 77, 6, 9, 2, 1}, {25, 78, 5, 10, 1, 1}, {28, 78, 8, 10, 1, 1}, {22, 68, 2, 0, 1, 4}}, {{30, 69, 0, 1, 1, 2}, {35, 69, 5, 1, 3, 7}, {38, 70, 8, 2, 1, 5}, {31, 76, 1, 8, 1, 1}, {32, 77, 2, 9, 3, 1}, {36, 77, 6, 9, 2, 1}, {35, 78, 5, 10, 1, 1}, {38, 78, 8, 10, 1, 1}, {32, 69, 2, 1, 1, 4}, {39, 71, 9, 3, 1, 3}, {34, 76, 4, 8, 2, 1}, {37, 76, 7, 8, 1, 1}, {31, 69, 1, 1, 1, 3}, {33, 70, 3, 2, 2, 6}}, {{62, 68, 2, 0, 4, 7}, {61, 69, 1, 1, 1, 6}, {66, 69, 6, 1, 1, 5}, {68, 72, 8, 4, 1, 4}, {62, 75, 2, 7, 1, 2}, {65, 75, 5, 7, 1, 2}, {63, 78, 3, 10, 2, 1}, {67, 78, 7, 10, 2, 1}, {67, 70, 0, 2, 1, 4}, {67, 71, 7, 3, 1, 4}, {61, 77, 1, 9, 3, 1}, {65, 77, 5, 9, 3, 1}, {69, 73, 9, 5, 1, 2}}, {{72, 69, 2, 1, 4, 7}, {71, 70, 1, 2, 1, 6}, {76, 70, 6, 2, 1, 5}, {78, 73, 8, 5, 1, 4}, {72, 76, 2, 8, 1, 1}, {75, 76, 5, 8, 1, 1}, {73, 78, 3, 10, 2, 1}, {77, 78, 7, 10, 2, 1}, {70, 71, 0, 3, 1, 4}, {77, 72, 7, 4, 1, 4}, {79, 74, 9, 6, 1, 2}, {71, 77, 1, 9, 3, 1}, {75, 77, 5, 9, 3, 1}}, {{54, 68, 4, 0, 4, 7}, {53, 69, 3, 1, 1, 5}, {58, 69, 8, 1, 1, 6}, {51, 72, 1, 4, 1, 4}, {54, 75, 4, 7, 1, 2}, {57, 75, 7, 7, 1, 2}, {51, 78, 1, 10, 2, 1}, {55, 78, 5, 10, 2, 1}, {59, 70, 9, 2, 1, 4}, {52, 71, 2, 3, 1, 4}, {52, 77, 2, 9, 3, 1}, {56, 77, 6, 9, 3, 1}, {50, 73, 0, 5, 1, 2}}, {{44, 69, 4, 1, 4, 7}, {43, 70, 3, 2, 1, 5}, {48, 70, 8, 2, 1, 6}, {41, 73, 1, 5, 1, 4}, {44, 76, 4, 8, 1, 1}, {47, 76, 7, 8, 1, 1}, {41, 78, 1, 10, 2, 1}, {45, 78, 5, 10, 2, 1}, {49, 71, 9, 3, 1, 4}, {42, 72, 2, 4, 1, 4}, {40, 74, 0, 6, 1, 2}, {42, 77, 2, 9, 3, 1}, {46, 77, 6, 9, 3, 1}}};

   public abstract void update();

   public abstract void paint(Graphics g);

   /**
    * All five images are loaded independently, so one missing file leaves only that field null.
    */
   public static final void loadImages() {
      spriteSheet = loadImage("qbertassetsbig");
      highscoreImage = loadImage("highscore");
      splashImage = loadImage("splash");
      presplashImage = loadImage("presplash");
      resumeImage = loadImage("resume");
   }

   /**
    * Returns null instead of throwing when the resource cannot be read, after printing the name.
    */
   private static final Image loadImage(String name) {
      Image image = null;

      try {
         // The leading slash makes the resource path absolute from the root of the application's
         // resources.
         image = Image.createImage("/" + name + ".png");
      } catch (Exception e) {
         System.out.println("Load Error: " + name);
      }

      return image;
   }

   /**
    * setColor(int) takes 0xRRGGBB, so 255 is pure blue and 16711680 pure red, the same border pair
    * drawPauseMenu sets with separate components; the fill sits one pixel inside the inner border.
    */
   public static void drawDialog(Graphics g, String text) {
      g.setColor(255);
      drawRect(g, 13, 28, 93, 43);
      g.setColor(16711680);
      drawRect(g, 14, 29, 91, 41);
      g.setColor(256);
      fillRect(g, 15, 30, 90, 40);
      drawText(g, 30, 36, text);
   }

   // Draws the digits right to left, ending at x.
   public static void drawNumber(Graphics g, int value, int x, int y) {
      // A do/while makes a value of 0 still draw a single "0". The value must not be negative: a
      // negative remainder would be a negative digit index.
      do {
         int digit = value % 10;
         // Each step moves left by the glyph width plus a one-pixel gap. For example, 42 drawn
         // ending at x=64 places "2" at 58 (5 wide plus 1) and "4" at 52.
         x -= 1 + digitFrames[digit][4];
         drawFrames(g, spriteSheet, x, y, digitFrames, digit, 1);
         value /= 10;
      } while(value > 0);

   }

   public static void drawStatusBar(Graphics g) {
      drawFrameRange(g, spriteSheet, 0, 0, barFrames, 1);
   }

   /**
    * Clears the screen, draws a 2x2 diamond of cubes, two UI frames, and the level number
    * right-aligned under them.
    */
   public static final void drawLevelIntro(Graphics g, int[][] topColors, int round, int level) {
      g.setColor(256);
      g.fillRect(0, 0, screenWidth, screenHeight);
      // Levels above 5 reuse the data of index 5; round selects the entry inside that level.
      int levelIndex = Math.min(5, level);
      int[] levelData = GameConfig.LEVEL_DATA[levelIndex][round];
      // Entries 12 and 13 of the level data are passed as the left-face and right-face colours of
      // every cube.
      int leftColor = levelData[12];
      int rightColor = levelData[13];
      short cubeWidth = 8;
      byte cubeHeight = 12;
      int halfWidth = cubeWidth / 2;

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            // With halfWidth 4, x = 53 + 8*(row-col) and y = 25 + 12*(row+col). This places (0,0)
            // at 53,25, (0,1) at 45,37, (1,0) at 61,37 and (1,1) at 53,49. topColors must be at
            // least 2x2.
            drawCube(g, 60 - halfWidth + cubeWidth * (row - col) - 3, 25 + cubeHeight * (row + col), leftColor, rightColor, topColors[row][col]);
         }
      }

      drawFrames(g, spriteSheet, 37, 70, uiFrames, 2, 1);
      drawFrames(g, spriteSheet, 53, 89, uiFrames, 1, 1);
      int numberOffset = 11;
      // drawNumber right-aligns its digits, so the number ends at x=64, or x=63 when level is 0
      // and the displayed number is 1.
      if (level == 0) {
         numberOffset = 10;
      }

      drawNumber(g, level + 1, 53 + numberOffset, 94);
   }

   public static void fillRect(Graphics g, int x, int y, int width, int height) {
      g.fillRect(x, y, width, height);
   }

   public static void drawRect(Graphics g, int x, int y, int width, int height) {
      g.drawRect(x, y, width, height);
   }

   /**
    * Parts are filled top, middle, then bottom, so the bottom colour wins the one pixel at x+7,y+2
    * where the top and bottom shapes overlap.
    */
   public static void drawSymbol(Graphics g, int x, int y, int middleColor, int bottomColor, int topColor) {
      drawSymbolTop(g, x, y, topColor);
      drawSymbolMiddle(g, x, y, middleColor);
      drawSymbolBottom(g, x, y, bottomColor);
   }

   private static void drawSymbolTop(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, x, y + 1, 10, 1);
      fillRect(g, 2 + x, y, 6, 1);
      fillRect(g, 2 + x, 2 + y, 6, 1);
   }

   private static void drawSymbolMiddle(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, x, 2 + y, 2, 3);
      fillRect(g, 2 + x, 3 + y, 2, 3);
      fillRect(g, 4 + x, 3 + y, 1, 4);
   }

   private static void drawSymbolBottom(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, 5 + x, 3 + y, 1, 4);
      fillRect(g, 6 + x, 3 + y, 2, 3);
      fillRect(g, 7 + x, 2 + y, 2, 3);
   }

   /**
    * The three faces do not overlap, and together they cover a 16-pixel-wide, 16-pixel-tall block
    * starting at x,y.
    */
   public static void drawCube(Graphics g, int x, int y, int middleColor, int bottomColor, int topColor) {
      drawCubeTop(g, x, y, topColor);
      drawCubeLeft(g, x, y, middleColor);
      drawCubeRight(g, x, y, bottomColor);
   }

   /**
    * Four nested rectangles, each narrower and taller than the last, build a stepped diamond for
    * the top face.
    */
   public static void drawCubeTop(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, x, 3 + y, 16, 2);
      fillRect(g, 2 + x, 2 + y, 12, 4);
      fillRect(g, 4 + x, 1 + y, 8, 6);
      fillRect(g, 6 + x, y, 4, 8);
   }

   /**
    * Four 2-pixel columns step down by one pixel each to the right, forming a slanted face that
    * ends at y+15. drawCubeRight mirrors it.
    */
   private static void drawCubeLeft(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, x, 5 + y, 2, 8);
      fillRect(g, 2 + x, 6 + y, 2, 8);
      fillRect(g, 4 + x, 7 + y, 2, 8);
      fillRect(g, 6 + x, 8 + y, 2, 8);
   }

   private static void drawCubeRight(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, 8 + x, 8 + y, 2, 8);
      fillRect(g, 10 + x, 7 + y, 2, 8);
      fillRect(g, 12 + x, 6 + y, 2, 8);
      fillRect(g, 14 + x, 5 + y, 2, 8);
   }

   /**
    * Draws only when visible. The pose depends on the stored frame and on path[0], and the stored
    * frame is written back as a three-state animation counter.
    */
   public static void drawPlayer(Graphics g, GameState player) {
      if (player.isVisible()) {
         int direction = player.getDirection();
         int frame = player.getFrame();
         player.getFrameCount();
         int[] state = player.getPath();
         int x = player.getX() + 1;
         int y = player.getY() + 1;
         // The odd set of the direction's pair is the default pose, and the steps below may switch
         // to the even one.
         int frameIndex = direction * 2 + 1;
         // While path[0] is 0, frame 0 draws the odd pose and moves to 2, and frame 1 draws the
         // even pose once more and moves to 0. Any other frame draws the odd pose and leaves the
         // frame unchanged.
         if (state[0] == 0) {
            if (frame == 0) {
               player.setFrame(2);
            } else if (frame == 1) {
               frameIndex += -1;
               player.setFrame(0);
            }
         } else {
            // While path[0] is non-zero, the even pose is drawn and frame is set to 1, so the
            // first later frame with path[0] 0 still shows the even pose.
            frameIndex += -1;
            player.setFrame(1);
         }

         drawFrame(g, spriteSheet, x, y, qbertFrames, frameIndex);
      }

   }

   public static void drawEntity(Graphics g, int tick, GameState entity) {
      if (entity.isVisible()) {
         // Types 1 to 8 each pick a drawer, and 2 and 8 share drawCoily with the directional flag
         // on or off. Any other type draws nothing.
         switch(entity.getType()) {
         case 1:
            drawRedBall(g, tick, entity);
            break;
         case 2:
            drawCoily(g, tick, entity, true);
            break;
         case 3:
            drawGreenBall(g, tick, entity);
            break;
         case 4:
            drawSlick(g, tick, entity);
            break;
         case 5:
            drawSam(g, tick, entity);
            break;
         case 6:
            drawUgg(g, tick, entity);
            break;
         case 7:
            drawWrongway(g, tick, entity);
            break;
         case 8:
            drawCoily(g, tick, entity, false);
         }
      }

   }

   // A step of -1 draws the previous frame without advancing the animation.
   public static void drawDisc(Graphics g, int step, GameState entity) {
      // For other steps the stored frame advances and wraps. With a frameCount of 4, frames 0 to 2
      // advance and draw 1 to 3, while frame 3 gives 4, which is not below 4, so it resets and
      // draws 0.
      int x = entity.getX();
      int y = entity.getY();
      int frame = entity.getFrame() + 1;
      int frameCount = entity.getFrameCount();
      if (step != -1) {
         // frameCount must not exceed discFrames.length (4), or the drawn index leaves the table.
         if (frame < frameCount) {
            entity.setFrame(entity.getFrame() + 1);
         } else {
            entity.setFrame(0);
            frame = 0;
         }
      } else {
         frame += -1;
      }

      drawFrame(g, spriteSheet, x, y, discFrames, frame);
   }

   private static void drawRedBall(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      // Set 1 is used while path[0] is non-zero; both ball drawers place the sprite 2 pixels right
      // and 8 pixels down from the entity position.
      if (entity.getPath()[0] != 0) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 2, y + 8, redBallFrames, frameIndex);
   }

   private static void drawGreenBall(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      if (entity.getPath()[0] != 0) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 2, y + 8, greenBallFrames, frameIndex);
   }

   private static void drawCoily(Graphics g, int tick, GameState entity, boolean directional) {
      int x = entity.getX();
      int y = entity.getY();
      entity.getDirection();
      int[] state = entity.getPath();
      int frameIndex;
      // The non-directional form uses sets 0 or 1 and sits 6 pixels lower.
      if (!directional) {
         frameIndex = 0;
         y += 6;
         if (state[0] != 0) {
            frameIndex = 1;
         }
      } else {
         // The directional form uses two sets per direction starting at 2. When path[0] is
         // non-zero it takes the second set and is raised 6 pixels, so direction 3 gives set 8 or
         // 9.
         frameIndex = 2 + entity.getDirection() * 2;
         if (state[0] != 0) {
            ++frameIndex;
            y -= 6;
         }
      }

      drawFrame(g, spriteSheet, x, y, coilyFrames, frameIndex);
   }

   /**
    * Draws coilyFrames set 7 at a fixed screen position.
    */
   public static void drawSpecial(Graphics g) {
      drawFrame(g, spriteSheet, 10, 10, coilyFrames, 7);
   }

   private static void drawUgg(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int direction = entity.getDirection();
      // Drawn one pixel higher than the entity position; wrongway below uses the same offset.
      drawFrame(g, spriteSheet, x, y - 1, uggFrames, direction);
   }

   private static void drawWrongway(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int direction = entity.getDirection();
      drawFrame(g, spriteSheet, x, y - 1, wrongwayFrames, direction);
   }

   private static void drawSlick(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      // Direction 2 selects the second set, and every other direction the first. drawSam applies
      // the same rule to its own table.
      if (entity.getDirection() == 2) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 1, y + 1, slickFrames, frameIndex);
   }

   private static void drawSam(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      if (entity.getDirection() == 2) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 1, y + 1, samFrames, frameIndex);
   }

   public static void drawCurse(Graphics g, GameState entity) {
      // Draws all ten parts, 8 pixels right of and 18 pixels above the entity.
      drawFrameRange(g, spriteSheet, entity.getX() + 8, entity.getY() - 18, curseFrames, curseFrames.length);
   }

   public static final void drawPauseMenu(Graphics g, int selection) {
      g.setColor(0, 0, 255);
      drawRect(g, 13, 28, 93, 43);
      g.setColor(255, 0, 0);
      drawRect(g, 14, 29, 91, 41);
      g.setColor(256);
      fillRect(g, 15, 30, 90, 40);
      drawText(g, 30, 36, "resume");
      drawText(g, 30, 48, "help");
      drawText(g, 30, 60, "quit & save");
      // Text rows sit at y 36, 48 and 60, so the cursor is at 35 + 12*selection for selection 0 to
      // 2.
      drawFrames(g, spriteSheet, 18, 36 + selection * 12 - 1, uiFrames, 9, 1);
   }

   public static final void drawQuitConfirm(Graphics g, int x, int y, boolean yesSelected) {
      // The cursor sits 10 pixels left of its label: x-25 for "yes", which starts at x-15, or x+15
      // for "no", which starts at x+25.
      int cursorX = x - 25;
      drawText(g, x, y - 5, "quit");
      drawText(g, x - 15, y + 5, "yes");
      drawText(g, x + 25, y + 5, "no");
      if (!yesSelected) {
         cursorX = x + 15;
      }

      drawFrames(g, spriteSheet, cursorX, y + 5, uiFrames, 5, 1);
   }

   /**
    * Unlike drawPauseMenu, the border is made by three nested fills, each one pixel smaller on
    * every side, and the box ends in black.
    */
   public static final void drawRestartMenu(Graphics g, int selection) {
      g.setColor(0, 0, 255);
      fillRect(g, 13, 28, 86, 44);
      g.setColor(255, 0, 0);
      fillRect(g, 14, 29, 84, 42);
      g.setColor(0, 0, 0);
      fillRect(g, 15, 30, 82, 40);
      drawText(g, 30, 36, "restart");
      drawText(g, 30, 48, "quit");
      // Rows are at 36 and 48, so selection 0 or 1 puts the cursor at 34 or 46.
      drawFrames(g, spriteSheet, 18, 36 + selection * 12 - 2, uiFrames, 9, 1);
   }

   public static final void drawGauge(Graphics g, int count) {
      // count is how many of the five freeze frames are drawn and must be from 0 to 5.
      drawFrameRange(g, spriteSheet, 15, 20, freezeFrames, count);
   }

   public static final void drawGameOver(Graphics g, boolean visible) {
      byte textX = 32;
      byte textY = 30;
      g.setColor(256);
      // The box is cleared even when text is hidden, so toggling visible between calls makes the
      // text appear and disappear over a steady background.
      fillRect(g, textX - 1, textY - 1, 55, 7);
      if (visible) {
         drawText(g, textX, textY, "game over");
      }

   }

   // An on/off mark for a flag.
   public static final void drawToggle(Graphics g, int x, int y, boolean on) {
      g.setColor(256);
      // Clears the area behind the previous label so that switching from "off" to "on" leaves no
      // leftover letters.
      fillRect(g, x - 1, y - 1, 20, 7);
      drawText(g, x, y, on ? "on" : "off");
   }

   // Maps a character to its font frame; anything unknown becomes a blank.
   private static final int charIndex(char c) {
      // Upper and lower case share indices 0 to 25, for example 'q' is 113-97 = 16. Digits and
      // punctuation other than '&' fall through to 26.
      if (c != 32) {
         if (c >= 65 && c <= 90) {
            return c - 65;
         }

         if (c >= 97 && c <= 122) {
            return c - 97;
         }

         if (c == 38) {
            return 27;
         }
      }

      return 26;
   }

   public static final void drawText(Graphics g, int x, int y, String text) {
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         int index = charIndex(text.charAt(i));
         drawFrames(g, spriteSheet, x, y, fontFrames, index, 1);
         // Glyphs are placed edge to edge by their own widths. For example, "yes" uses widths 6, 6
         // and 6 and ends 18 pixels to the right.
         x += fontFrames[index][4];
      }

   }

   public static void drawLives(Graphics g, int count) {
      // The column starts at world x 0, y 30, and each icon is 7 tall, so stepping 8 leaves a
      // one-pixel gap.
      int x = 0 - cameraX;
      int y = 30 - cameraY;

      for(int i = 0; i < count; ++i) {
         drawFrameRange(g, spriteSheet, x, y, livesFrames, 1);
         y += 8;
      }

   }

   /**
    * Takes world coordinates and draws uiFrames entry 6 at the camera-relative position.
    */
   public static void drawSprite(Graphics g, int x, int y) {
      drawFrames(g, spriteSheet, x - cameraX, y - cameraY, uiFrames, 6, 1);
   }

   public static void setClip(Graphics g, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
   }

   /**
    * Draws every part of one set. An empty set draws nothing, and only the clip is restored.
    */
   public static void drawFrame(Graphics g, Image image, int x, int y, short[][][] frameSets, int set) {
      drawFrames(g, image, x, y, frameSets[set], 0, frameSets[set].length);
   }

   /**
    * Draws parts start to start+count-1 of frames. Each part is a sheet rectangle {srcX, srcY,
    * width, height} shown at x+offsetX, y+offsetY.
    */
   public static void drawFrames(Graphics g, Image image, int x, int y, short[][] frames, int start, int count) {
      byte sleepMillis = 10;
      // The caller's clip is saved here because each part replaces it.
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();

      for(int index = start; index < start + count; ++index) {
         short srcX = frames[index][0];
         short srcY = frames[index][1];
         short offsetX = frames[index][2];
         short offsetY = frames[index][3];
         short width = frames[index][4];
         short height = frames[index][5];
         // setClip replaces the clip rather than intersecting it, so parts are not limited by any
         // clip the caller had set.
         setClip(g, x + offsetX, y + offsetY, width, height);

         // Gives the device a moment if it reports another clip than the one requested (one that trims it stays so).
         if(g.getClipX() != x + offsetX || g.getClipY() != y + offsetY || g.getClipWidth() != width || g.getClipHeight() != height) {
            try {
               Thread.sleep(sleepMillis);
            } catch (Exception ignored) {
               ;
            }
         }

         // The whole sheet is drawn shifted so that sheet pixel srcX,srcY lands at the part's
         // corner, and the clip keeps only the part's rectangle. For digit 2 at 58,94 the sheet is
         // drawn at 21,45.
         g.drawImage(image, x + offsetX - srcX, y + offsetY - srcY, Graphics.TOP | Graphics.LEFT);
      }

      // Restores the saved clip so later drawing by the caller is unaffected.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * Draws the first count parts of a single table starting at index 0, all relative to the same
    * x,y.
    */
   public static void drawFrameRange(Graphics g, Image image, int x, int y, short[][] frames, int count) {
      drawFrames(g, image, x, y, frames, 0, count);
   }
}
