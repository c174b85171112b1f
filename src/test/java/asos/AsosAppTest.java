/*
 * Starts the program through its two entry points, AsosApp.main and AsosApplet.main. It finds the
 * window each one opens by its title among the showing frames and checks the same form inside:
 * three tabs in order, the starting status text and a visible send button. Each frame is disposed
 * in finally, so a failed check does not leave a window open for later tests.
 */
package asos;

import static asos.TestSupport.button;
import static asos.TestSupport.find;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class AsosAppTest {

    @Test
    void desktopStartOpensTheForm() {
        AsosApp.main(new String[0]);
        Frame frame = showingFrame("ASOS Documentation Application");
        try {
            assertForm(frame);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void appletMainShowsTheAppletInAWindow() {
        AsosApplet.main(new String[0]);
        Frame frame = showingFrame("ASOS Documentation Applet");
        try {
            // The applet must be placed inside the frame and showing, not just created.
            AsosApplet applet = find(frame, AsosApplet.class).get(0);
            assertTrue(applet.isShowing());
            assertForm(applet);
        } finally {
            frame.dispose();
        }
    }

    private static Frame showingFrame(String title) {
        // Frame.getFrames also returns hidden and disposed frames, hence the isShowing check.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && title.equals(frame.getTitle())) {
                return frame;
            }
        }
        throw new AssertionError("no window " + title);
    }

    private static void assertForm(Container window) {
        AsosAppController controller = find(window, AsosAppController.class).get(0);
        JTabbedPane tabs = find(controller, JTabbedPane.class).get(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        assertEquals(List.of("Station Information", "Exposure Comments", "Load Station Files"), titles);
        assertEquals("Status: ...", TestSupport.status(controller).getText());
        assertEquals("Compress and Send", button(controller, "send").getText());
        assertTrue(button(controller, "send").isShowing());
    }
}
