package asos;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Applet entry that places one AsosAppController in the content pane; main calls init directly,
 * without a browser, and shows the applet in a window of its own.
 */
public class AsosApplet extends JApplet {
    private static AsosApplet asosApplet;
    private static AsosAppController asosController;

    public void init() {
        // Add the controller panel
        asosController = new AsosAppController();
        getContentPane().add(asosController, BorderLayout.CENTER);
        setVisible(true);
    }
     
    public static void main(String args[]) {
        asosApplet = new AsosApplet();
        asosApplet.init();

        JFrame frame = new JFrame("ASOS Documentation Applet");
        frame.setBounds(50, 100, 500, 600);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(asosApplet);
        frame.setVisible(true);
    }
}
