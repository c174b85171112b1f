/*
 * Gathers a station's documentation through a tabbed form and sends it as one zip archive. Button
 * clicks from this panel and from the station, exposure, image and sound panels all arrive in
 * actionPerformed as action commands, which fill the eleven-slot files array and set the infoSet
 * and expSet flags. The send command then runs createAsciiFile, createZipArchive and
 * sendZipArchive in that order, stopping at the first failure, and on success swaps the form for
 * the mailer panel with a prefilled notice. createZipArchive needs slot 0, which only
 * createAsciiFile fills, so the steps must run in that order.
 */
package asos;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Serves as the single ActionListener for its own buttons and for the buttons of every sub-panel
 * it constructs.
 */
public class AsosAppController extends JPanel 
    implements ActionListener {

    private JPanel asosDisplayedPanel; 
    private JPanel defaultPanel;
    private AsosImageLoaderPanel imageLoaderPanel;
    private AsosSoundLoaderPanel soundLoaderPanel;
    private AsosStationInfoPanel stationInfoPanel;
    private AsosExposurePanel exposurePanel;
    private AsosMailer mailerPanel;

    /**
     * One chooser serves every file button; the loaddir branch switches it to directories only and
     * then back to files only.
     */
    private JFileChooser chooser;

    /**
     * Upper-cased station identifier set by the wmoid command; it names the text file, the zip's
     * top folder, the image entries and the uploaded file.
     */
    private String wmoID;
    /**
     * Slot 0 holds the generated text file, slots 1 and 2 the location and obstacle files (matched
     * by names containing 1.wav and 2.wav when a directory is loaded), and slots 3 to 10 the
     * images for 360, 045, 090, 135, 180, 225, 270 and 315.
     */
    private File[] files;
    private File textFile;

    /**
     * Set true once the matching panel returns non-null text; nothing here resets them to false.
     */
    private boolean infoSet;
    private boolean expSet;

    private String asciiInfoData;
    private String asciiExpData;
    private File  zipArchive;
    private String emailMessage;

    /**
     * The remote host can be overridden with the asos.remoteHost system property; remoteDir is
     * passed along with it on upload.
     */
    private String remoteHost = System.getProperty("asos.remoteHost", "ftp.ncdc.noaa.gov");
    private String remoteDir = "pub/upload";
    private String managerEmail = "station.manager@mail.example";
    private String asosGroupEmail = "project.group@mail.example";

    private JLabel statusLabel;

    private JButton sendButton;

    /**
     * Builds three tabs plus a status bar and send button inside defaultPanel, then adds the
     * hidden mailer panel beside it; the send command later changes which of the two is visible.
     */
    public AsosAppController() {
        infoSet = false;
        expSet = false;
        // Eleven slots, all null until files are picked, loaded from a directory or created.
        files = new File[11];

        chooser = new JFileChooser();
        
        defaultPanel = new JPanel();
        defaultPanel.setLayout(new BorderLayout());

        // Center Panel put the tabbed panes in the tabbed pane;
        JTabbedPane asosTabPane = new JTabbedPane();

        // Station Info tab pane
        stationInfoPanel = new AsosStationInfoPanel(this);
        asosTabPane.add("Station Information", stationInfoPanel);

        // Exposure info tab pane
        exposurePanel = new AsosExposurePanel(this);
        asosTabPane.add("Exposure Comments", exposurePanel);

        // Station files tabbed pane
        Box fileBox = Box.createVerticalBox();
        // Like the two tab panels above, these loaders receive this controller so their buttons
        // call actionPerformed.
        imageLoaderPanel = new AsosImageLoaderPanel(this);
        fileBox.add(imageLoaderPanel);
        soundLoaderPanel = new AsosSoundLoaderPanel(this);
        fileBox.add(soundLoaderPanel);

        // Directory Button     
        JPanel loadPanel = new JPanel();
        loadPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton loadButton = new JButton("Load Directory");
        // The loaddir command picks a whole directory and assigns slots by file name.
        loadButton.setActionCommand("loaddir");
        loadButton.addActionListener(this);
        loadPanel.add(loadButton);
        loadPanel.setVisible(true);
        fileBox.add(loadPanel);

        asosTabPane.add("Load Station Files", fileBox);
        defaultPanel.add(asosTabPane,BorderLayout.CENTER);

        // South panel show result text and compress button
        Box resultBox = Box.createHorizontalBox();
        // Each step of a command rewrites this label, so after a failed send it shows which step
        // was reached.
        statusLabel = new JLabel("Status: ...");
        resultBox.add(statusLabel);
        resultBox.add(Box.createHorizontalGlue());
        sendButton = new JButton("Compress and Send");
        sendButton.setActionCommand("send");
        sendButton.addActionListener(this);
        resultBox.add(sendButton);
        defaultPanel.add(resultBox, BorderLayout.SOUTH);
        defaultPanel.setVisible(true);
        add(defaultPanel);

        // Add the report sending panel
        mailerPanel = new AsosMailer();
        mailerPanel.setMessage("test.user@mail.example", 
            "test", "this is a test message\ntest\ntest");
        // Stays hidden until a send succeeds, at which point defaultPanel is hidden instead.
        mailerPanel.setVisible(false);
        add(mailerPanel);
    }

    /**
     * Dispatches on the action command, compared case-insensitively, so each button's command
     * string must match one branch here; an unmatched command only changes the status label.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        // Echoes the command first; most branches then overwrite it with a more specific status.
        statusLabel.setText(command);

        // Handle pressing asos panel buttons
        if(command.equalsIgnoreCase("wmoid")) {
            // Reads the ID, upper-cases it and writes it back to the station panel so later names
            // use that form; for example abc1 becomes ABC1.
            wmoID = stationInfoPanel.getStationID().toUpperCase();
            stationInfoPanel.setWMO(wmoID);
            statusLabel.setText(stationInfoPanel.getStationID());
            imageLoaderPanel.setStationLabelText(stationInfoPanel.getStationID());
        } else if(command.equalsIgnoreCase("statinfo")) {
            statusLabel.setText("getting station info");
            // A null result means some station field is empty; infoSet then keeps its previous
            // value and a warning is shown.
            asciiInfoData = stationInfoPanel.getAsciiInfo();
            if(asciiInfoData == null) {
                JOptionPane.showMessageDialog(this, 
                 "<HTML><FONT color=\"RED\">Please check that all fields in the Station Info Pane are filled</FONT></HTML>", 
                  "Error", JOptionPane.WARNING_MESSAGE);
            } else {
                infoSet = true;
            }
        } else if(command.equalsIgnoreCase("expinfo")) {
            statusLabel.setText("getting exposure info");
            asciiExpData = exposurePanel.getAsciiInfo();
            if(asciiExpData == null) {
                // The OK or Cancel choice is not read; either answer leaves expSet unchanged.
                JOptionPane.showConfirmDialog(this, 
                    "<HTML><FONT color=\"RED\">Please fill in the exposure comments</FONT></HTML>", 
                    "Warning", JOptionPane.OK_CANCEL_OPTION);
            } else {
                expSet = true;
            }
        } else if(command.equalsIgnoreCase("loaddir")) {
            // change the mode of the file chooser so as only directories
            // are selectable
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // Only APPROVE_OPTION loads anything; cancelling leaves every slot as it was.
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                getFilesFromDirectory(chooser.getSelectedFile());
            }

            /* set the mode back so that files can be selected again
               in the other dialogs */
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        } else if(command.equalsIgnoreCase("360")) {
            // Each direction command opens the chooser for one image, stores it in its slot and
            // passes its path to the image panel for display; here that is slot 3 for 360.
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[3] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage360Icon(files[3].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("045")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[4] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage045Icon(files[4].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("090")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[5] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage090Icon(files[5].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("135")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[6] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage135Icon(files[6].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("180")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[7] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage180Icon(files[7].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("225")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[8] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage225Icon(files[8].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("270")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[9] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage270Icon(files[9].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("315")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[10] = chooser.getSelectedFile();
                imageLoaderPanel.setLoadImage315Icon(files[10].getAbsolutePath());
            }
        } else if(command.equalsIgnoreCase("location")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                // Location and obstacle files fill slots 1 and 2 and get no preview.
                files[1] = chooser.getSelectedFile();
            }
        } else if(command.equalsIgnoreCase("obstacle")) {
            int retval = chooser.showOpenDialog(this);
            if(retval == JFileChooser.APPROVE_OPTION) {
                statusLabel.setText(chooser.getSelectedFile().getName());
                files[2] = chooser.getSelectedFile();
            }
        } else if(command.equalsIgnoreCase("send")) {
            // Each failing step shows a dialog and returns, so a later step never runs without the
            // earlier step's output.
            statusLabel.setText("creating ascii file");
            if(!createAsciiFile()) {
                JOptionPane.showMessageDialog(this, 
                "<HTML><FONT color=\"RED\">Please check that all fields in the Station and Exposure Panes are filled</FONT></HTML>", 
                "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            statusLabel.setText("creating zip file");
            if(!createZipArchive()) {
                JOptionPane.showConfirmDialog(this, 
                 "<HTML><FONT color=\"RED\">Please check that you selected all the various files</FONT></HTML>", 
                 "Error", JOptionPane.OK_CANCEL_OPTION);
                return;
            }
            statusLabel.setText("ftping zip file");
            if(!sendZipArchive()) {
                JOptionPane.showMessageDialog(this, 
                "<HTML><FONT color=\"RED\">Error sending zipped station infor, please try again later</FONT></HTML>", 
                "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // generate email to manager
            statusLabel.setText("generating email to " + managerEmail);
            // With wmoID ABC the subject is ASOS_Station_ABC_Submission and the body names
            // ABC.zip, the name sendZipArchive uses; lines are broken with br tags.
            String subject = "ASOS_Station_" + wmoID + "_Submission";
            String message = "This is a notice that ASOS station " + wmoID + "<br>";
            message += "has been sent to " + remoteHost + "<br>";
            message += "filename is " + wmoID + ".zip" + "<br>";
            message += "Thank you";

            mailerPanel.setMessage(managerEmail, subject, message);

            // Swaps the form for the mailer; nothing in this class switches back.
            defaultPanel.setVisible(false);
            mailerPanel.setVisible(true);
        }
    }

    /**
     * Scans one directory level and assigns each file to a slot by substring tests on its name,
     * checked in a fixed order so the first match wins. For example img_090.jpg goes to slot 5,
     * while cam000_045.jpg goes to slot 3 because 000 is tested before 045. A later file matching
     * the same slot replaces an earlier one, names matching nothing are ignored, and a
     * non-directory argument changes only the status label.
     */
    void getFilesFromDirectory(File directory) {
        String name;
        statusLabel.setText("Loading files from " + directory.getName());
        if(directory.isDirectory()) {
            // Get the files in the selected directory
            File[] listedFiles = directory.listFiles();
            // Assign each file to its slot by the direction or sound number in its name
            for(int i = 0; i < listedFiles.length; i++) {
                name = listedFiles[i].getName();
                // Both 000 and 360 map to slot 3, the same slot the 360 button fills.
                if(name.indexOf("000") != -1 || name.indexOf("360") != -1) {
                    files[3] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage360Icon(
                        files[3].getAbsolutePath());
                } else if(name.indexOf("045") != -1) {
                    files[4] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage045Icon(
                        files[4].getAbsolutePath());
                } else if(name.indexOf("090") != -1) {
                    files[5] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage090Icon(
                        files[5].getAbsolutePath());
                } else if(name.indexOf("135") != -1) {
                    files[6] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage135Icon(
                        files[6].getAbsolutePath());
                } else if(name.indexOf("180") != -1) {
                    files[7] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage180Icon(
                        files[7].getAbsolutePath());
                } else if(name.indexOf("225") != -1) {
                    files[8] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage225Icon(
                        files[8].getAbsolutePath());
                } else if(name.indexOf("270") != -1) {
                    files[9] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage270Icon(
                        files[9].getAbsolutePath());
                } else if(name.indexOf("315") != -1) {
                    files[10] = listedFiles[i]; 
                    imageLoaderPanel.setLoadImage315Icon(
                        files[10].getAbsolutePath());
                } else if(name.indexOf("1.wav") != -1) {
                    files[1] = listedFiles[i]; 
                } else if(name.indexOf("2.wav") != -1) {
                    files[2] = listedFiles[i]; 
                }
            }
        }    
    } 
    /* function creates an ASCII file that contains the 
   		station information as well as the exposure comments.  
   		this is then added to an archive that is sent off */
    boolean createAsciiFile(){
        // Writes the station text, then the exposure text, each read again from its panel, into
        // wmoID plus info.txt in the working directory. Returns false with a warning if either
        // flag is unset, and false on any exception.
        try {
            textFile = new File(wmoID + "info.txt");
            // Removed when the JVM exits; it only has to last until the zip is built.
            textFile.deleteOnExit();
            BufferedWriter out = new BufferedWriter(new FileWriter(textFile));         
    		// add station information
            if(infoSet) {
                out.write(stationInfoPanel.getAsciiInfo());
                out.flush();
            } else {
                JOptionPane.showMessageDialog(this, 
                    "<HTML><FONT color=\"RED\">Please check that all fields in the Station Info Pane are filled</FONT></HTML>", 
                     "Error", JOptionPane.WARNING_MESSAGE);
                out.close();
                return false;
            }
            if(expSet) {
                out.write(exposurePanel.getAsciiInfo());
                // Closing flushes the exposure text, so the file is complete only after this.
                out.close();
            } else {
                JOptionPane.showMessageDialog(this, 
                    "<HTML><FONT color=\"RED\">Please fill in the exposure comments</FONT></HTML>", 
                    "Warning", JOptionPane.WARNING_MESSAGE);
                out.close();
                return false;
            }
            // Slot 0 is filled only after both parts are written, which is what lets
            // createZipArchive pass its null check.
            files[0] = textFile;
        } catch(Exception e) { e.printStackTrace(); return false; }
        return true;
    }
    /* function adds all loaded files to a zip archive */
    boolean createZipArchive() {
        // Builds nothing unless all eleven slots are filled; this returns false without a dialog,
        // leaving the message to the caller.
        for(int i = 0; i < files.length; i++) {
            if(files[i] == null) {
                return false;
            }
   	
        }
   	
        try {
            int i;
            // createTempFile rejects a prefix shorter than three characters with
            // IllegalArgumentException, which the catch turns into false; the temp name gets extra
            // characters, but the upload name is wmoID.zip.
            zipArchive = File.createTempFile(wmoID, ".zip");
            ZipOutputStream arc = new ZipOutputStream( 
                new FileOutputStream(zipArchive) );
            ZipEntry entry;
            FileInputStream fis;
            byte[] data = new byte[1000];
            int n = 0;
            // A directory entry named after the station comes first, so every file sits inside one
            // folder.
            arc.putNextEntry(new ZipEntry(wmoID + "/"));
            for(i = 0; i < files.length; i++) {
                statusLabel.setText(i + " Adding " + 
                    files[i].getName() + " to " + wmoID + "/" + files[i].getName());
                fis = new FileInputStream(files[i]);
                // Slots 0 to 2 keep their names while image slots get the station ID prefixed;
                // with wmoID ABC, slot 4 file 045.jpg becomes ABC/ABC045.jpg and slot 1 file
                // loc.wav becomes ABC/loc.wav.
                if(i < 3) {
                    entry = new ZipEntry(wmoID + "/" + files[i].getName());
                } else {
                    entry = new ZipEntry(wmoID + "/" + wmoID + files[i].getName());
                }
                arc.putNextEntry(entry);
                // Copies in 1000-byte chunks; read returns -1 at end of file, which ends the loop.
                while((n = fis.read(data)) > 0) {
                    arc.write(data, 0, n);
                }
                fis.close();
                arc.flush();
                arc.closeEntry();
            }
            arc.flush();
            // Closing writes the zip's central directory, without which the archive cannot be
            // read.
            arc.close();
        } catch (Exception e) { e.printStackTrace(); return false; }
        return true;
    }
    /* function creates ftp object and sends the zip archive to
     remote host */
    boolean sendZipArchive(){
   	
        // Logs on as anonymous with the station panel's email as password, then calls put with the
        // name wmoID.zip, remoteDir and the temp zip; any exception from AsosFTPSession yields
        // false.
        String username = "anonymous";
        String password = stationInfoPanel.getEmail();
        String filename = wmoID+".zip";
   	
        try {
            AsosFTPSession session = new AsosFTPSession(remoteHost, 
                username, password);
            session.logon();
            session.put(filename, remoteDir, zipArchive);
            session.close();
        } catch(Exception e) { e.printStackTrace(); return false; }

        return true;
    }
}
