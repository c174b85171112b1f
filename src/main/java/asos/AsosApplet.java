package asos;

import java.awt.BorderLayout;

import javax.swing.JApplet;

/**
 * Applet entry that places one AsosAppController in the content pane; main calls init directly,
 * without a browser.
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
    }
}
