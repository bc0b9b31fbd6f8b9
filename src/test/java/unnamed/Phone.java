package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.noui.NoUiDisplayComponent;

// The real MIDlet in MicroEmulator without a window: a 240x320 screen, the MIDlet's own class
// loader, record stores in memory. Keys go in through the display as a player's do, and the
// game's fields are read in the classes that the MIDlet's class loader loaded. One phone a test
// class: each runs in a JVM of its own, as an ended MIDlet's threads outlive it in the emulator.
final class Phone {

    /**
     * The key codes the display takes for the arrows, fire and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int KEY_2 = Canvas.KEY_NUM2, KEY_5 = Canvas.KEY_NUM5;

    /**
     * Three minutes: the emulator can be slow to start and to paint.
     */
    private static final long TIMEOUT = 180000;
    /**
     * Static, so every phone in the JVM shares it. Each phone reads only from its own start
     * offset.
     */
    private static final StringBuffer output = new StringBuffer();

    static {
        // Installed when the class loads, so the output of a phone's start-up is caught too.
        System.setOut(tee(System.out));
        System.setErr(tee(System.err));
    }

    final MIDlet midlet;
    private final ClassLoader game;
    private final int outputStart;
    /**
     * Volatile, as the repaint listener counts on the emulator's thread while the test thread
     * reads.
     */
    private volatile int frames;

    private Phone(int outputStart) throws Exception {
        this.outputStart = outputStart;
        midlet = MIDletBridge.getCurrentMIDlet();
        game = midlet.getClass().getClassLoader();
        // The display component is reached through Common's private emulatorContext field.
        Field context = Common.class.getDeclaredField("emulatorContext");
        context.setAccessible(true);
        ((NoUiDisplayComponent) ((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent())
                .addDisplayRepaintListener(image -> frames++);
    }

    // starts the game with the shipped descriptor, each "Key: value" line given replacing that key's line
    static Phone start(String... jadLines) throws Exception {
        // Read from the working directory, so the tests run from the folder that holds
        // Tetrisea.jad.
        List<String> jad = new ArrayList<>(Files.readAllLines(Paths.get("Tetrisea.jad")));
        for (String line : jadLines) {
            String key = line.substring(0, line.indexOf(':') + 1);
            jad.removeIf(l -> l.startsWith(key));
            jad.add(line);
        }
        Path file = Files.createTempFile("tetrisea", ".jad");
        file.toFile().deleteOnExit();
        Files.write(file, jad);
        // The offset is taken before the MIDlet starts, so output() covers its start-up.
        int start = output.length();
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--propertiesjad", file.toString(), "unnamed.MainMidlet"});
        return new Phone(start);
    }

    // the menu's page (MainCanvas.g_iCurrentPage)
    int page() throws Exception {
        return (Integer) get("MainCanvas", "g_iCurrentPage");
    }

    boolean ended() {
        // Once the MIDlet ends, the emulator's current MIDlet is no longer this one.
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    // what the emulator printed since this phone started
    String output() {
        return output.substring(outputStart);
    }

    // no exception or error was printed since this phone started
    boolean threwNothing() {
        // A word character must come right before the name, so "NullPointerException" or
        // "OutOfMemoryError" match. A bare "Error", or "Exceptions" going on into a longer word,
        // does not.
        return !Pattern.compile("\\w(Exception|Error)\\b").matcher(output()).find();
    }

    void press(int... keys) throws Exception {
        for (int key : keys) {
            // Each key is released again, and two frames are painted before the next key, so the
            // game has taken it.
            display().keyPressed(key);
            display().keyReleased(key);
            frames(2);
        }
    }

    /**
     * Pressed and not released, for keys that act while held. release must follow.
     */
    void hold(int key) throws Exception {
        display().keyPressed(key);
        frames(2);
    }

    void release(int key) throws Exception {
        display().keyReleased(key);
        frames(2);
    }

    // waits until the screen has been painted count more times
    void frames(int count) throws Exception {
        // Counted from now, so only frames painted after this call count.
        int until = frames + count;
        waitFor(count + " frames", () -> frames >= until);
    }

    void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // An AssertionError, so JUnit reports a failure that names what was awaited.
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    // from the menu: START, the mode select's first mode, the game's instruction page, the loading scene
    void startGame() throws Exception {
        waitFor("the main menu", () -> page() == 2 && fadeDone());
        // Seven UP presses reach option 0, START, as MenuTest.open does.
        press(UP, UP, UP, UP, UP, UP, UP, FIRE);
        waitFor("the mode select", () -> (Integer) get("SnowCanvas", "state") == 1 && gameState() == 1 && fadeDone());
        press(FIRE);
        waitFor("the game's instruction page", () -> gameState() == 2 && fadeDone());
        press(FIRE);
        waitFor("the game", () -> gameState() == 3);
    }

    int gameState() throws Exception {
        return (Integer) get("GameScreen", "state");
    }

    // the fade between pages is over, so the page takes keys
    boolean fadeDone() throws Exception {
        return (Integer) get("MainCanvas", "fadeTick") == 150 && (Integer) get("MainCanvas", "startDelay") == 0;
    }

    Object get(Object owner, String field) throws Exception {
        // A String owner names a game class, whose static field takes a null receiver.
        return field(owner, field).get(owner instanceof String ? null : owner);
    }

    void set(Object owner, String field, Object value) throws Exception {
        field(owner, field).set(owner instanceof String ? null : owner, value);
    }

    // calls a method of an object, or a static one of the named game class
    Object call(Object owner, String method, Object... args) throws Exception {
        // Superclasses are searched too, so inherited private methods are found. The first method
        // that fits wins, in the order reflection lists them.
        for (Class<?> c = type(owner); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && fits(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    Object create(String className, Object... args) throws Exception {
        for (Constructor<?> c : type(className).getDeclaredConstructors()) {
            if (fits(c.getParameterTypes(), args)) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(className);
    }

    private Field field(Object owner, String name) throws Exception {
        for (Class<?> c = type(owner); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    private Class<?> type(Object owner) throws Exception {
        // Loaded through the MIDlet's own loader. The test's loader would give a second copy of
        // the class, with statics the running game never uses.
        return owner instanceof String ? Class.forName("unnamed." + owner, true, game) : owner.getClass();
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            Object a = args[i];
            // A primitive parameter takes only an Integer, Byte or Boolean, never null, so long or
            // short parameters never fit. Any other parameter takes null or an instance.
            boolean fits = p.isPrimitive()
                    ? a != null && (p == int.class && a instanceof Integer || p == byte.class && a instanceof Byte
                            || p == boolean.class && a instanceof Boolean)
                    : a == null || p.isInstance(a);
            if (!fits) {
                return false;
            }
        }
        return true;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static PrintStream tee(PrintStream stream) {
        return new PrintStream(new OutputStream() {
            public void write(int b) {
                stream.write(b);
                output.append((char) b);
            }

            public void write(byte[] b, int off, int len) {
                stream.write(b, off, len);
                // ISO-8859-1 turns each byte into one char, the same as write(int) above.
                output.append(new String(b, off, len, StandardCharsets.ISO_8859_1));
            }
        }, true);
    }
}
