/*
 * Shows a 3×3 grid with one button for each of eight compass bearings in 45-degree steps, around a
 * centre label holding the station ID. Each button's action command is its bearing as a
 * three-character string, and every button reports to the controller passed in, which tells them
 * apart by that command. The icon setters replace a button's bearing text with an HTML image taken
 * from a local file, so the button shows a thumbnail but keeps its action command.
 */
package asos;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Buttons to load the displays for each of the eight compass direction views
 * 
 * @see         AsosAppController 
 */

public class AsosImageLoaderPanel
	extends JPanel {
	/**
	 * Each button's bearing matches its action command. The icon setters only change their text.
	 */
	private JButton loadImage360;
	private JButton loadImage045;
	private JButton loadImage090;
	private JButton loadImage135;
	private JButton loadImage180;
	private JButton loadImage225;
	private JButton loadImage270;
	private JButton loadImage315;

	private JLabel stationIDLabel;

	private AsosAppController controller;

	/**
	 * Constructor
	 * 
	 * @param	c The Controller
	 */	
	public AsosImageLoaderPanel(AsosAppController c) {
		super();

		controller = c;

		stationIDLabel = new JLabel();
		setStationLabelText("Station ID");

		// North shows "0/360" but sends the command "360", not "000".
		loadImage360 = new JButton("<HTML><H3>0/360</H3></HTML>");
		loadImage360.setActionCommand("360");
		loadImage360.addActionListener(controller);

		loadImage045 = new JButton("<HTML><H3>045</H3></HTML>");
		loadImage045.setActionCommand("045");
		loadImage045.addActionListener(controller);

		loadImage090 = new JButton("<HTML><H3>090</H3></HTML>");
		loadImage090.setActionCommand("090");
		loadImage090.addActionListener(controller);

		loadImage135 = new JButton("<HTML><H3>135</H3></HTML>");
		loadImage135.setActionCommand("135");
		loadImage135.addActionListener(controller);

		loadImage180 = new JButton("<HTML><H3>180</H3></HTML>");
		loadImage180.setActionCommand("180");
		loadImage180.addActionListener(controller);

		loadImage225 = new JButton("<HTML><H3>225</H3></HTML>");
		loadImage225.setActionCommand("225");
		loadImage225.addActionListener(controller);

		loadImage270 = new JButton("<HTML><H3>270</H3></HTML>");
		loadImage270.setActionCommand("270");
		loadImage270.addActionListener(controller);

		loadImage315 = new JButton("<HTML><H3>315</H3></HTML>");
		loadImage315.setActionCommand("315");
		loadImage315.addActionListener(controller);

		// GridLayout fills cells row by row from the left, so the add order below gives 315, 360
		// and 045 across the top, 270, the label and 090 in the middle, and 225, 180 and 135 at
		// the bottom, with north on top.
		setLayout(new GridLayout(3, 3));

		add(loadImage315);
		add(loadImage360);
		add(loadImage045);
		add(loadImage270);
		add(stationIDLabel);
		add(loadImage090);
		add(loadImage225);
		add(loadImage180);
		add(loadImage135);

		setVisible(true);
	}

	/**
	 * Set the center label with the station ID
	 * 
	 * @param text The WFO/ICAO station ID
	 */	
	public void setStationLabelText(String text) {
		stationIDLabel.setHorizontalAlignment(JLabel.CENTER);

		// The text is placed inside the HTML as given, so any markup characters in it are read as
		// HTML by the label.
		String str =
			(new StringBuffer()).append("<HTML><H2><I>")
				.append(text)
				.append("</I></H2></HTML>")
				.toString();

		stationIDLabel.setText(str);
	}
	
	/**
	 * The path follows "file:", so "/tmp/n.png" gives SRC="file:/tmp/n.png", and the image is
	 * drawn at 125 by 100 pixels. The command stays "360", so a click still reports that bearing.
	 */
	public void setLoadImage360Icon(String path) {
		loadImage360.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}

	/**
	 * This works the same as the 360 setter, for the 045 button.
	 */
	public void setLoadImage045Icon(String path) {
		loadImage045.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}

	public void setLoadImage090Icon(String path) {
		loadImage090.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}

	public void setLoadImage135Icon(String path) {
		loadImage135.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}

	public void setLoadImage180Icon(String path) {
		loadImage180.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}

	public void setLoadImage225Icon(String path) {
		loadImage225.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}

	public void setLoadImage270Icon(String path) {
		loadImage270.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}

	public void setLoadImage315Icon(String path) {
		loadImage315.setText(
			(new StringBuffer())
				.append("<HTML><IMG SRC=\"file:")
				.append(path)
				.append("\" HEIGHT=100 WIDTH=125></HTML>")
				.toString());
	}
}
