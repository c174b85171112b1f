package asos;

import java.awt.Desktop;
import java.awt.FlowLayout;
import java.net.URI;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A link that can be clicked on to generate an email message in the user's
 * default email application
 */

public class AsosMailer
	extends JPanel
	implements HyperlinkListener {
	private String mailRecipient;
	private String mailSubject;
	private String mailMessage;
	private JEditorPane mailPane;

	/**
	 * Constructor
	 */		
	public AsosMailer() {
		setLayout(new FlowLayout());

		mailPane = new JEditorPane();
		mailPane.addHyperlinkListener(this);
		mailPane.setContentType("text/html");
		mailPane.setVisible(true);
		add(mailPane);
	}

	/**
	 * Set the email address and email message body
	 * 
	 * @param recipient The email address the message will be sent to
	 * @param subject The subject of the email message
	 * @param message The body of the email message
	 */		
	public void setMessage(
		String recipient,
		String subject,
		String message) {
		mailRecipient = recipient;
		mailSubject = subject;
		mailMessage = message;

		// Recipient, subject and message are inserted as given. The message sits inside pre so its
		// line breaks are kept.
		String str =
			new StringBuffer()
				.append("<html><body>\n")
				.append(
					"<b><a href=''>Click here to send email the following message to ")
				.append(mailRecipient)
				.append("</a></b>\n")
				.toString();

		str =
			new StringBuffer()
				.append(str)
				.append("<hr>To: ")
				.append(mailRecipient)
				.append("\n")
				.toString();

		str =
			new StringBuffer()
				.append(str)
				.append("<br>Subj: ")
				.append(mailSubject)
				.append("\n")
				.toString();

		str =
			new StringBuffer()
				.append(str)
				.append("<br>Body: <pre>")
				.append(mailMessage)
				.append("</pre>\n")
				.toString();

		str =
			new StringBuffer()
				.append(str)
				.append(
					"<hr>If the above link does not work, please send an email with the above information to:")
				.toString();

		str =
			new StringBuffer()
				.append(str)
				.append("<br><font color=blue>")
				.append(mailRecipient)
				.append("</font> on your own.")
				.toString();

		str =
			new StringBuffer().append(str).append("<br>Thank you.").toString();

		str =
			new StringBuffer().append(str).append("</body></html>").toString();
		mailPane.setText(str);

		// JEditorPane fires hyperlink events only while not editable, so clicks reach
		// hyperlinkUpdate only after this call.
		mailPane.setEditable(false);
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				// Only acts when os.name contains "indow". Elsewhere a click does nothing and the
				// plain address shown is the fallback. Failures are only printed.
				if ((System.getProperty("os.name").indexOf("indow")) >= 0) {
					// Hand the mailto link to the default mail client without a shell
					URI mailto =
						new URI(
							"mailto",
							(new StringBuffer())
								.append(mailRecipient)
								.append("?subject=")
								.append(mailSubject)
								.append("&body=")
								.append(mailMessage)
								.toString(),
							null);
					Desktop.getDesktop().mail(mailto);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
