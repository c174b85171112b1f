/*
 * Stacks one labelled text-field row per station or contact detail, plus a "Set ID" button
 * (command "wmoid") and a "Set Information" button (command "statinfo"), both reporting to the
 * controller. When notified, the controller can read the current field text through the getters,
 * which return the live text at each call. getAsciiInfo and getEmailInfo build two text reports
 * from those values, and setWMO lets outside code fill the ID field.
 */
package asos;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Input panel for station data
 * 
 * @see         AsosAppController 
 */

public class AsosStationInfoPanel
	extends JPanel {
	
	private AsosAppController controller;
	
	private JTextField stationID;
	private JTextField documentationDate;
	private JTextField wfo;
	private JTextField name;
	private JTextField phone;
	private JTextField email;
	private JTextField location;
	private JTextField latitude;
	private JTextField longitude;
	private JTextField anemometerHeight;

	/**
	 * Initialize the panel for users input
	 */
	public AsosStationInfoPanel(AsosAppController c) {
		super();
		controller = c;
		// Y_AXIS stacks the rows top to bottom. Each row is a right-aligned FlowLayout, so the
		// fields line up along the right edge.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel wmoPnl = new JPanel();
		wmoPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		wmoPnl.add(new JLabel("<HTML><B>WMO ID:</B></HTML>"));
		stationID = new JTextField(17);
		wmoPnl.add(stationID);
		JButton stationIDBtn = new JButton("<HTML>Set ID</HTML>");
		stationIDBtn.setActionCommand("wmoid");
		stationIDBtn.addActionListener(controller);
		wmoPnl.add(stationIDBtn);
		add(wmoPnl);

		JPanel dodPnl = new JPanel();
		dodPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		dodPnl.add(new JLabel("<HTML><B>Date Of Documentation</B></HTML>"));
		// The hint "MM/DD/YYYY" is real field text. If the user leaves it, the getter returns it
		// and getAsciiInfo counts it as filled in; the phone, latitude and longitude hints behave
		// the same way.
		documentationDate = new JTextField("MM/DD/YYYY", 25);
		dodPnl.add(documentationDate);
		add(dodPnl);

		JPanel wfoPnl = new JPanel();
		wfoPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		wfoPnl.add(new JLabel("<HTML><B>WFO: </B></HTML>"));
		wfo = new JTextField(25);
		wfoPnl.add(wfo);
		add(wfoPnl);

		JPanel namePnl = new JPanel();
		namePnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		namePnl.add(new JLabel("<HTML><B>Name: </B></HTML>"));
		name = new JTextField(25);
		namePnl.add(name);
		add(namePnl);

		JPanel phonePnl = new JPanel();
		phonePnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		phonePnl.add(new JLabel("<HTML><B>Phone: </B></HTML>"));
		phone = new JTextField("###-###-####", 25);
		phonePnl.add(phone);
		add(phonePnl);

		JPanel emailPnl = new JPanel();
		emailPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		emailPnl.add(new JLabel("<HTML><B>eMail: </B></HTML>"));
		email = new JTextField(25);
		emailPnl.add(email);
		add(emailPnl);

		JPanel locationPnl = new JPanel();
		locationPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		locationPnl.add(new JLabel("<HTML><B>Location: </B></HTML>"));
		location = new JTextField(25);
		locationPnl.add(location);
		add(locationPnl);

		JPanel latPnl = new JPanel();
		latPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		latPnl.add(new JLabel("<HTML><B>Latitude: </B></HTML>"));
		latitude = new JTextField("Deg.Min.Sec", 25);
		latPnl.add(latitude);
		add(latPnl);

		JPanel longPnl = new JPanel();
		longPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		longPnl.add(new JLabel("<HTML><B>Longitude: </B></HTML>"));
		longitude = new JTextField("Deg.Min.Sec", 25);
		longPnl.add(longitude);
		add(longPnl);

		JPanel anemoPnl = new JPanel();
		anemoPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		anemoPnl.add(
			new JLabel("<HTML><B>Anemometer Height (ft): </B></HTML>"));
		anemometerHeight = new JTextField(25);
		anemoPnl.add(anemometerHeight);
		add(anemoPnl);

		JPanel buttonPnl = new JPanel();
		buttonPnl.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton infoBtn = new JButton("Set Information");
		infoBtn.setActionCommand("statinfo");
		infoBtn.addActionListener(controller);
		buttonPnl.add(infoBtn);
		add(buttonPnl);

		setVisible(true);
	}
	
	public String getStationID(){
		return stationID.getText();
	}
	
	public String getDocumentationDate(){
		return documentationDate.getText();
	}
	
	public String getWfo(){
		return wfo.getText();
	}
	
	public String getName(){
		return name.getText();
	}
	
	public String getPhone(){
		return phone.getText();
	}
	
	public String getEmail() {
		return email.getText();
	}
	
	public String getLoc() {
		return location.getText();
	}	
	
	public String getLat() {
		return latitude.getText();
	}
	
	public String getLon() {
		return longitude.getText();
	}
	
	public String getHght() {
		return anemometerHeight.getText();
	}
	
	/**
	 * Returns null at the first empty field among date, WFO, location, ID, latitude, longitude and
	 * height, in that order. For example, every field filled except height still gives null. Name,
	 * phone and email are neither checked nor included, and a field holding only spaces counts as
	 * filled.
	 */
	public String getAsciiInfo() {
		String output = "";
		if(getDocumentationDate().length() != 0)
			output += "Date of Documentation: "+ getDocumentationDate() + "\n";
		else
			return null;
		if(getWfo().length() != 0)
			output += "WFO: "+ getWfo() + "\n";
		else
			return null;
		if(getLoc().length() != 0)
			output += "ASOS Location: "+ getLoc() + "\n";
		else
			return null;			
		if(getStationID().length() != 0)
			output += "ASOS Station ID: "+ getStationID() + "\n";
		else
			return null;
		if(getLat().length() != 0)
			output += "ASOS Latitude: "+ getLat() + "\n";
		else
			return null;
		if(getLon().length() != 0)
			output += "ASOS Longitude: "+ getLon() + "\n";
		else
			return null;
		if(getHght().length() != 0)
			output += "ASOS Anemometer Height: "+ getHght() + "\n";
		else
			return null;
		return output;
	}
	
	/**
	 * Never returns null. All six values are included even when empty, one tab-indented line each,
	 * after a header line that starts with a space.
	 */
	public String getEmailInfo() {
		String output = " New Station submitted: \n";
		output += "\tWMO Station ID:"+ getStationID() + "\n";
		output += "\tName: "+ getName() + "\n";
		output += "\tPhone: "+ getPhone() + "\n";
		output += "\tEmail: "+ getEmail() + "\n";
		output += "\tWFO: "+ getWfo() + "\n";
		output += "\tDocumentation Date: "+ getDocumentationDate() + "\n";
		return output;
	}

	/**
	 * This replaces whatever is in the ID field, and later calls to getStationID and both reports
	 * use the new value.
	 */
	public void setWMO(String wmoID) {
		stationID.setText(wmoID);
	}
}
