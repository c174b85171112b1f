/*
 * Collects one free-text exposure comment for each of eight directions labelled 000/360 through
 * 315 and turns them into a tab-separated text block. Its button sends the expinfo command to the
 * controller, which calls getAsciiInfo and sets its exposure flag only when that returns text; the
 * controller calls it again when writing the text file.
 */
package asos;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AsosExposurePanel extends JPanel {

    /**
     * Used only to register the controller as the button's listener.
     */
    private AsosAppController controller;

    private JTextField exposure360;
    private JTextField exposure045;
    private JTextField exposure090;
    private JTextField exposure135;
    private JTextField exposure180;
    private JTextField exposure225;
    private JTextField exposure270;
    private JTextField exposure315;

    /**
     * Each row is a right-aligned flow panel with a bold label and a 35-column field, stacked
     * vertically in direction order, with the button row last.
     */
    public AsosExposurePanel(AsosAppController controller) {
        this.controller = controller;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel textLabelPanel360 = new JPanel();
        textLabelPanel360.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel360.add(
            new JLabel("<HTML><B>000/360:</B></HTML>", JLabel.LEFT));
        exposure360 = new JTextField(35);
        textLabelPanel360.add(exposure360);
        add(textLabelPanel360);

        JPanel textLabelPanel45 = new JPanel();
        textLabelPanel45.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel45.add(new JLabel("<HTML><B>045:</B></HTML>"));
        exposure045 = new JTextField(35);
        textLabelPanel45.add(exposure045);
        add(textLabelPanel45);

        JPanel textLabelPanel90 = new JPanel();
        textLabelPanel90.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel90.add(new JLabel("<HTML><B>090:</B></HTML>"));
        exposure090 = new JTextField(35);
        textLabelPanel90.add(exposure090);
        add(textLabelPanel90);

        JPanel textLabelPanel135 = new JPanel();
        textLabelPanel135.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel135.add(new JLabel("<HTML><B>135:</B></HTML>"));
        exposure135 = new JTextField(35);
        textLabelPanel135.add(exposure135);
        add(textLabelPanel135);

        JPanel textLabelPanel180 = new JPanel();
        textLabelPanel180.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel180.add(new JLabel("<HTML><B>180:</B></HTML>"));
        exposure180 = new JTextField(35);
        textLabelPanel180.add(exposure180);
        add(textLabelPanel180);

        JPanel textLabelPanel225 = new JPanel();
        textLabelPanel225.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel225.add(new JLabel("<HTML><B>225:</B></HTML>"));
        exposure225 = new JTextField(35);
        textLabelPanel225.add(exposure225);
        add(textLabelPanel225);

        JPanel textLabelPanel270 = new JPanel();
        textLabelPanel270.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel270.add(new JLabel("<HTML><B>270:</B></HTML>"));
        exposure270 = new JTextField(35);
        textLabelPanel270.add(exposure270);
        add(textLabelPanel270);

        JPanel textLabelPanel315 = new JPanel();
        textLabelPanel315.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textLabelPanel315.add(new JLabel("<HTML><B>315:</B></HTML>"));
        exposure315 = new JTextField(35);
        textLabelPanel315.add(exposure315);
        add(textLabelPanel315);

        // Add the take exposure info button
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton infoButton = new JButton("Set Exposure Infomation");
        infoButton.setActionCommand("expinfo");
        // The click is handled by the controller; this panel only supplies the command string,
        // which must match the controller's expinfo branch.
        infoButton.addActionListener(this.controller);
        buttonPanel.add(infoButton);
        add(buttonPanel);

        setVisible(true);
    }
    // Accessor Functions
    public String getExposure360() {
        // Getters return the raw field text untrimmed, so a field holding only spaces counts as
        // filled.
        return exposure360.getText();
    }
    public String getExposure045() {
        return exposure045.getText();
    }
    public String getExposure090() {
        return exposure090.getText();
    }
    public String getExposure135() {
        return exposure135.getText();
    }
    public String getExposure180() {
        return exposure180.getText();
    }
    public String getExposure225() {
        return exposure225.getText();
    }
    public String getExposure270() {
        return exposure270.getText();
    }
    public String getExposure315() {
        return exposure315.getText();
    }
    //Ascii Information Function
    public String getAsciiInfo() {
        // Builds one line per direction in order, each a label, a tab, the text and a newline, and
        // returns null as soon as any field is empty, so a partial block is never returned. For
        // example, with every field set and 045 holding trees, the second line is 045:, a tab,
        // then trees.
        String text = "";
        /* If any of the text box fields are empty then
        return null otherwise pack and return text */
        if(getExposure360().length() != 0) {
            // The first label is written as 0/360, not the 000/360 shown on screen.
            text += "0/360:\t" + getExposure360() + "\n";
        } else {
            return null;
        }
        if(getExposure045().length() != 0) {
            text += "045:\t" + getExposure045() + "\n";
        } else {
            return null;
        }
        if(getExposure090().length() != 0) {
            text += "090:\t" + getExposure090() + "\n";
        } else {
            return null;
        }
        if(getExposure135().length() != 0) {
            text += "135:\t" + getExposure135() + "\n";
        } else {
            return null;
        }
        if(getExposure180().length() != 0) {
            text += "180:\t" + getExposure180() + "\n";
        } else {
            return null;
        }
        if(getExposure225().length() != 0) {
            text += "225:\t" + getExposure225() + "\n";
        } else {
            return null;
        }
        if(getExposure270().length() != 0) {
            text += "270:\t" + getExposure270() + "\n";
        } else {
            return null;
        }
        if(getExposure315().length() != 0) {
            text += "315:\t" + getExposure315() + "\n";
        } else {
            return null;
        }

        // Eight lines, each ending in a newline, which the controller writes right after the
        // station text.
        return text;
    }
}
