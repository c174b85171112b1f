/*
 * Shows two buttons side by side with the action commands "location" and "obstacle". Both send
 * their events to the controller passed in, which tells them apart by the command.
 */
package asos;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Buttons to load the user's sound files
 * 
 * @see         AsosAppController 
 */

public class AsosSoundLoaderPanel
	extends JPanel {
	private JButton loadLocationWavFile;
	private JButton loadObstacleWavFile;

	private AsosAppController controller;

	/**
	 * Initialize the panel for users input
	 */	
	public AsosSoundLoaderPanel(AsosAppController c) {
		super();

		controller = c;

		// X_AXIS places the buttons in the order they are added, left to right.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		loadLocationWavFile =
			new JButton("<HTML><H4>Location Sound File</H4></HTML>");
		loadLocationWavFile.setActionCommand("location");
		loadLocationWavFile.addActionListener(controller);
		add(loadLocationWavFile);

		loadObstacleWavFile =
			new JButton("<HTML><H4>Obstacles Sound File</H4></HTML>");
		loadObstacleWavFile.setActionCommand("obstacle");
		loadObstacleWavFile.addActionListener(controller);
		add(loadObstacleWavFile);

		setVisible(true);
	}

}
