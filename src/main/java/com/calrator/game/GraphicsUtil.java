package com.calrator.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GraphicsUtil {
   protected int frameCounter;
   public static int originX;
   public static int originY;
   public static int boardY;
   public static int cameraX;
   public static int cameraY;
   public static short screenWidth;
   public static short screenHeight;
   public static Image spriteSheet;
   public static Image highscoreImage;
   public static Image splashImage;
   public static Image presplashImage;
   public static Image resumeImage;
   // Each frame part is {srcX, srcY, offsetX, offsetY, width, height} within the sprite sheet.
   public static final short[][] uiFrames = new short[][]{{(short)133, (short)25, (short)0, (short)0, (short)2, (short)5}, {(short)118, (short)25, (short)0, (short)0, (short)15, (short)15}, {(short)80, (short)84, (short)0, (short)0, (short)48, (short)15}, new short[0], new short[0], {(short)69, (short)31, (short)0, (short)0, (short)7, (short)5}, {(short)97, (short)43, (short)0, (short)0, (short)45, (short)5}, {(short)97, (short)49, (short)0, (short)0, (short)18, (short)13}, new short[0], {(short)79, (short)35, (short)0, (short)0, (short)7, (short)7}};
   private static final short[][] flagFrames = new short[][]{{(short)0, (short)13, (short)0, (short)0, (short)39, (short)5}, {(short)0, (short)19, (short)0, (short)0, (short)36, (short)5}};
   private static final short[][] fontFrames = new short[][]{{(short)3, (short)25, (short)0, (short)0, (short)6, (short)5}, {(short)13, (short)25, (short)0, (short)0, (short)7, (short)5}, {(short)22, (short)25, (short)0, (short)0, (short)7, (short)5}, {(short)31, (short)25, (short)0, (short)0, (short)7, (short)5}, {(short)41, (short)25, (short)0, (short)0, (short)6, (short)5}, {(short)49, (short)25, (short)0, (short)0, (short)7, (short)5}, {(short)58, (short)25, (short)0, (short)0, (short)6, (short)5}, {(short)67, (short)25, (short)0, (short)0, (short)6, (short)5}, {(short)4, (short)31, (short)0, (short)0, (short)6, (short)5}, {(short)12, (short)31, (short)0, (short)0, (short)7, (short)5}, {(short)21, (short)31, (short)0, (short)0, (short)7, (short)5}, {(short)30, (short)31, (short)0, (short)0, (short)6, (short)5}, {(short)4, (short)37, (short)0, (short)0, (short)7, (short)5}, {(short)16, (short)37, (short)0, (short)0, (short)7, (short)5}, {(short)25, (short)37, (short)0, (short)0, (short)7, (short)5}, {(short)33, (short)37, (short)0, (short)0, (short)7, (short)5}, {(short)42, (short)37, (short)0, (short)0, (short)7, (short)5}, {(short)51, (short)37, (short)0, (short)0, (short)7, (short)5}, {(short)62, (short)37, (short)0, (short)0, (short)6, (short)5}, {(short)71, (short)37, (short)0, (short)0, (short)6, (short)5}, {(short)4, (short)43, (short)0, (short)0, (short)6, (short)5}, {(short)12, (short)43, (short)0, (short)0, (short)7, (short)5}, {(short)21, (short)43, (short)0, (short)0, (short)7, (short)5}, {(short)31, (short)43, (short)0, (short)0, (short)7, (short)5}, {(short)4, (short)49, (short)0, (short)0, (short)6, (short)5}, {(short)12, (short)49, (short)0, (short)0, (short)6, (short)5}, {(short)44, (short)31, (short)0, (short)0, (short)7, (short)5}, {(short)38, (short)31, (short)0, (short)0, (short)6, (short)5}};
   private static final short[][] digitFrames = new short[][]{{(short)22, (short)49, (short)0, (short)0, (short)5, (short)5}, {(short)31, (short)49, (short)0, (short)0, (short)3, (short)5}, {(short)37, (short)49, (short)0, (short)0, (short)5, (short)5}, {(short)44, (short)49, (short)0, (short)0, (short)4, (short)5}, {(short)52, (short)49, (short)0, (short)0, (short)5, (short)5}, {(short)61, (short)49, (short)0, (short)0, (short)4, (short)5}, {(short)70, (short)49, (short)0, (short)0, (short)5, (short)5}, {(short)77, (short)49, (short)0, (short)0, (short)4, (short)5}, {(short)6, (short)55, (short)0, (short)0, (short)5, (short)5}, {(short)14, (short)55, (short)0, (short)0, (short)4, (short)5}};
   private static final short[][][] creatureFrames = new short[][][]{new short[0][], {{(short)133, (short)0, (short)2, (short)0, (short)1, (short)1}, {(short)132, (short)2, (short)1, (short)2, (short)9, (short)7}, {(short)132, (short)1, (short)1, (short)1, (short)5, (short)1}, {(short)139, (short)1, (short)8, (short)1, (short)3, (short)2}, {(short)131, (short)2, (short)0, (short)2, (short)1, (short)3}, {(short)135, (short)8, (short)4, (short)8, (short)7, (short)3}, {(short)131, (short)9, (short)0, (short)9, (short)1, (short)2}, {(short)132, (short)11, (short)1, (short)11, (short)3, (short)1}}, new short[0][], {{(short)133, (short)13, (short)2, (short)1, (short)7, (short)9}, {(short)131, (short)14, (short)0, (short)2, (short)1, (short)1}, {(short)133, (short)12, (short)2, (short)0, (short)3, (short)1}, {(short)140, (short)12, (short)9, (short)0, (short)2, (short)1}, {(short)132, (short)13, (short)1, (short)1, (short)1, (short)5}, {(short)142, (short)13, (short)11, (short)1, (short)1, (short)3}, {(short)139, (short)16, (short)8, (short)4, (short)3, (short)7}, {(short)132, (short)20, (short)1, (short)8, (short)2, (short)3}}};
   private static final short[][] counterFrames = new short[][]{{(short)2, (short)82, (short)0, (short)0, (short)14, (short)17}, {(short)17, (short)82, (short)0, (short)0, (short)14, (short)17}, {(short)33, (short)82, (short)0, (short)0, (short)14, (short)17}, {(short)49, (short)82, (short)0, (short)0, (short)14, (short)17}, {(short)65, (short)82, (short)0, (short)0, (short)14, (short)17}};
   private static final short[][][] qbertFrames = new short[][][]{{{(short)57, (short)59, (short)2, (short)0, (short)7, (short)7}, {(short)56, (short)60, (short)1, (short)1, (short)9, (short)5}, {(short)55, (short)61, (short)0, (short)2, (short)11, (short)3}}, {{(short)72, (short)58, (short)2, (short)0, (short)6, (short)8}, {(short)71, (short)59, (short)1, (short)1, (short)8, (short)6}, {(short)70, (short)60, (short)0, (short)2, (short)10, (short)4}}, {{(short)143, (short)68, (short)4, (short)1, (short)5, (short)11}, {(short)148, (short)68, (short)9, (short)1, (short)2, (short)9}, {(short)139, (short)76, (short)0, (short)9, (short)2, (short)3}, {(short)145, (short)67, (short)6, (short)0, (short)4, (short)1}, {(short)150, (short)69, (short)11, (short)2, (short)1, (short)2}, {(short)141, (short)70, (short)2, (short)3, (short)2, (short)5}, {(short)140, (short)75, (short)1, (short)8, (short)3, (short)3}}, {{(short)132, (short)61, (short)5, (short)1, (short)6, (short)5}, {(short)129, (short)63, (short)2, (short)3, (short)3, (short)1}, {(short)138, (short)63, (short)11, (short)3, (short)1, (short)2}, {(short)128, (short)67, (short)1, (short)7, (short)10, (short)4}, {(short)128, (short)72, (short)1, (short)12, (short)9, (short)4}, {(short)128, (short)76, (short)1, (short)16, (short)8, (short)2}, {(short)134, (short)60, (short)7, (short)0, (short)3, (short)1}, {(short)131, (short)62, (short)4, (short)2, (short)1, (short)1}, {(short)138, (short)63, (short)11, (short)3, (short)1, (short)2}, {(short)128, (short)64, (short)1, (short)4, (short)4, (short)1}, {(short)127, (short)65, (short)0, (short)5, (short)5, (short)8}, {(short)129, (short)78, (short)2, (short)18, (short)6, (short)1}}, {{(short)164, (short)68, (short)1, (short)1, (short)2, (short)9}, {(short)166, (short)68, (short)3, (short)1, (short)5, (short)11}, {(short)173, (short)76, (short)10, (short)9, (short)2, (short)3}, {(short)165, (short)67, (short)2, (short)0, (short)4, (short)1}, {(short)163, (short)69, (short)0, (short)2, (short)1, (short)2}, {(short)171, (short)70, (short)8, (short)3, (short)2, (short)5}, {(short)171, (short)75, (short)8, (short)8, (short)3, (short)3}}, {{(short)152, (short)61, (short)1, (short)1, (short)6, (short)5}, {(short)151, (short)63, (short)0, (short)3, (short)1, (short)2}, {(short)158, (short)63, (short)7, (short)3, (short)2, (short)1}, {(short)152, (short)67, (short)1, (short)7, (short)10, (short)4}, {(short)153, (short)72, (short)2, (short)12, (short)9, (short)4}, {(short)154, (short)76, (short)3, (short)16, (short)8, (short)2}, {(short)153, (short)60, (short)2, (short)0, (short)3, (short)1}, {(short)158, (short)62, (short)7, (short)2, (short)1, (short)1}, {(short)151, (short)63, (short)0, (short)3, (short)1, (short)2}, {(short)158, (short)64, (short)7, (short)4, (short)4, (short)1}, {(short)158, (short)65, (short)7, (short)5, (short)5, (short)8}, {(short)155, (short)78, (short)4, (short)18, (short)6, (short)1}}, {{(short)147, (short)85, (short)6, (short)0, (short)3, (short)1}, {(short)143, (short)86, (short)2, (short)1, (short)8, (short)3}, {(short)142, (short)89, (short)1, (short)4, (short)9, (short)7}, {(short)141, (short)95, (short)0, (short)10, (short)1, (short)3}, {(short)144, (short)97, (short)3, (short)12, (short)5, (short)1}, {(short)142, (short)96, (short)1, (short)11, (short)8, (short)1}}, {{(short)136, (short)79, (short)8, (short)0, (short)4, (short)7}, {(short)133, (short)80, (short)5, (short)1, (short)3, (short)3}, {(short)140, (short)82, (short)12, (short)3, (short)1, (short)2}, {(short)129, (short)83, (short)1, (short)4, (short)7, (short)2}, {(short)128, (short)86, (short)0, (short)7, (short)11, (short)4}, {(short)128, (short)91, (short)0, (short)12, (short)10, (short)4}, {(short)129, (short)95, (short)1, (short)16, (short)8, (short)3}, {(short)131, (short)82, (short)3, (short)3, (short)2, (short)1}, {(short)128, (short)84, (short)0, (short)5, (short)3, (short)7}}, {{(short)167, (short)85, (short)2, (short)0, (short)3, (short)1}, {(short)166, (short)86, (short)1, (short)1, (short)8, (short)3}, {(short)166, (short)89, (short)1, (short)4, (short)9, (short)7}, {(short)175, (short)95, (short)10, (short)10, (short)1, (short)3}, {(short)168, (short)97, (short)3, (short)12, (short)5, (short)1}, {(short)167, (short)96, (short)2, (short)11, (short)8, (short)1}}, {{(short)153, (short)79, (short)1, (short)0, (short)4, (short)7}, {(short)157, (short)80, (short)5, (short)1, (short)3, (short)3}, {(short)152, (short)82, (short)0, (short)3, (short)1, (short)2}, {(short)157, (short)83, (short)5, (short)4, (short)7, (short)2}, {(short)154, (short)86, (short)2, (short)7, (short)11, (short)4}, {(short)155, (short)91, (short)3, (short)12, (short)10, (short)4}, {(short)156, (short)95, (short)4, (short)16, (short)8, (short)3}, {(short)160, (short)82, (short)8, (short)3, (short)2, (short)1}, {(short)162, (short)84, (short)10, (short)5, (short)3, (short)7}}};
   private static final short[][][] ballFrames = new short[][][]{{{(short)119, (short)3, (short)1, (short)3, (short)3, (short)2}, {(short)119, (short)5, (short)1, (short)5, (short)4, (short)8}, {(short)123, (short)5, (short)5, (short)5, (short)5, (short)3}, {(short)118, (short)8, (short)0, (short)8, (short)1, (short)3}, {(short)123, (short)8, (short)5, (short)8, (short)7, (short)4}, {(short)123, (short)0, (short)5, (short)0, (short)1, (short)1}, {(short)124, (short)1, (short)6, (short)1, (short)1, (short)1}, {(short)124, (short)2, (short)6, (short)2, (short)5, (short)4}, {(short)127, (short)12, (short)9, (short)12, (short)1, (short)1}}, new short[0][], {{(short)119, (short)13, (short)1, (short)0, (short)4, (short)7}, {(short)123, (short)15, (short)5, (short)2, (short)3, (short)5}, {(short)118, (short)20, (short)0, (short)7, (short)8, (short)4}, {(short)126, (short)21, (short)8, (short)8, (short)2, (short)3}, {(short)120, (short)24, (short)2, (short)11, (short)3, (short)1}, {(short)125, (short)14, (short)7, (short)1, (short)4, (short)5}, {(short)118, (short)15, (short)0, (short)2, (short)1, (short)1}, {(short)129, (short)18, (short)11, (short)5, (short)1, (short)1}, {(short)130, (short)19, (short)12, (short)6, (short)1, (short)1}}, new short[0][]};
   private static final short[][] titleFrames = new short[][]{{(short)91, (short)28, (short)3, (short)1, (short)24, (short)1}, {(short)88, (short)31, (short)0, (short)4, (short)30, (short)6}, {(short)89, (short)37, (short)1, (short)10, (short)28, (short)1}, {(short)91, (short)39, (short)3, (short)12, (short)24, (short)1}, {(short)92, (short)41, (short)4, (short)14, (short)3, (short)2}, {(short)94, (short)27, (short)6, (short)0, (short)18, (short)1}, {(short)89, (short)29, (short)1, (short)2, (short)28, (short)2}, {(short)90, (short)38, (short)2, (short)11, (short)26, (short)1}, {(short)92, (short)40, (short)4, (short)13, (short)21, (short)1}, {(short)90, (short)43, (short)2, (short)16, (short)2, (short)1}};
   private static final short[][][] enemyFrames = new short[][][]{{{(short)85, (short)68, (short)5, (short)0, (short)3, (short)1}, {(short)83, (short)69, (short)3, (short)1, (short)6, (short)2}, {(short)82, (short)71, (short)2, (short)3, (short)6, (short)1}, {(short)80, (short)72, (short)0, (short)4, (short)8, (short)4}, {(short)81, (short)76, (short)1, (short)8, (short)7, (short)1}, {(short)82, (short)77, (short)2, (short)9, (short)5, (short)1}, {(short)81, (short)78, (short)1, (short)10, (short)5, (short)1}}, {{(short)90, (short)68, (short)1, (short)0, (short)3, (short)1}, {(short)89, (short)69, (short)0, (short)1, (short)6, (short)2}, {(short)90, (short)71, (short)1, (short)3, (short)6, (short)1}, {(short)90, (short)72, (short)1, (short)4, (short)8, (short)4}, {(short)90, (short)76, (short)1, (short)8, (short)7, (short)1}, {(short)91, (short)77, (short)2, (short)9, (short)5, (short)1}, {(short)92, (short)78, (short)3, (short)10, (short)5, (short)1}}};
   private static final short[][][] altEnemyFrames = new short[][][]{{{(short)103, (short)68, (short)5, (short)0, (short)3, (short)1}, {(short)101, (short)69, (short)3, (short)1, (short)6, (short)2}, {(short)100, (short)71, (short)2, (short)3, (short)6, (short)1}, {(short)98, (short)72, (short)0, (short)4, (short)8, (short)4}, {(short)99, (short)76, (short)1, (short)8, (short)7, (short)1}, {(short)100, (short)77, (short)2, (short)9, (short)5, (short)1}, {(short)99, (short)78, (short)1, (short)10, (short)5, (short)1}}, {{(short)108, (short)68, (short)1, (short)0, (short)3, (short)1}, {(short)107, (short)69, (short)0, (short)1, (short)6, (short)2}, {(short)108, (short)71, (short)1, (short)3, (short)6, (short)1}, {(short)108, (short)72, (short)1, (short)4, (short)8, (short)4}, {(short)108, (short)76, (short)1, (short)8, (short)7, (short)1}, {(short)109, (short)77, (short)2, (short)9, (short)5, (short)1}, {(short)110, (short)78, (short)3, (short)10, (short)5, (short)1}}};
   private static final short[][] barFrames = new short[][]{{(short)0, (short)1, (short)0, (short)0, (short)40, (short)12}};
   private static final short[][] stepFrames = new short[][]{{(short)77, (short)25, (short)0, (short)0, (short)7, (short)7}};
   private static final short[][][] leftJumpFrames = new short[][][]{{{(short)28, (short)62, (short)1, (short)0, (short)6, (short)5}, {(short)27, (short)63, (short)0, (short)1, (short)8, (short)3}}, {{(short)42, (short)62, (short)1, (short)0, (short)6, (short)6}, {(short)41, (short)63, (short)0, (short)1, (short)8, (short)4}}};
   private static final short[][][] rightJumpFrames = new short[][][]{{{(short)27, (short)56, (short)1, (short)0, (short)6, (short)5}, {(short)26, (short)57, (short)0, (short)1, (short)8, (short)3}}, {{(short)42, (short)55, (short)1, (short)0, (short)6, (short)6}, {(short)41, (short)56, (short)0, (short)1, (short)8, (short)4}}};
   private static final short[][][] fallFrames = new short[][][]{{{(short)63, (short)1, (short)0, (short)1, (short)10, (short)4}, {(short)64, (short)0, (short)1, (short)0, (short)8, (short)6}}, {{(short)73, (short)1, (short)0, (short)1, (short)10, (short)4}, {(short)74, (short)0, (short)1, (short)0, (short)8, (short)6}}, {{(short)83, (short)1, (short)0, (short)1, (short)10, (short)4}, {(short)84, (short)0, (short)1, (short)0, (short)8, (short)6}}, {{(short)93, (short)1, (short)0, (short)1, (short)10, (short)4}, {(short)94, (short)0, (short)1, (short)0, (short)8, (short)6}}};
   private static final short[][][] cubeFrames = new short[][][]{{{(short)12, (short)68, (short)2, (short)0, (short)3, (short)7}, {(short)11, (short)69, (short)1, (short)1, (short)1, (short)5}, {(short)12, (short)75, (short)2, (short)7, (short)1, (short)2}, {(short)15, (short)75, (short)5, (short)7, (short)1, (short)2}, {(short)18, (short)68, (short)8, (short)0, (short)1, (short)3}, {(short)15, (short)69, (short)5, (short)1, (short)2, (short)6}, {(short)10, (short)70, (short)0, (short)2, (short)1, (short)3}, {(short)14, (short)76, (short)4, (short)8, (short)1, (short)1}, {(short)18, (short)76, (short)8, (short)8, (short)1, (short)1}, {(short)12, (short)77, (short)2, (short)9, (short)2, (short)1}, {(short)15, (short)77, (short)5, (short)9, (short)3, (short)1}, {(short)11, (short)78, (short)1, (short)10, (short)1, (short)1}, {(short)14, (short)78, (short)4, (short)10, (short)1, (short)1}, {(short)17, (short)68, (short)7, (short)0, (short)1, (short)4}, {(short)19, (short)68, (short)9, (short)0, (short)2, (short)2}}, {{(short)2, (short)69, (short)2, (short)1, (short)3, (short)7}, {(short)1, (short)70, (short)1, (short)2, (short)1, (short)5}, {(short)8, (short)76, (short)8, (short)8, (short)1, (short)1}, {(short)2, (short)77, (short)2, (short)9, (short)2, (short)1}, {(short)5, (short)77, (short)5, (short)9, (short)3, (short)1}, {(short)1, (short)78, (short)1, (short)10, (short)1, (short)1}, {(short)4, (short)78, (short)4, (short)10, (short)1, (short)1}, {(short)7, (short)69, (short)7, (short)1, (short)1, (short)4}, {(short)9, (short)69, (short)9, (short)1, (short)1, (short)2}, {(short)0, (short)71, (short)0, (short)3, (short)1, (short)3}, {(short)2, (short)76, (short)2, (short)8, (short)1, (short)1}, {(short)4, (short)76, (short)4, (short)8, (short)2, (short)1}, {(short)8, (short)69, (short)8, (short)1, (short)1, (short)3}, {(short)5, (short)70, (short)5, (short)2, (short)2, (short)6}}, {{(short)25, (short)68, (short)5, (short)0, (short)3, (short)7}, {(short)28, (short)69, (short)8, (short)1, (short)1, (short)5}, {(short)24, (short)75, (short)4, (short)7, (short)1, (short)2}, {(short)27, (short)75, (short)7, (short)7, (short)1, (short)2}, {(short)21, (short)68, (short)1, (short)0, (short)1, (short)3}, {(short)23, (short)69, (short)3, (short)1, (short)2, (short)6}, {(short)29, (short)70, (short)9, (short)2, (short)1, (short)3}, {(short)21, (short)76, (short)1, (short)8, (short)1, (short)1}, {(short)25, (short)76, (short)5, (short)8, (short)1, (short)1}, {(short)22, (short)77, (short)2, (short)9, (short)3, (short)1}, {(short)26, (short)77, (short)6, (short)9, (short)2, (short)1}, {(short)25, (short)78, (short)5, (short)10, (short)1, (short)1}, {(short)28, (short)78, (short)8, (short)10, (short)1, (short)1}, {(short)22, (short)68, (short)2, (short)0, (short)1, (short)4}}, {{(short)30, (short)69, (short)0, (short)1, (short)1, (short)2}, {(short)35, (short)69, (short)5, (short)1, (short)3, (short)7}, {(short)38, (short)70, (short)8, (short)2, (short)1, (short)5}, {(short)31, (short)76, (short)1, (short)8, (short)1, (short)1}, {(short)32, (short)77, (short)2, (short)9, (short)3, (short)1}, {(short)36, (short)77, (short)6, (short)9, (short)2, (short)1}, {(short)35, (short)78, (short)5, (short)10, (short)1, (short)1}, {(short)38, (short)78, (short)8, (short)10, (short)1, (short)1}, {(short)32, (short)69, (short)2, (short)1, (short)1, (short)4}, {(short)39, (short)71, (short)9, (short)3, (short)1, (short)3}, {(short)34, (short)76, (short)4, (short)8, (short)2, (short)1}, {(short)37, (short)76, (short)7, (short)8, (short)1, (short)1}, {(short)31, (short)69, (short)1, (short)1, (short)1, (short)3}, {(short)33, (short)70, (short)3, (short)2, (short)2, (short)6}}, {{(short)62, (short)68, (short)2, (short)0, (short)4, (short)7}, {(short)61, (short)69, (short)1, (short)1, (short)1, (short)6}, {(short)66, (short)69, (short)6, (short)1, (short)1, (short)5}, {(short)68, (short)72, (short)8, (short)4, (short)1, (short)4}, {(short)62, (short)75, (short)2, (short)7, (short)1, (short)2}, {(short)65, (short)75, (short)5, (short)7, (short)1, (short)2}, {(short)63, (short)78, (short)3, (short)10, (short)2, (short)1}, {(short)67, (short)78, (short)7, (short)10, (short)2, (short)1}, {(short)67, (short)70, (short)0, (short)2, (short)1, (short)4}, {(short)67, (short)71, (short)7, (short)3, (short)1, (short)4}, {(short)61, (short)77, (short)1, (short)9, (short)3, (short)1}, {(short)65, (short)77, (short)5, (short)9, (short)3, (short)1}, {(short)69, (short)73, (short)9, (short)5, (short)1, (short)2}}, {{(short)72, (short)69, (short)2, (short)1, (short)4, (short)7}, {(short)71, (short)70, (short)1, (short)2, (short)1, (short)6}, {(short)76, (short)70, (short)6, (short)2, (short)1, (short)5}, {(short)78, (short)73, (short)8, (short)5, (short)1, (short)4}, {(short)72, (short)76, (short)2, (short)8, (short)1, (short)1}, {(short)75, (short)76, (short)5, (short)8, (short)1, (short)1}, {(short)73, (short)78, (short)3, (short)10, (short)2, (short)1}, {(short)77, (short)78, (short)7, (short)10, (short)2, (short)1}, {(short)70, (short)71, (short)0, (short)3, (short)1, (short)4}, {(short)77, (short)72, (short)7, (short)4, (short)1, (short)4}, {(short)79, (short)74, (short)9, (short)6, (short)1, (short)2}, {(short)71, (short)77, (short)1, (short)9, (short)3, (short)1}, {(short)75, (short)77, (short)5, (short)9, (short)3, (short)1}}, {{(short)54, (short)68, (short)4, (short)0, (short)4, (short)7}, {(short)53, (short)69, (short)3, (short)1, (short)1, (short)5}, {(short)58, (short)69, (short)8, (short)1, (short)1, (short)6}, {(short)51, (short)72, (short)1, (short)4, (short)1, (short)4}, {(short)54, (short)75, (short)4, (short)7, (short)1, (short)2}, {(short)57, (short)75, (short)7, (short)7, (short)1, (short)2}, {(short)51, (short)78, (short)1, (short)10, (short)2, (short)1}, {(short)55, (short)78, (short)5, (short)10, (short)2, (short)1}, {(short)59, (short)70, (short)9, (short)2, (short)1, (short)4}, {(short)52, (short)71, (short)2, (short)3, (short)1, (short)4}, {(short)52, (short)77, (short)2, (short)9, (short)3, (short)1}, {(short)56, (short)77, (short)6, (short)9, (short)3, (short)1}, {(short)50, (short)73, (short)0, (short)5, (short)1, (short)2}}, {{(short)44, (short)69, (short)4, (short)1, (short)4, (short)7}, {(short)43, (short)70, (short)3, (short)2, (short)1, (short)5}, {(short)48, (short)70, (short)8, (short)2, (short)1, (short)6}, {(short)41, (short)73, (short)1, (short)5, (short)1, (short)4}, {(short)44, (short)76, (short)4, (short)8, (short)1, (short)1}, {(short)47, (short)76, (short)7, (short)8, (short)1, (short)1}, {(short)41, (short)78, (short)1, (short)10, (short)2, (short)1}, {(short)45, (short)78, (short)5, (short)10, (short)2, (short)1}, {(short)49, (short)71, (short)9, (short)3, (short)1, (short)4}, {(short)42, (short)72, (short)2, (short)4, (short)1, (short)4}, {(short)40, (short)74, (short)0, (short)6, (short)1, (short)2}, {(short)42, (short)77, (short)2, (short)9, (short)3, (short)1}, {(short)46, (short)77, (short)6, (short)9, (short)3, (short)1}}};

   public abstract void update();

   public abstract void paint(Graphics g);

   public static final void loadImages() {
      spriteSheet = loadImage("qbertassetsbig");
      highscoreImage = loadImage("highscore");
      splashImage = loadImage("splash");
      presplashImage = loadImage("presplash");
      resumeImage = loadImage("resume");
   }

   private static final Image loadImage(String name) {
      Image image = null;

      try {
         image = Image.createImage("/" + name + ".png");
      } catch (Exception e) {
         System.out.println("Load Error: " + name);
      }

      return image;
   }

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
      do {
         int digit = value % 10;
         x -= 1 + digitFrames[digit][4];
         drawFrames(g, spriteSheet, x, y, digitFrames, digit, 1);
         value /= 10;
      } while(value > 0);

   }

   public static void drawStatusBar(Graphics g) {
      drawFrameRange(g, spriteSheet, 0, 0, barFrames, 1);
   }

   public static final void drawLevelIntro(Graphics g, int[][] topColors, int round, int level) {
      g.setColor(256);
      g.fillRect(0, 0, screenWidth, screenHeight);
      int levelIndex = Math.min(5, level);
      int[] levelData = GameConfig.LEVEL_DATA[levelIndex][round];
      int leftColor = levelData[12];
      int rightColor = levelData[13];
      short cubeWidth = 8;
      byte cubeHeight = 12;
      int halfWidth = cubeWidth / 2;

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            drawLogo(g, 60 - halfWidth + cubeWidth * (row - col) - 3, 25 + cubeHeight * (row + col), leftColor, rightColor, topColors[row][col]);
         }
      }

      drawFrames(g, spriteSheet, 37, 70, uiFrames, 2, 1);
      drawFrames(g, spriteSheet, 53, 89, uiFrames, 1, 1);
      int numberOffset = 11;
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

   public static void drawLogo(Graphics g, int x, int y, int middleColor, int bottomColor, int topColor) {
      drawLogoTop(g, x, y, topColor);
      drawLogoMiddle(g, x, y, middleColor);
      drawLogoBottom(g, x, y, bottomColor);
   }

   public static void drawLogoTop(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, x, 3 + y, 16, 2);
      fillRect(g, 2 + x, 2 + y, 12, 4);
      fillRect(g, 4 + x, 1 + y, 8, 6);
      fillRect(g, 6 + x, y, 4, 8);
   }

   private static void drawLogoMiddle(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, x, 5 + y, 2, 8);
      fillRect(g, 2 + x, 6 + y, 2, 8);
      fillRect(g, 4 + x, 7 + y, 2, 8);
      fillRect(g, 6 + x, 8 + y, 2, 8);
   }

   private static void drawLogoBottom(Graphics g, int x, int y, int color) {
      g.setColor(color);
      fillRect(g, 8 + x, 8 + y, 2, 8);
      fillRect(g, 10 + x, 7 + y, 2, 8);
      fillRect(g, 12 + x, 6 + y, 2, 8);
      fillRect(g, 14 + x, 5 + y, 2, 8);
   }

   public static void drawPlayer(Graphics g, GameState player) {
      if (player.isVisible()) {
         int direction = player.getDirection();
         int frame = player.getFrame();
         player.getFrameCount();
         int[] state = player.getPath();
         int x = player.getX() + 1;
         int y = player.getY() + 1;
         int frameIndex = direction * 2 + 1;
         if (state[0] == 0) {
            if (frame == 0) {
               player.setFrame(2);
            } else if (frame == 1) {
               frameIndex += -1;
               player.setFrame(0);
            }
         } else {
            frameIndex += -1;
            player.setFrame(1);
         }

         drawFrame(g, spriteSheet, x, y, cubeFrames, frameIndex);
      }

   }

   public static void drawEntity(Graphics g, int tick, GameState entity) {
      if (entity.isVisible()) {
         switch(entity.getType()) {
         case 1:
            drawTypeOne(g, tick, entity);
            break;
         case 2:
            drawVariant(g, tick, entity, true);
            break;
         case 3:
            drawTypeTwo(g, tick, entity);
            break;
         case 4:
            drawTypeFour(g, tick, entity);
            break;
         case 5:
            drawTypeFive(g, tick, entity);
            break;
         case 6:
            drawTypeSix(g, tick, entity);
            break;
         case 7:
            drawTypeSeven(g, tick, entity);
            break;
         case 8:
            drawVariant(g, tick, entity, false);
         }
      }

   }

   // A step of -1 draws the previous frame without advancing the animation.
   public static void drawArrow(Graphics g, int step, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frame = entity.getFrame() + 1;
      int frameCount = entity.getFrameCount();
      if (step != -1) {
         if (frame < frameCount) {
            entity.setFrame(entity.getFrame() + 1);
         } else {
            entity.setFrame(0);
            frame = 0;
         }
      } else {
         frame += -1;
      }

      drawFrame(g, spriteSheet, x, y, fallFrames, frame);
   }

   private static void drawTypeOne(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      if (entity.getPath()[0] != 0) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 2, y + 8, rightJumpFrames, frameIndex);
   }

   private static void drawTypeTwo(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      if (entity.getPath()[0] != 0) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 2, y + 8, leftJumpFrames, frameIndex);
   }

   private static void drawVariant(Graphics g, int tick, GameState entity, boolean directional) {
      int x = entity.getX();
      int y = entity.getY();
      entity.getDirection();
      int[] state = entity.getPath();
      int frameIndex;
      if (!directional) {
         frameIndex = 0;
         y += 6;
         if (state[0] != 0) {
            frameIndex = 1;
         }
      } else {
         frameIndex = 2 + entity.getDirection() * 2;
         if (state[0] != 0) {
            ++frameIndex;
            y -= 6;
         }
      }

      drawFrame(g, spriteSheet, x, y, qbertFrames, frameIndex);
   }

   public static void drawSpecial(Graphics g) {
      drawFrame(g, spriteSheet, 10, 10, qbertFrames, 7);
   }

   private static void drawTypeSix(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int direction = entity.getDirection();
      drawFrame(g, spriteSheet, x, y - 1, ballFrames, direction);
   }

   private static void drawTypeSeven(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int direction = entity.getDirection();
      drawFrame(g, spriteSheet, x, y - 1, creatureFrames, direction);
   }

   private static void drawTypeFour(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      if (entity.getDirection() == 2) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 1, y + 1, enemyFrames, frameIndex);
   }

   private static void drawTypeFive(Graphics g, int tick, GameState entity) {
      int x = entity.getX();
      int y = entity.getY();
      int frameIndex = 0;
      if (entity.getDirection() == 2) {
         frameIndex = 1;
      }

      drawFrame(g, spriteSheet, x + 1, y + 1, altEnemyFrames, frameIndex);
   }

   public static void drawMarker(Graphics g, GameState entity) {
      drawFrameRange(g, spriteSheet, entity.getX() + 8, entity.getY() - 18, titleFrames, titleFrames.length);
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
      drawFrames(g, spriteSheet, 18, 36 + selection * 12 - 1, uiFrames, 9, 1);
   }

   public static final void drawQuitConfirm(Graphics g, int x, int y, boolean yesSelected) {
      int cursorX = x - 25;
      drawText(g, x, y - 5, "quit");
      drawText(g, x - 15, y + 5, "yes");
      drawText(g, x + 25, y + 5, "no");
      if (!yesSelected) {
         cursorX = x + 15;
      }

      drawFrames(g, spriteSheet, cursorX, y + 5, uiFrames, 5, 1);
   }

   public static final void drawRestartMenu(Graphics g, int selection) {
      g.setColor(0, 0, 255);
      fillRect(g, 13, 28, 86, 44);
      g.setColor(255, 0, 0);
      fillRect(g, 14, 29, 84, 42);
      g.setColor(0, 0, 0);
      fillRect(g, 15, 30, 82, 40);
      drawText(g, 30, 36, "restart");
      drawText(g, 30, 48, "quit");
      drawFrames(g, spriteSheet, 18, 36 + selection * 12 - 2, uiFrames, 9, 1);
   }

   public static final void drawGauge(Graphics g, int count) {
      drawFrameRange(g, spriteSheet, 15, 20, counterFrames, count);
   }

   public static final void drawGameOver(Graphics g, boolean visible) {
      byte textX = 32;
      byte textY = 30;
      g.setColor(256);
      fillRect(g, textX - 1, textY - 1, 55, 7);
      if (visible) {
         drawText(g, textX, textY, "game over");
      }

   }

   // An on/off mark for a flag.
   public static final void drawToggle(Graphics g, int x, int y, boolean on) {
      g.setColor(256);
      fillRect(g, x - 1, y - 1, 20, 7);
      drawText(g, x, y, on ? "on" : "off");
   }

   // Maps a character to its font frame; anything unknown becomes a blank.
   private static final int charIndex(char c) {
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
         x += fontFrames[index][4];
      }

   }

   public static void drawRow(Graphics g, int count) {
      int x = 0 - cameraX;
      int y = 30 - cameraY;

      for(int i = 0; i < count; ++i) {
         drawFrameRange(g, spriteSheet, x, y, stepFrames, 1);
         y += 8;
      }

   }

   public static void drawSprite(Graphics g, int x, int y) {
      drawFrames(g, spriteSheet, x - cameraX, y - cameraY, uiFrames, 6, 1);
   }

   public static void setClip(Graphics g, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
   }

   public static void drawFrame(Graphics g, Image image, int x, int y, short[][][] frameSets, int set) {
      drawFrames(g, image, x, y, frameSets[set], 0, frameSets[set].length);
   }

   public static void drawFrames(Graphics g, Image image, int x, int y, short[][] frames, int start, int count) {
      byte sleepMillis = 10;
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
         setClip(g, x + offsetX, y + offsetY, width, height);

         // Gives the device a moment if it reports another clip than the one requested (one that trims it stays so).
         if(g.getClipX() != x + offsetX || g.getClipY() != y + offsetY || g.getClipWidth() != width || g.getClipHeight() != height) {
            try {
               Thread.sleep((long)sleepMillis);
            } catch (Exception ignored) {
               ;
            }
         }

         g.drawImage(image, x + offsetX - srcX, y + offsetY - srcY, 20);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public static void drawFrameRange(Graphics g, Image image, int x, int y, short[][] frames, int count) {
      drawFrames(g, image, x, y, frames, 0, count);
   }
}
