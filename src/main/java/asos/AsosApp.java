/*
 * Opens a fixed-size window whose content pane holds one AsosAppController, which carries all the
 * application's behaviour.
 */
package asos;

import java.awt.FlowLayout;

import javax.swing.JFrame;

public class AsosApp extends JFrame
{
    private AsosAppController asosController;

    /**
     * The no-argument constructor adds nothing and shows nothing; only the titled one builds the
     * window.
     */
    public AsosApp() 
    {
    }
    public AsosApp(String title) 
    {
        super(title);

        setBounds(50, 100, 500, 600);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new FlowLayout());

        // Add the controller panel
        asosController = new AsosAppController();
        getContentPane().add(asosController);

        setVisible(true);
    }
     
    public static void main(String args[]) 
    {
        new AsosApp("ASOS Documentation Application");
    }
}
