/*
 * Shows a centred loading message while a background thread reads one level record from the
 * "cwData" record store. The thread parses the map grid and enemy spawn rows and copies the
 * results into the given GameScreen, then switches to the game. The constructor starts the thread
 * at once, so run can execute before or during the first paint. Whether parsing succeeds or fails,
 * run still writes the fields and calls showGame; after a failure they hold whatever was read so
 * far, with arrays possibly null and integers zero.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class LevelLoadCanvas extends Canvas implements Runnable {

    // reference to main application object
    private final gocha game;

    // index of level to load
    private int levelIndex;

    // object that receives the loaded level data
    private GameScreen            levelData;

    // loading thread
    private Thread thread;

    public LevelLoadCanvas(gocha game, GameScreen levelData, int levelIndex) {
        this.setFullScreenMode(true);
        this.game = game;
        this.levelIndex = levelIndex;
        GameScreen.log(levelIndex+"");
        this.levelData = levelData;

        // start thread
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Called by MIDP to paint the canvas.
     */
    public final void paint(Graphics g) {

        // clear background
        g.setColor(0xFF, 0xFF, 0xFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0x00, 0x00, 0x00);
        // Subtracting half the string's width and half the font height from the screen centre
        // centres the message.
        g.drawString("Preparing Level!", (getWidth()/2)-(font.stringWidth("Preparing Level!")/2),
            (getHeight()/2)-(font.getHeight()/2), Graphics.TOP|Graphics.LEFT);
        
    }

    /**
     * Loads the level data in a thread so the loading message shows.
     */
    public final void run(){

        int[][] map = null;
        int enemySpeed=0, playerCol=0, playerRow=0;
        int[][] enemySpawns = null;
        
        try{
            try{
                RecordStore recStore = null;
                RecordEnumeration recEnum = null;

                // Passing true creates the store if it is absent; reading a missing record from it
                // then throws and is caught below.
                recStore = RecordStore.openRecordStore("cwData", true);
                recEnum = recStore.enumerateRecords(null,null, false);

                // read level record
                byte[] recData = recStore.getRecord( levelIndex );
                ByteArrayInputStream bais = new ByteArrayInputStream(recData);
                DataInputStream dis = new DataInputStream(bais);

                // read level data
                String serializedMap        = dis.readUTF();
                int    numRows              = dis.readInt();
                int    numColumns           = dis.readInt();
                String serializedSpawns     = dis.readUTF();
                int    numSpawns            = dis.readInt();
                enemySpeed                  = dis.readInt();
                playerCol                   = dis.readInt();
                playerRow                   = dis.readInt();
                // skip the remaining fields
                dis.readInt();
                dis.readLong();
                map = new int[numRows][numColumns];
                int currentRow=0;
                // Each row ends with '#' and each cell ends with ',', so "1,2,#3,4,#" gives rows
                // {1,2} and {3,4}; setting i to the '#' lets the loop increment step past it.
                for (int i=0; i<serializedMap.length(); i++) {
                    int curIndex = serializedMap.indexOf("#", i);
                    String rowStr = serializedMap.substring(i, curIndex);
                    int[] row = new int[numColumns];
                    int currentCell=0;
                    for (int k=0; k<rowStr.length(); k++) {
                        int cellIndex = rowStr.indexOf(",", k);
                        row[currentCell] = Integer.parseInt(rowStr.substring(k, cellIndex));
                        // Setting k to the comma lets the k++ step past it to the next cell's
                        // first digit.
                        k=cellIndex;
                        currentCell++;
                    }
                    map[currentRow] = row;
                    i=curIndex;
                    currentRow++;
                }

                // Spawn rows use the same '#' and ',' format; each parsed row replaces the
                // preallocated one with an array of numColumns slots, and only as many slots as
                // there are cells get filled, so "3,7,#" sets row[0]=3 and row[1]=7.
                enemySpawns = new int[numSpawns][2];
                currentRow=0;
                for (int i=0; i<serializedSpawns.length(); i++) {
                    int curIndex = serializedSpawns.indexOf("#", i);
                    String rowStr = serializedSpawns.substring(i, curIndex);
                    int[] row = new int[numColumns];
                    int currentCell=0;
                    for (int k=0; k<rowStr.length(); k++) {
                        int cellIndex = rowStr.indexOf(",", k);
                        row[currentCell] = Integer.parseInt(rowStr.substring(k, cellIndex));
                        k=cellIndex;
                        currentCell++;
                    }
                    enemySpawns[currentRow] = row;
                    i=curIndex;
                    currentRow++;
                }

                // The enumeration is destroyed only when parsing completes without an exception.
                recEnum.destroy();
                
            }catch(Exception e){
                GameScreen.log("error: "+e);
            }
        }catch(Exception e){
            System.out.println("Exc: "+e);
        }
        
        thread = null;

        // These assignments sit outside the try blocks, so GameScreen always receives values, even
        // after an exception.
        levelData.map              = map;
        levelData.enemySpawns      = enemySpawns;
        levelData.enemySpeed       = enemySpeed;
        levelData.playerCol        = playerCol;
        levelData.playerRow        = playerRow;
        

        // start game
        game.showGame();
        
        
    }

}
