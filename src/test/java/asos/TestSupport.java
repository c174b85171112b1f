package asos;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Walks the program's components, presses its buttons, answers its modal dialogs from another
 * thread and builds a station folder for the tests.
 */
final class TestSupport {

    /** The bearings in slot order 3 to 10, which are also the image buttons' action commands. */
    static final String[] BEARINGS = {"360", "045", "090", "135", "180", "225", "270", "315"};

    static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    static JButton button(Container root, String command) {
        for (JButton button : find(root, JButton.class)) {
            if (command.equals(button.getActionCommand())) {
                return button;
            }
        }
        throw new AssertionError("no button " + command);
    }

    /**
     * Presses the button on the event thread, as a user's click does. A modal dialog it opens is
     * then shown from there, so an Answer's reply runs only once the dialog's own event loop has
     * started; shown from another thread, a reply that closes the dialog before that loop starts
     * leaves the click waiting forever.
     */
    static void click(Container root, String command) {
        JButton button = button(root, command);
        try {
            SwingUtilities.invokeAndWait(() -> button.doClick(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JLabel status(AsosAppController controller) {
        return (JLabel) button(controller, "send").getParent().getComponent(0);
    }

    /** Station fields in form order: ID, date, WFO, name, phone, e-mail, location, lat, lon, height. */
    static List<JTextField> stationFields(AsosAppController controller) {
        return find(find(controller, AsosStationInfoPanel.class).get(0), JTextField.class);
    }

    /** Exposure fields in bearing order 360 to 315. */
    static List<JTextField> exposureFields(AsosAppController controller) {
        return find(find(controller, AsosExposurePanel.class).get(0), JTextField.class);
    }

    static File[] slots(AsosAppController controller) throws Exception {
        Field files = AsosAppController.class.getDeclaredField("files");
        files.setAccessible(true);
        return (File[]) files.get(controller);
    }

    /** Types a whole form, station and exposure, without pressing its buttons. */
    static void fill(AsosAppController controller, String id) {
        String[] station = {id, "12/17/2026", "OUN", "Pat Observer", "405-555-0100",
            "observer@mail.example", "Airport east field", "35.23.00", "97.36.00", "33"};
        List<JTextField> fields = stationFields(controller);
        for (int i = 0; i < station.length; i++) {
            fields.get(i).setText(station[i]);
        }
        List<JTextField> exposure = exposureFields(controller);
        for (int i = 0; i < BEARINGS.length; i++) {
            exposure.get(i).setText("open field toward " + BEARINGS[i]);
        }
    }

    /** A folder of eight pictures named site360.png to site315.png and the sounds site1.wav, site2.wav. */
    static File stationFolder(File folder) throws IOException {
        folder.mkdirs();
        for (String bearing : BEARINGS) {
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png",
                new File(folder, "site" + bearing + ".png"));
        }
        Files.write(new File(folder, "site1.wav").toPath(), new byte[] {'R', 'I', 'F', 'F', 1});
        Files.write(new File(folder, "site2.wav").toPath(), new byte[] {'R', 'I', 'F', 'F', 2});
        return folder;
    }

    /** Closes every warning that shows until result() and keeps the messages. */
    static Answer<JOptionPane, String> warnings() {
        return new Answer<>(JOptionPane.class, pane -> {
            pane.setValue(JOptionPane.OK_OPTION);
            return (String) pane.getMessage();
        });
    }

    /** Approves the file in the next file chooser and keeps the mode it opened in. */
    static Answer<JFileChooser, Integer> choose(File file) {
        return new Answer<>(JFileChooser.class, chooser -> {
            int mode = chooser.getFileSelectionMode();
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return mode;
        });
    }

    /**
     * Answers, from its own thread and on the event thread, each modal dialog that shows a
     * component of the given type, until result() is called after the click that opened them.
     */
    static final class Answer<T, R> extends Thread {
        private final Class<T> type;
        private final Function<T, R> reply;
        private final List<R> replies = new CopyOnWriteArrayList<>();
        private final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        private volatile boolean stop;

        Answer(Class<T> type, Function<T, R> reply) {
            this.type = type;
            this.reply = reply;
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                while (!stop) {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof Dialog && window.isShowing() && answered.add(window)) {
                            for (T found : find(window, type)) {
                                SwingUtilities.invokeAndWait(() -> replies.add(reply.apply(found)));
                                break;
                            }
                        }
                    }
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        List<R> result() throws InterruptedException {
            stop = true;
            join();
            return replies;
        }
    }
}
