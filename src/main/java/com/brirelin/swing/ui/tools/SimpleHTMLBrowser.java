/*
 * A Swing component that shows HTML read-only in a scrolling editor pane, loaded either from a URL
 * or from an HTML string. When enabled, a top bar adds a Home button and an address field.
 * Clicking a link loads its target, and leaving the address field loads the typed address. Home
 * returns to the initial URL, or in text mode to the most recently set HTML. Load and parse errors
 * appear in a modal error dialog and leave the current page in place.
 */
package com.brirelin.swing.ui.tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class SimpleHTMLBrowser extends JComponent
      implements
         ActionListener,
         HyperlinkListener,
         FocusListener {

   private JPanel topPanel;
   private JButton homeButton;
   private JTextField urlField;
   private JLabel urlLabel;
   private JEditorPane htmlPane;

   private URL initialURL;
   private String htmContent;
   private JScrollPane scrollPane;
   private boolean useURLTextfield;
   /**
    * Created lazily by getSharedInstance and held per instance, so each browser caches its own
    * companion.
    */
   SimpleHTMLBrowser _sharedInstance;

   public SimpleHTMLBrowser(URL initialURL, boolean useURLTextfield) {
      this.useURLTextfield = useURLTextfield;
      this.initialURL = initialURL;
      // With initialURL set, Home always reloads that URL, so no text needs remembering here.
      this.htmContent = null;
      initLayout();
      setPage(initialURL);
   }

   public SimpleHTMLBrowser(String initialHtmlContent, boolean useURLTextfield) {
      this.useURLTextfield = useURLTextfield;
      this.initialURL = null;
      this.htmContent = initialHtmlContent;
      initLayout();
      setText(htmContent);
   }

   public SimpleHTMLBrowser(boolean useURLTextfield) {
      this("", useURLTextfield);
   }

   public SimpleHTMLBrowser() {
      this("", false);
   }

   /**
    * Creates an empty browser without the address bar on first call and returns the same one
    * afterwards.
    */
   SimpleHTMLBrowser getSharedInstance() {
      if (_sharedInstance == null) {
         _sharedInstance = new SimpleHTMLBrowser();
      }
      return _sharedInstance;
   }

   private void initLayout() {
      setLayout(new BorderLayout());
      topPanel = new JPanel();
      homeButton = new JButton("Home");
      homeButton.addActionListener(this);
      urlLabel = new JLabel("URL:");
      urlField = new JTextField(30);
      // The focus listener is registered even when the field is never shown, since
      // addUrlTextFields may show it later.
      urlField.addFocusListener(this);
      // The address-bar widgets are built in every case but only placed in the panel when enabled,
      // which lets them be removed and added again later.
      if (useURLTextfield) {
         topPanel.add(homeButton);
         topPanel.add(urlField);
         topPanel.add(urlLabel);
      }

      add(topPanel, BorderLayout.NORTH);

      htmlPane = new JEditorPane();
      htmlPane.setEditable(false);
      htmlPane.addHyperlinkListener(this);
      htmlPane.setContentType("text/html");
      scrollPane = new JScrollPane(htmlPane);
      add(scrollPane, BorderLayout.CENTER);
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == homeButton) {
         if (initialURL == null) {
            // htmContent is overwritten by every setText call, so in text mode Home restores the
            // last text set, not necessarily the constructor's.
            setText(htmContent);
         } else {
            setPage(initialURL);
         }
      }
   }

   public void removeUrlTextFields() {
      topPanel.remove(homeButton);
      topPanel.remove(urlField);
      topPanel.remove(urlLabel);
   }

   public void addUrlTextFields() {
      // Re-adding is refused when the browser was built without the address bar.
      if (useURLTextfield) {
         topPanel.add(homeButton);
         topPanel.add(urlField);
         topPanel.add(urlLabel);
      }
   }

   public void hyperlinkUpdate(HyperlinkEvent event) {
      // Only clicks (ACTIVATED) navigate; hover enter and exit events are ignored.
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         setPage(event.getURL());
      }
   }

   /**
    * Parses the address and delegates; if it is malformed, the user is warned and the page stays
    * unchanged.
    */
   public void setPage(String newURLAdress) {
      try {
         URL newAdress = new URL(newURLAdress);
         setPage(newAdress);
      } catch (MalformedURLException ioe) {
         warnUser("Malformed URL: " + newURLAdress + ": \n" + ioe);
      }
   }

   public void setPage(URL newAdress) {
      try {
         htmlPane.setPage(newAdress);
         // The field is updated only after the load succeeds, so a failed load leaves the previous
         // address shown.
         urlField.setText(newAdress.toExternalForm());
      } catch (IOException ioe) {
         warnUser("Can't follow link to " + newAdress.toExternalForm() + ": \n"
               + ioe);
      }
   }
   
   public void setText(String htmlText) {
      // A fresh HTML document keeps the styles and state of the previous page from carrying over.
      htmlPane.setDocument(new HTMLEditorKit().createDefaultDocument());
      htmContent = htmlText;
      // Clearing the stream property makes getPage return null for text content, which focusLost
      // and clone rely on to tell text mode from URL mode.
      htmlPane.getDocument().putProperty("stream", null);
      htmlPane.setText(htmlText);
      // Moving the caret to 0 scrolls the view to the top of the new content.
      htmlPane.setCaretPosition(0);
      
      urlField.setText("");
   }

   public String getText() {
      return htmlPane.getText();
   }

   private void warnUser(String message) {
      JOptionPane.showMessageDialog(this, message, "Error",
            JOptionPane.ERROR_MESSAGE);
   }

   public static void main(String[] args) throws IOException {
      SimpleHTMLBrowser browser = null;
      if (args.length == 0) {
         browser = new SimpleHTMLBrowser(new URL(
               "file:/C:/WINNT/Profiles/someuser/workspace/MyTest/src/docs/test/JavaDoc.html"), false);
      } else {
         // A command-line argument is passed to the String constructor, so it is shown as HTML
         // text rather than loaded as an address.
         browser = new SimpleHTMLBrowser(args[0], false);
      }

      JFrame frame = new JFrame("test");
      frame.getContentPane().setLayout(new BorderLayout());
      frame.getContentPane().add(browser, BorderLayout.CENTER);
      frame.setSize(new Dimension(600, 800));
      frame.show();
   }

   public void focusGained(FocusEvent e) {
   }

   public void focusLost(FocusEvent e) {
      if (e.getSource() == urlField) {
         String url = urlField.getText();
         try {
            new URL(url);
         } catch (MalformedURLException mue) {
            url = "http://" + url;
         }
         // A page is loaded only when the address differs from the current page, so moving focus
         // away without editing does not reload.
         if (htmlPane.getPage() == null
               || htmlPane.getPage().toExternalForm().equals(url) == false) {
            setPage(url);
         }
      }
   }

   public Object clone() {
      // Copies by page if one was loaded, otherwise by the current text; the copy is a new
      // component with the same address-bar setting.
      URL url = htmlPane.getPage();
      String content = htmlPane.getText();
      
      SimpleHTMLBrowser clone = null;
      if (url != null) {
         clone = new SimpleHTMLBrowser(url, this.useURLTextfield); 
      } else {
         clone = new SimpleHTMLBrowser(content, this.useURLTextfield);
      }
      return clone;
   }
}
