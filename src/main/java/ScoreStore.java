/*
 * Persists the high-score table and the level data in the record store "cwData". On a first start,
 * load seeds record 1 from the midlet's table and turns the text resource /levels.txt into four
 * binary level records; later starts only read the table back. save merges one score into the
 * table, keeps the top five, and writes both record 1 and the midlet's copy. readLevel, nextRows
 * and nextToken share levelText and position as one cursor, so levels are read one after another
 * from the start of the text.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the game's data in the record store "cwData": record 1 holds the
 * high-score table, records 2-5 the levels Beginner to Hard in the form that
 * LevelLoadCanvas reads.
 */
public final class ScoreStore
{
  /**
   * Owner of highScoresData, which load fills from the store and save replaces.
   */
  private final gocha game;
  private String levelText;
  /**
   * Index in levelText where the next nextToken call begins; it only moves forward.
   */
  private int position;

  public ScoreStore(gocha snowmania)
  {
    game = snowmania;
  }

  public final void load() throws RecordStoreException, IOException
  {
    RecordStore recordStore = RecordStore.openRecordStore("cwData", true);
    // An empty store means a first start, so record ids come out as 1 for the table and 2 to 5 for
    // the levels in file order.
    if (recordStore.getNumRecords() == 0)
    {
      byte[] table = game.highScoresData.getBytes("UTF-8");
      recordStore.addRecord(table, 0, table.length);
      levelText = readResource("/levels.txt");
      for (int level = 0; level < 4; level++)
      {
        byte[] record = readLevel();
        recordStore.addRecord(record, 0, record.length);
      }
    }
    else
    {
      // The level records written on the first start are left as they are.
      game.highScoresData = new String(recordStore.getRecord(1), "UTF-8");
    }
    recordStore.closeRecordStore();
  }

  public final void save(int score, String name, int playerType, String highScores)
          throws RecordStoreException, IOException
  {
    // rows end with '#', fields end with '*': name*type*score*#
    Vector rows = new Vector();
    // Each pass cuts one row including its '#' and jumps past it; for example, "A*x*5*#B*y*3*#"
    // gives "A*x*5*#" and then "B*y*3*#".
    for (int i = 0; i < highScores.length(); i = highScores.indexOf("#", i) + 1)
    {
      rows.addElement(highScores.substring(i, highScores.indexOf("#", i) + 1));
    }
    int place = 0;
    // The new row goes after every row with an equal or higher score, so on a tie the older entry
    // stays first; 350 against 500, 400, 300, 200, 100 stops at place 2.
    while (place < rows.size() && score <= scoreOf((String)rows.elementAt(place)))
    {
      place++;
    }
    rows.insertElementAt(name + "*" + playerType + "*" + score + "*#", place);
    StringBuffer table = new StringBuffer();
    // Only the first five rows are kept, so a score below all five is inserted at place 5 and
    // dropped again, leaving the table unchanged.
    for (int i = 0; i < 5 && i < rows.size(); i++)
    {
      table.append((String)rows.elementAt(i));
    }
    byte[] data = table.toString().getBytes("UTF-8");
    RecordStore recordStore = RecordStore.openRecordStore("cwData", true);
    recordStore.setRecord(1, data, 0, data.length);
    recordStore.closeRecordStore();
    game.highScoresData = table.toString();
  }

  private static int scoreOf(String row)
  {
    // In "Frosty*Landlord*500*#" the last '*' is the one before '#', the '*' before that precedes
    // the score, and the text between them is "500".
    int end = row.lastIndexOf('*');
    return Integer.parseInt(row.substring(row.lastIndexOf('*', end - 1) + 1, end));
  }

  /**
   * One level of the level file: rows and columns, the map rows, the number
   * of snowmen and their spawn cells, the snowmen's speed, the player's
   * column and row.
   */
  private byte[] readLevel() throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream record = new DataOutputStream(bytes);
    int numRows = Integer.parseInt(nextToken());
    int numColumns = Integer.parseInt(nextToken());
    // The spawn count follows the map in the text but is written after the spawn cells, so it has
    // to be read before nextRows(numSpawns).
    String map = nextRows(numRows);
    int numSpawns = Integer.parseInt(nextToken());
    record.writeUTF(map);
    record.writeInt(numRows);
    record.writeInt(numColumns);
    record.writeUTF(nextRows(numSpawns));
    record.writeInt(numSpawns);
    for (int i = 0; i < 3; i++)
    {
      record.writeInt(Integer.parseInt(nextToken()));
    }
    // Each record ends with these two zero fields.
    record.writeInt(0);
    record.writeLong(0L);
    return bytes.toByteArray();
  }

  private String nextRows(int count)
  {
    StringBuffer rows = new StringBuffer();
    for (int i = 0; i < count; i++)
    {
      rows.append(nextToken());
    }
    return rows.toString();
  }

  private String nextToken()
  {
    // Skips spaces, line breaks and control characters; if only such characters are left, charAt
    // throws StringIndexOutOfBoundsException.
    while (levelText.charAt(position) <= ' ')
    {
      position++;
    }
    int start = position;
    while (position < levelText.length() && levelText.charAt(position) > ' ')
    {
      position++;
    }
    return levelText.substring(start, position);
  }

  private String readResource(String name) throws IOException
  {
    InputStream in = getClass().getResourceAsStream(name);
    StringBuffer text = new StringBuffer();
    int c;
    while ((c = in.read()) != -1)
    {
      // Each byte becomes one char, so a multi-byte UTF-8 character turns into several chars.
      text.append((char)c);
    }
    in.close();
    return text.toString();
  }
}
