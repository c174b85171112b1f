/*
 * Drives AsosAppController the way a user would and checks what it shows and stores. Most tests
 * build a controller, type a whole form with fill, and press buttons by action command through
 * TestSupport. Modal dialogs are answered by an Answer thread, which must be created before the
 * click and read with result() after it. The file slots are read by reflection: slots 1 and 2 hold
 * the sounds and slots 3 to 10 the pictures in BEARINGS order. Sends go to an FTP server on this
 * machine, started from UploadServerStandIn around the click. readyToSend presses the set buttons
 * and loads a folder, in the order that lets a send go through.
 */
package asos;

import static asos.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ftp.UploadServerStandIn;

class AsosAppControllerTest {

    /**
     * JUnit gives each test a new temporary folder and deletes it afterwards; station folders and
     * the FTP root are made under it.
     */
    @TempDir
    File dir;

    /**
     * Set once before any controller is built, so every send in this class goes to localhost,
     * where the tests start their server.
     */
    @BeforeAll
    static void pointAtTheStandIn() {
        System.setProperty("asos.remoteHost", "localhost");
    }

    @Test
    void setIdUpperCasesTheIdAndShowsIt() {
        AsosAppController controller = new AsosAppController();
        stationFields(controller).get(0).setText("kabc");
        click(controller, "wmoid");

        assertEquals("KABC", stationFields(controller).get(0).getText());
        assertEquals("KABC", status(controller).getText());
        // The first JLabel inside the AsosImageLoaderPanel must mention the new ID.
        JLabel centre = find(find(controller, AsosImageLoaderPanel.class).get(0), JLabel.class).get(0);
        assertTrue(centre.getText().contains("KABC"));
    }

    @Test
    void setInformationWarnsWhileARequiredFieldIsEmpty() throws Exception {
        AsosAppController controller = new AsosAppController();
        fill(controller, "72201");
        // Index 2 of the station fields is the WFO field, in the form order given in TestSupport.
        warnsUntilFilled(controller, "statinfo", stationFields(controller).get(2),
            "all fields in the Station Info Pane", "getting station info");
    }

    @Test
    void setExposureWarnsWhileABearingIsEmpty() throws Exception {
        AsosAppController controller = new AsosAppController();
        fill(controller, "72201");
        // Index 7 of the exposure fields is the last bearing, 315.
        warnsUntilFilled(controller, "expinfo", exposureFields(controller).get(7),
            "Please fill in the exposure comments", "getting exposure info");
    }

    /**
     * Blanks one field and presses the set button, expecting exactly one warning with the given
     * text. It then restores the field, presses again and expects no dialog and the accepted
     * status text.
     */
    private static void warnsUntilFilled(AsosAppController controller, String command, JTextField field,
        String warning, String accepted) throws Exception {
        String text = field.getText();
        field.setText("");
        // The answering thread starts before the click, because the click waits on the event
        // thread until the modal warning is closed.
        Answer<?, String> shown = warnings();
        click(controller, command);
        // result() stops and joins the thread, so the list holds every warning the click showed.
        assertEquals(1, shown.result().size());
        assertTrue(shown.result().get(0).contains(warning));

        field.setText(text);
        shown = warnings();
        click(controller, command);
        // List.of() equals any empty list, so this asserts that no dialog appeared on the second
        // press.
        assertEquals(List.of(), shown.result());
        assertEquals(accepted, status(controller).getText());
    }

    @Test
    void panelsGiveNoTextWhileARequiredFieldIsEmpty() {
        AsosAppController controller = new AsosAppController();
        fill(controller, "72201");
        AsosStationInfoPanel info = find(controller, AsosStationInfoPanel.class).get(0);
        AsosExposurePanel exposure = find(controller, AsosExposurePanel.class).get(0);
        // The text lists the fields in a different order from the form and leaves out name, phone
        // and e-mail even when they are filled.
        assertEquals("Date of Documentation: 12/17/2026\nWFO: OUN\nASOS Location: Airport east field\n"
            + "ASOS Station ID: 72201\nASOS Latitude: 35.23.00\nASOS Longitude: 97.36.00\n"
            + "ASOS Anemometer Height: 33\n", info.getAsciiInfo());
        // Each exposure line is the bearing, a colon, a tab and the text; the first bearing is
        // labelled 0/360.
        assertTrue(exposure.getAsciiInfo().startsWith("0/360:\topen field toward 360\n045:\t"));
        assertTrue(exposure.getAsciiInfo().endsWith("315:\topen field toward 315\n"));

        List<JTextField> station = stationFields(controller);
        // Only one field is blank at a time and it is restored before the next, so each null or
        // non-null result is caused by that single field.
        for (int i = 0; i < station.size(); i++) {
            String text = station.get(i).getText();
            station.get(i).setText("");
            // Name, phone and e-mail (3 to 5) are not required.
            if (i >= 3 && i <= 5) {
                assertNotNull(info.getAsciiInfo(), "field " + i);
            } else {
                assertNull(info.getAsciiInfo(), "field " + i);
            }
            station.get(i).setText(text);
        }
        // Unlike the station pane, every bearing is required: blanking any one of the eight makes
        // the exposure text null.
        for (JTextField bearing : exposureFields(controller)) {
            String text = bearing.getText();
            bearing.setText("");
            assertNull(exposure.getAsciiInfo());
            bearing.setText(text);
        }
    }

    @Test
    void eachBearingButtonLoadsItsPicture() throws Exception {
        File folder = stationFolder(new File(dir, "station"));
        AsosAppController controller = new AsosAppController();
        for (int i = 0; i < BEARINGS.length; i++) {
            File picture = new File(folder, "site" + BEARINGS[i] + ".png");
            Answer<?, Integer> chooser = choose(picture);
            click(controller, BEARINGS[i]);

            assertEquals(List.of(JFileChooser.FILES_ONLY), chooser.result());
            assertEquals(picture, slots(controller)[3 + i]);
            assertTrue(button(controller, BEARINGS[i]).getText().contains(picture.getAbsolutePath()));
        }
    }

    @Test
    void soundButtonsFillTheirSlots() throws Exception {
        File folder = stationFolder(new File(dir, "station"));
        AsosAppController controller = new AsosAppController();
        String[] commands = {"location", "obstacle"};
        // The location button fills sound slot 1 and obstacle fills slot 2; slot 0 is never
        // touched here.
        for (int i = 1; i <= 2; i++) {
            File sound = new File(folder, "site" + i + ".wav");
            Answer<?, Integer> chooser = choose(sound);
            click(controller, commands[i - 1]);
            assertEquals(1, chooser.result().size());
            assertEquals(sound, slots(controller)[i]);
        }
    }

    @Test
    void loadDirectoryFillsEverySlotThenChoosersTakeFilesAgain() throws Exception {
        File folder = stationFolder(new File(dir, "station"));
        AsosAppController controller = new AsosAppController();
        Answer<?, Integer> chooser = choose(folder);
        click(controller, "loaddir");
        assertEquals(List.of(JFileChooser.DIRECTORIES_ONLY), chooser.result());

        File[] slots = slots(controller);
        assertEquals(new File(folder, "site1.wav"), slots[1]);
        assertEquals(new File(folder, "site2.wav"), slots[2]);
        for (int i = 0; i < BEARINGS.length; i++) {
            File picture = new File(folder, "site" + BEARINGS[i] + ".png");
            assertEquals(picture, slots[3 + i]);
            assertTrue(button(controller, BEARINGS[i]).getText().contains(picture.getAbsolutePath()));
        }

        chooser = choose(new File(folder, "site1.wav"));
        click(controller, "location");
        assertEquals(List.of(JFileChooser.FILES_ONLY), chooser.result());
    }

    @Test
    void directoryNamesChooseSlotsByTheFirstRuleThatMatches() throws Exception {
        String[] names = {"n000.png", "x090_1.wav", "a1.wav", "b2.wav", "notes.txt"};
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), new byte[] {1});
        }
        AsosAppController controller = new AsosAppController();
        // A plain file given in place of a folder leaves all eleven slots null.
        controller.getFilesFromDirectory(new File(dir, "notes.txt"));
        assertArrayEquals(new File[11], slots(controller));

        controller.getFilesFromDirectory(dir);
        File[] expected = new File[11];
        expected[1] = new File(dir, "a1.wav");
        expected[2] = new File(dir, "b2.wav");
        expected[3] = new File(dir, "n000.png");
        expected[5] = new File(dir, "x090_1.wav");
        assertArrayEquals(expected, slots(controller));
    }

    @Test
    void compressAndSendUploadsTheZipAndShowsTheNotice() throws Exception {
        File root = new File(dir, "ftp");
        AsosAppController controller = readyToSend(stationFolder(new File(dir, "station")));
        Answer<?, String> warning = warnings();
        FtpServer server = UploadServerStandIn.start(root);
        try {
            click(controller, "send");
        } finally {
            server.stop();
        }
        assertEquals(List.of(), warning.result());

        Map<String, String> entries = new TreeMap<>();
        // The upload lands under the server root in pub/upload, named after the station ID.
        try (ZipFile zip = new ZipFile(new File(root, "pub/upload/72201.zip"))) {
            // Entries go into a TreeMap sorted by name, each entry's bytes read as text.
            for (var entry : zip.stream().toList()) {
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes()));
            }
        }
        // The zip holds a folder named after the ID. The sounds keep their names, while each
        // picture gets the ID put in front, as in 72201site090.png.
        Set<String> names = new TreeSet<>(List.of("72201/", "72201/72201info.txt", "72201/site1.wav",
            "72201/site2.wav"));
        for (String bearing : BEARINGS) {
            names.add("72201/72201site" + bearing + ".png");
        }
        assertEquals(names, entries.keySet());
        // The info file is the station text followed directly by the exposure text.
        assertEquals(find(controller, AsosStationInfoPanel.class).get(0).getAsciiInfo()
            + find(controller, AsosExposurePanel.class).get(0).getAsciiInfo(),
            entries.get("72201/72201info.txt"));

        // After a good send, the form holding the tabs is hidden and the mailer notice is shown in
        // its place.
        assertFalse(find(controller, JTabbedPane.class).get(0).getParent().isVisible());
        assertTrue(find(controller, AsosMailer.class).get(0).isVisible());
        String notice = find(controller, JEditorPane.class).get(0).getText();
        assertTrue(notice.contains("ASOS_Station_72201_Submission"));
        assertTrue(notice.contains("filename is 72201.zip"));
    }

    @Test
    void sendStopsAtTheDialogOfAMissingFieldOrFile() throws Exception {
        File root = new File(dir, "ftp");
        File folder = stationFolder(new File(dir, "station"));
        AsosAppController controller = new AsosAppController();
        fill(controller, "72201");
        click(controller, "wmoid");
        FtpServer server = UploadServerStandIn.start(root);
        try {
            Answer<?, String> warning = warnings();
            click(controller, "send");
            List<String> messages = warning.result();
            // Pressing send with only the ID set shows two dialogs in turn, the station pane
            // warning and then the combined one.
            assertEquals(2, messages.size());
            assertTrue(messages.get(0).contains("all fields in the Station Info Pane"));
            assertTrue(messages.get(1).contains("all fields in the Station and Exposure Panes"));

            click(controller, "statinfo");
            click(controller, "expinfo");
            File sound = new File(folder, "site2.wav");
            byte[] sample = Files.readAllBytes(sound.toPath());
            // The sound is deleted before the folder is loaded, so slot 2 stays empty.
            sound.delete();
            controller.getFilesFromDirectory(folder);
            warning = warnings();
            click(controller, "send");
            assertEquals(1, warning.result().size());
            assertTrue(warning.result().get(0).contains("selected all the various files"));

            // Loaded, then gone before the zip is written.
            Files.write(sound.toPath(), sample);
            controller.getFilesFromDirectory(folder);
            // The picture is deleted after the folder is loaded, so the send itself must find it
            // gone.
            new File(folder, "site090.png").delete();
            warning = warnings();
            click(controller, "send");
            assertEquals(1, warning.result().size());
            assertTrue(warning.result().get(0).contains("selected all the various files"));

            // Emptied after its set button was pressed.
            Files.write(new File(folder, "site090.png").toPath(), sample);
            // The field is blanked after statinfo was pressed, so send checks the fields again
            // rather than trusting the earlier press.
            stationFields(controller).get(2).setText("");
            warning = warnings();
            click(controller, "send");
            assertEquals(1, warning.result().size());
            assertTrue(warning.result().get(0).contains("all fields in the Station and Exposure Panes"));
        } finally {
            server.stop();
        }
        // The upload folder was made by the server's start, so an empty listing shows that no send
        // reached the server.
        assertEquals(0, new File(root, "pub/upload").list().length);
        assertTrue(find(controller, JTabbedPane.class).get(0).getParent().isVisible());
    }

    @Test
    void failedUploadShowsErrorSendingAndKeepsTheForm() throws Exception {
        // No server is started in this test, so the upload cannot connect.
        AsosAppController controller = readyToSend(stationFolder(new File(dir, "station")));
        Answer<?, String> warning = warnings();
        click(controller, "send");

        assertEquals(1, warning.result().size());
        assertTrue(warning.result().get(0).contains("Error sending"));
        assertTrue(find(controller, JTabbedPane.class).get(0).getParent().isVisible());
        assertFalse(find(controller, AsosMailer.class).get(0).isVisible());
    }

    /**
     * Sets the ID, presses both set buttons and loads all ten files, leaving a form that can be
     * sent.
     */
    private static AsosAppController readyToSend(File folder) {
        AsosAppController controller = new AsosAppController();
        fill(controller, "72201");
        click(controller, "wmoid");
        click(controller, "statinfo");
        click(controller, "expinfo");
        controller.getFilesFromDirectory(folder);
        return controller;
    }
}
