/*
 * Starts the game after a session check: ScoreStore.startSession is called first, and a result of
 * 1 ends the MIDlet at once. Otherwise the JAD attributes DemoURL, DemoVersion and DemoText are
 * read to build one TrialLimit, and then a SnowCanvas is shown. The static url, serverTime,
 * demoCount and demoType fields keep values parsed here for other classes; ScoreWorker reads url
 * and serverTime. A DemoVersion of exactly "0.0.0.0.0" turns the trial off, and no limit is built.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ScoreStore;

public class MainMidlet extends MIDlet  {
    private SnowCanvas canvas;
    TrialLimit demo;
    /**
     * Holds the DemoURL attribute; ScoreWorker mode 2 appends a startTime query to it.
     */
    static String url;
    /**
     * In trial type 4 this holds the start time kept by TrialStore; ScoreWorker mode 2 reads it as
     * milliseconds and then replaces it with the server's reply.
     */
    static String serverTime=null;
    static int demoCount;
    /**
     * Cleared only for the unrestricted "0.0.0.0.0" version, and passed to the launch-limit
     * constructor.
     */
    private static boolean trialActive = true;
    static byte demoType;
    private boolean running = true;

    public void startApp() {
            // running is never cleared in this class, so every call to startApp, including one
            // after a pause, repeats the whole setup.
            if(running)
            {
             String url3 = MainMidlet.this.getAppProperty("IA-X-contentName");
             System.out.println("contentName = " + url3);
                    // The outer catch of Throwable swallows anything from startSession or the
                    // setup, and then no screen is set.
                    try {
                      byte retVal = ScoreStore.startSession(this);
                      System.out.println("retVal = " + retVal);
                      // A result of 1 stops the app before any JAD attribute is read.
                      if(retVal == 1)
                      {
                            destroyApp(true);
                            notifyDestroyed();
                            return;
                            
                      } 
                    try
                    {
                                url = getAppProperty("DemoURL");
                                String demoVer = getAppProperty("DemoVersion");

                                // equals is only reached for a non-null value, so a missing
                                // attribute goes to the else branch.
                                if ((demoVer != null) && demoVer.equals("0.0.0.0.0")) {
                                    trialActive = false;
                                    canvas = new SnowCanvas(this);
                                    Display.getDisplay(this).setCurrent(canvas);
                                } else {
                                     String strType;
                                        // A missing DemoVersion fails here and is reported below
                                        int idx = demoVer.indexOf('.');
                                        demoType = Byte.parseByte(strType=demoVer.substring(0, idx));

                                        // Each pass drops one leading dot-separated field, so the
                                        // value used is field number demoType, with the type
                                        // itself as field 0: "2.0.30.0.0" becomes "30.0.0" after
                                        // two passes, and 30 is read as the duration.
                                        for (byte i = 0; i < demoType; i++) {
                                            idx = demoVer.indexOf('.');
                                            demoVer = demoVer.substring(idx + 1);
                                        }
                                        // Any type other than 1 to 4 leaves demo null; the canvas
                                        // is still shown, but DemoText is not applied.
                                        switch (demoType) {
                                            case 1: {
                                                        int idx2 = demoVer.indexOf('.');
                                                        String strCount = demoVer.substring(0, idx2);
                                                        byte trialCount = Byte.parseByte(strCount);
                                                        demo = new TrialLimit(trialCount, trialActive, TrialLimit.LAUNCH_LIMIT);
                                                break;
                                            }
                                            case 2: {
                                                        int idx3 = demoVer.indexOf('.');
                                                        String demoDuration = demoVer.substring(0, idx3);
                                                        int demoDurLeft = Integer.parseInt(demoDuration);
                                                        // Whole minutes since the epoch, the same unit that
                                                        // checkExpired uses for its current time, so the
                                                        // trial ends durationMinutes after this launch.
                                                        int nowDateTime = (int) (System.currentTimeMillis() / 60000L);
                                                        demo = new TrialLimit(nowDateTime, demoDurLeft, TrialLimit.TIME_LIMIT);
                                                break;
                                            }
                                            case 3: {
                                                        int idx4 = demoVer.indexOf('.');
                                                        String strCount = demoVer.substring(0, idx4);
                                                        byte appDemoMaxRun = Byte.parseByte(strCount);

                                                        String objKey = "TrialDemo";
                                                        TrialStore ts = new TrialStore(objKey);
                                                        // The count is read before this launch is recorded:
                                                        // with 2 stored and a maximum of 3 this run is
                                                        // allowed and 3 is saved, and the next run has 3 >=
                                                        // 3 and is expired.
                                                        byte curTrials = ts.getTries();
                                                        demo = new TrialLimit(curTrials, appDemoMaxRun, TrialLimit.TRIALS_LIMIT);
                                                        // The byte cast wraps, so a stored 127 becomes -128.
                                                        ts.saveTrials((byte) (curTrials + 1));
                                                
                                                break;
                                            }case 4: {
                                                        // substring(0) keeps all the remaining text:
                                                        // "4.0.0.0.9" leaves "9" after four passes, while a
                                                        // leftover such as "9.0" would fail to parse.
                                                        String strCount = demoVer.substring(0);
                                                        // This local shadows the static field, which is why
                                                        // the static is assigned through the class name
                                                        // below.
                                                        byte demoCount = Byte.parseByte(strCount);
                                                        String objKey = "TrialDemo";
                                                        TrialStore ts = new TrialStore(objKey);
                                                        // The stored start time becomes serverTime;
                                                        // ScoreWorker mode 2 later parses it with
                                                        // Long.parseLong.
                                                        String startTime = ts.getStartTime();
                                                          serverTime = startTime;
                                                    
                                                        MainMidlet.demoCount = demoCount;
                                                        demo = new TrialLimit((byte) 0, demoCount, TrialLimit.TRIALS_LIMIT);
                                                break;
                                            }

                                      }
                                        String strMsg = getAppProperty("DemoText");
                                        // The message is set only when a limit was built, and the
                                        // default text stays otherwise.
                                        if ((demo != null) && (strMsg != null)) {
                                            demo.setMessage(strMsg);
                                        }
                                            canvas = new SnowCanvas(this);
                                            Display.getDisplay(this).setCurrent(canvas);

                                }
                    }catch (Exception ex) {
                        // A DemoVersion with no dot (indexOf gives -1) or a field above 127 for
                        // Byte.parseByte ends here, and no canvas is set.
                        System.out.println(" Error in Reding Jad file "+ex);
                        }
                    }catch (Throwable ex) {
                    }
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
