/*
 * Runs one HTTP job on its own thread, chosen by the mode passed in. Mode 0 downloads the score
 * table and hands the text to MainCanvas.parseScores, or clears MainCanvas's connection and data
 * flags on failure. Mode 1 submits MainCanvas's player name and score as query parameters and
 * ignores the reply. Mode 2 turns MainMidlet.serverTime into a month/day/year string, sends it to
 * MainMidlet.url, stores the numeric reply in MainCanvas.m_titleCharIndex and sets m_leadNet.
 * Modes 0 and 2 share the static connection and stream fields.
 */
package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreWorker extends Thread
{
    private int mode;  
    /**
     * Static, so every worker shares these; two mode 0 or mode 2 workers running at once would
     * overwrite each other's connection and stream.
     */
    static HttpConnection c;
    static InputStream is;
    private Calendar calendar ;
 /**
  * Any mode other than 0, 1 or 2 makes run do nothing.
  */
 public ScoreWorker(int mode)
 {  
        this.mode = mode;
 }

    public final void run()
    {
        switch(this.mode)
        {
            case 0:  //  Fetch scores
                    try
                    {
                          c = (HttpConnection)Connector.open("http://www.highscores.example/hof/showscore.asp?game=Tetrisea&series=240&top=10");
                          is = c.openInputStream();
                          c.getType();
                          int len = (int)c.getLength();
                          int rc = c.getResponseCode();
                          if(rc!=HttpConnection.HTTP_OK){ throw new Exception("Cannot connect ... "+rc); }
                          String raw = "";
                          // With a known length at most len bytes are read; with an unknown length
                          // (-1) reading goes on until end of stream. Each byte becomes one char,
                          // so multi-byte text is not decoded.
                          if(len>0)
                          {
                            int ch;
                            int count = 0;
                            while (count < len && (ch = is.read()) != -1){
                                  raw+=(char)ch;
                                  count++;
                            }
                          }
                          else
                          {
                            int ch;
                            while ((ch = is.read()) !=-1){
                                  raw+=(char)ch;
                            }
                          }
                          if(raw != null)
                          {
                            MainCanvas.parseScores(raw);
                          }
                      }
                      catch(Exception e)
                      {
                        // Only failures reach here; on success these flags are left for
                        // parseScores to handle.
                        MainCanvas.g_bInternetConnection = false;
                        MainCanvas.g_bGetThreadRunning = false;
                        
                        MainCanvas.g_bHallOfFameDataObtained   = false;
                        
                      }
                      finally{
                              // Closing is done in finally and the fields are reset to null, so
                              // the next mode 0 or mode 2 run starts clean even after a failure.
                              try{
                                  if(is!=null)
                                  {
                                      is.close();
                                      is= null;
                                  }
                                  if(c!=null)
                                  {
                                  c.close();
                                  c = null;
                              }
                              }catch(Exception ex){}
                      }
                      return;
            case 1:  //  Send Score...
                    HttpConnection h = null;
                    try
                    {
                            // Name and score are concatenated into the URL as they are.
                            String message  = "http://www.highscores.example/hof/submitscore.asp?game=Tetrisea&name=" + MainCanvas.g_sPlayerName + "&score="+MainCanvas.g_iPlayerScore+"&series=240";
                            h = (HttpConnection)Connector.open(message);
                            // Asking for the response code makes the request go out; the code
                            // itself is not used.
                            int responseCode = h.getResponseCode();
                    }
                    catch(Exception e)
                    {
                    }
                    finally{
                          try{
                              if(h != null){
                              h.close();
                              h=null;
                              }
                          }catch(Exception ex){}
                    }
                    return;
                    case 2:  //  server time..
                    System.out.println(" ==1111  ");
                    try
                    {
                          calendar = Calendar.getInstance();
                          
                          // A null or non-numeric serverTime throws here, and the request is
                          // skipped.
                          calendar.setTime(new Date(Long.parseLong(MainMidlet.serverTime)));
                          int day = calendar.get(Calendar.DATE);
                          // Calendar.MONTH counts from 0, so the first month gives 1; day 5 of it
                          // gives "1/5/" followed by the year.
                          int month = calendar.get(Calendar.MONTH)+1;
                          int year= calendar.get(Calendar.YEAR);
            
            
                          String startTime = ""+month+"/"+day+"/"+year;             
                          c = (HttpConnection)Connector.open(MainMidlet.url+"?startTime="+startTime);
                          is = c.openInputStream();
                          System.out.println(" ==aaaaa  ");
                          
                          c.getType();
                          int len = (int)c.getLength();
                          int rc = c.getResponseCode();
                          System.out.println(" ==22222  ");
                          if(rc!=HttpConnection.HTTP_OK){
                          System.out.println(" ==0000 2222 ");
                            throw new Exception("Cannot connect ... "+rc); }
                          String raw = "";
                          if(len>0)
                          {
                            int ch;
                            int count = 0;
                            while (count < len && (ch = is.read()) != -1){
                                  raw+=(char)ch;
                                  count++;
                            }
                             // The reply replaces the start time in serverTime before it is parsed
                             // as an int.
                             MainMidlet.serverTime = raw;
                          }
                          else
                          {
                            int ch;
                            while ((ch = is.read()) !=-1){
                                  raw+=(char)ch;
                            }
                             MainMidlet.serverTime = raw;
                          }
                          System.out.println(" ==0000 11111 "+MainMidlet.serverTime);
                          // A non-numeric reply throws here, after serverTime has been
                          // overwritten, and m_leadNet then stays unchanged.
                          MainCanvas.m_titleCharIndex =Integer.parseInt(MainMidlet.serverTime);                          
                          MainCanvas.m_leadNet = true;
                          
                      }
                      catch(Exception e)
                      {
                            System.out.println("Error in connection"+e);
                                
                                
                      }
                      finally{
                              try{
                                  if(is!=null)
                                  {
                                      is.close();
                                      is= null;
                                  }
                                  if(c!=null)
                                  {
                                      c.close();
                                      c = null;
                                  }
                              }catch(Exception ex){}
                      }
                      return;
        }
    }
}
