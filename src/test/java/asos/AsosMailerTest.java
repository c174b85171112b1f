/*
 * Checks the notice AsosMailer shows after a send. setMessage fills a pane that cannot be edited
 * with a link line, the address, subject and body, and a note telling the user to send the message
 * themselves. Activating the link with no URL must leave the shown text naming the address.
 */
package asos;

import static asos.TestSupport.find;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

class AsosMailerTest {

    @Test
    void noticeShowsTheLinkAndTheMessageToSendByHand() throws Exception {
        AsosMailer mailer = new AsosMailer();
        mailer.setMessage("station.manager@mail.example", "ASOS_Station_72201_Submission",
            "filename is 72201.zip");
        JEditorPane pane = find(mailer, JEditorPane.class).get(0);
        // Reads the document's own text, so the checks below see only the visible words.
        String text = pane.getDocument().getText(0, pane.getDocument().getLength());

        // Hyperlinks fire only in a pane that is not editable.
        assertFalse(pane.isEditable());
        assertTrue(text.contains("Click here to send email"));
        assertTrue(text.contains("To: station.manager@mail.example"));
        assertTrue(text.contains("Subj: ASOS_Station_72201_Submission"));
        assertTrue(text.contains("filename is 72201.zip"));
        assertTrue(text.contains("on your own"));
        // Off Windows a click hands nothing on and the shown text stays the fallback.
        mailer.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null));
        assertTrue(pane.getText().contains("station.manager@mail.example"));
    }
}
