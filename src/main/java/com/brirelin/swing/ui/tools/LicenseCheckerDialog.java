/*
 * A modal dialog that shows the installed license (customer, version, product and expiry) from
 * LicenseChecker, or an error text for the last verification code. From it the user can pick a
 * license file, accept its agreement in a nested modal dialog, and save the file's location to
 * BrireLinProperties. refresh rebuilds the whole content pane; it runs from init, after a file is
 * chosen and after the agreement is declined. When closeByError is set, Cancel or closing the
 * window ends the JVM.
 */
package com.brirelin.swing.ui.tools;

import com.alphase.lic.License;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.swing.ui.beans.MouseLinkAdapter;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class LicenseCheckerDialog extends JDialog implements ActionListener{
    /**
     * Owner of the file chooser; refresh also centers the dialog over it.
     */
    private Frame                _frame;
    /**
     * Created lazily by getLicenseAcceptanceDialog and reused on later calls.
     */
    private JDialog              _licenseAcceptanceDialog;

    /**
     * Starts with the value passed in. It becomes 0 after a successful verification, or the
     * negative License value otherwise; refresh turns -1 to -6 into messages.
     */
    private int                  _errorCode;
    /**
     * Set only when a chosen file yields a valid license. saveLicense stores it, and it is cleared
     * when the agreement is declined and no valid license remains.
     */
    private String               _fileLocation;
    private boolean              _closeByError;
    /**
     * Makes saveLicense exit only when the error code is also negative.
     */
    private boolean              _closeIfInvalidLicense;

    /**
     * Decides whether refresh adds the enter-license row and the Save/Cancel buttons.
     */
    private boolean              _allowEnterLicense;

    /**
     * Both radio buttons are created with the acceptance dialog and report to this dialog's
     * actionPerformed.
     */
    private JRadioButton         _noButton;
    private JRadioButton         _yesButton;

    /**
     * Routes the Enter license, Save and Cancel buttons by action command; other commands are
     * ignored.
     */
    class ActionAdapter implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            if (event.getActionCommand().equals("enterLicense")) {
                enterLicense();
            } else if (event.getActionCommand().equals("save")){
                saveLicense();
            }else if (event.getActionCommand().equals("cancel")){
                cancelLicense();
            }
        }
    }

    /**
     * Chains through the five-argument constructor, so entering a license is allowed and
     * closeIfInvalidLicense is false.
     */
    public LicenseCheckerDialog(Frame frame, String title, boolean closeByError,int errorCode) {
        this(frame,title,closeByError,false,errorCode);
    }

    public LicenseCheckerDialog(Frame frame, String title, boolean closeByError, boolean closeIfInvalidLicense, int errorCode, boolean allowEnterLicense) {
        super(frame,title,true);

        this._frame                 = frame;
        this._closeByError          = closeByError;
        this._errorCode             = errorCode;
        // Every field is assigned before init, because refresh reads _allowEnterLicense and
        // _errorCode.
        this._closeIfInvalidLicense = closeIfInvalidLicense;
        this._allowEnterLicense     = allowEnterLicense;

        init();
    }

    public LicenseCheckerDialog(Frame frame, String title, boolean closeByError, boolean closeIfInvalidLicense, int errorCode) {
        this(frame,title,closeByError,closeIfInvalidLicense,errorCode,true);
    }

    private void cancelLicense(){
        setVisible(false);

        // System.exit ends the whole application, not only this dialog.
        if (_closeByError) {
            System.exit(0);
        }
    }

    private void enterLicense(){
        FileDialog fileDialog = new FileDialog(_frame,"Choose License File");
        // FileDialog is modal, so this call blocks until a file is picked or the chooser is
        // cancelled, in which case getFile returns null.
        fileDialog.setVisible(true);

        if(fileDialog.getFile() != null){
            this.verifyLicense(fileDialog.getDirectory()+fileDialog.getFile());

            // Validity is read from the LicenseChecker instance, not from _errorCode. The modal
            // agreement dialog blocks here until Yes or No is chosen.
            if(LicenseChecker.getInstance().hasValidLicense()){
                _fileLocation = fileDialog.getDirectory()+fileDialog.getFile();
                getLicenseAcceptanceDialog().setVisible(true);
            }

            this.refresh();
        }
    }

    private void verifyLicense(String fileName){
        // Only the sign of LicenseVal matters: -5 is kept and shown as the expiry message, while
        // any value of 0 or more becomes 0 and shows no error.
        License lic = LicenseChecker.verifyLicense(fileName);

        if(lic.LicenseVal < 0){
            _errorCode = lic.LicenseVal;
        }
        else{
            _errorCode = 0;
        }
    }

    private void init(){
        License license = null;
        // The first refresh builds and packs the content before the dialog is shown.
        refresh();

        setResizable(false);
        // Both closing and closed events go to cancelLicense, so the window's close button acts
        // like Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                cancelLicense();
            }

            public void windowClosing(WindowEvent e) {
                cancelLicense();
            }
        });
    }

    private void refresh(){

        String colSpec = "100px,450px";
        String rowSpec = "pref,pref,pref,pref,pref,pref,pref,pref";
        // Two columns of 100 and 450 pixels. Column 1 holds the captions and column 2 the values;
        // cell strings read column, row and optionally column span, row span.
        FormLayout    tableLayout  = new FormLayout(colSpec,rowSpec);
        JPanel       panel  = new JPanel(tableLayout);

        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // Clearing the content pane first keeps repeated refresh calls from stacking copies of the
        // form.
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel,BorderLayout.CENTER);

        JButton enterLicense = new JButton(GUIComponentNLS.getInstance().getNLSText("enter_license","Enter license"));
        enterLicense.setActionCommand("enterLicense");

        ActionAdapter actionAdapter = new ActionAdapter();
        enterLicense.addActionListener(actionAdapter);

        JButton requestLicense = new JButton(GUIComponentNLS.getInstance().getNLSText("request_license_key","Request license"));
        MouseLinkAdapter adapter = new MouseLinkAdapter(requestLicense);

        adapter.setHTTPURL("mailto:info@licensing.example");
        requestLicense.addMouseListener(adapter);

        // Columns start at zero width and share extra space 60/5/35; the middle column is only a
        // gap.
        String colSpecific = "0:g(0.6),0:g(0.05),0:g(0.35)";
        String rowSpecific = "pref,pref,pref,pref";
        FormLayout actionTableLayout = new FormLayout(colSpecific,rowSpecific);
        JPanel actionPanel = new JPanel(actionTableLayout);
        JPanel buttonPanel = new JPanel(new BorderLayout());

        JButton saveButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_save","Save"));
        saveButton.setActionCommand("save");
        saveButton.addActionListener(actionAdapter);

        JButton cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel","Cancel"));
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(actionAdapter);

        buttonPanel.add(saveButton,BorderLayout.WEST);
        buttonPanel.add(cancelButton,BorderLayout.EAST);

        // The header spans both columns of row 1.
        panel.add(new HeaderPanel(null,"",0,2,0,
                                  Color.YELLOW,Color.BLACK,UIManager.getColor("Label.background"),
                                  0,FontTools.getFont("Verdana",14.0f).deriveFont(Font.BOLD),null),"1,1,2,1");
        // Caption rows: 2 customer (bold), 3 version, 4 product, 5 expires; row 6 holds a
        // separator and row 7 the action panel.
        panel.add(new JLabel(" "+GUIComponentNLS.getInstance().getNLSText("license_produkt"," Product:")),"1,4");
        panel.add(new JLabel(" "+GUIComponentNLS.getInstance().getNLSText("license_version"," Version:")),"1,3");
        JLabel customerLabel = new JLabel(" "+GUIComponentNLS.getInstance().getNLSText("license_customer"," Customer:"));
        customerLabel.setFont(FontTools.getBoldFont(11.0f));
        panel.add(customerLabel,"1,2");

        panel.add(new JLabel(" "+GUIComponentNLS.getInstance().getNLSText("license_expires"," Expires:")),"1,5");
        panel.add(new HeaderPanel("",1),"1,6,1,1");
        actionPanel.add(new JLabel("1) "+GUIComponentNLS.getInstance().getNLSText("license_wish_evaluate","if you wish to evaluate/order BrireLin, click here")),"1,1");
        actionPanel.add(requestLicense,"3,1");

        // Without license entry there are no Save/Cancel buttons, so closing the window is the
        // only way out. Otherwise row 4 spans all three columns with those buttons.
        if(_allowEnterLicense) {
          actionPanel.add(new JLabel("2) "+GUIComponentNLS.getInstance().getNLSText("license_received_key_code","if you have received an email with a key-code, press here")),"1,2");
          actionPanel.add(enterLicense,"3,2");

          actionPanel.add(buttonPanel,"1,4,3,1");
        }

        actionPanel.add(new HeaderPanel("",1),"1,3,3,1");

        panel.add(actionPanel,"1,7,2,1");

        JLabel error;
        LicenseChecker.getLicense();
        // Each value is placed in column 2 on the row of its caption.
        if(LicenseChecker.getInstance().hasValidLicense()){
            //product
            panel.add(new JLabel(LicenseChecker.getLicense().Product),"2,4");
            //version
            LicenseChecker.getInstance();
            panel.add(new JLabel(LicenseChecker.getVersion()),"2,3");
            customerLabel = new JLabel(LicenseChecker.getLicense().Customer);
            customerLabel.setFont(FontTools.getBoldFont(11.0f));
            //customer
            panel.add(customerLabel,"2,2");
            //date
            panel.add(new JLabel(LicenseChecker.getLicense().ExDate),"2,5");
            // An empty label fills the button panel's center where the error text would otherwise
            // go.
            buttonPanel.add(new JLabel(""),BorderLayout.CENTER);
        }else{
            //no valid license
            panel.add(new JLabel(" (no License installed)"),"2,2");

            // Only negative codes add an error label. A code outside -1 to -6 leaves errorText
            // null, so the label shows no text.
            if(_errorCode < 0){
                String errorText = null;

                switch(_errorCode){
                    case -6: errorText = "-6 Invalid License.";           break;
                    case -5: errorText = "-5 License has expired.";       break;
                    case -4: errorText = "-4 Customer line is issing.";   break;
                    case -3: errorText = "-3 Product line is missing.";   break;
                    case -2: errorText = "-2 Can't find license file.";   break;
                    case -1: errorText = "-1 Missing file specification."; break;
                }

                error = new JLabel(errorText);
                error.setForeground(Color.red);
                buttonPanel.add(error,BorderLayout.CENTER);
            }
        }

        // The dialog is repacked to the rebuilt content and centered over the frame again.
        panel.updateUI();

        pack();
        setLocationRelativeTo(_frame);
    }

    private void saveLicense(){
        // The dialog is hidden before the outcome is handled.
        this.setVisible(false);

        if(LicenseChecker.getInstance().hasValidLicense()){
            BrireLinProperties.getInstance().setLicenseLocaction(_fileLocation);

            try {
              BrireLinProperties.getInstance().save();
            } catch(IOException e) {
              // A failed save is logged and shown to the user; the dialog stays hidden.
              LogRegistry.getInstance().error(this.getClass(),e);
              Dialog.showErrorDialog(this,e.getMessage());
            }
        } else if(_closeByError || _closeIfInvalidLicense && _errorCode < 0) {
          System.exit(0);
        }
    }

    private JDialog getLicenseAcceptanceDialog(){
		if(_licenseAcceptanceDialog == null){
			_licenseAcceptanceDialog = new JDialog(this,"BrireLin License Agreement");
			// The window's close button does nothing, so the user has to answer Yes or No.
			_licenseAcceptanceDialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			_licenseAcceptanceDialog.setModal(true);
			_licenseAcceptanceDialog.setSize(500,500);

			// Center the dialog
		    Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		    // Centers the 500 x 500 dialog on the screen: on a 1920 x 1080 screen it lands at 710,
		    // 290.
		    this._licenseAcceptanceDialog.setLocation((int) (dimension.width - 500) / 2,(int) (dimension.height - 500) / 2);

            _licenseAcceptanceDialog.getContentPane().setLayout(new BorderLayout());

			//Setup the panel that holds the layout
			JPanel acceptancePanel = new JPanel(new BorderLayout());

			JLabel     label     = new JLabel("Do you accept this license agreement?");
			acceptancePanel.add(label,BorderLayout.CENTER);

			//Create the radio button panel.
			ButtonGroup buttonGroup = new ButtonGroup();
			this._yesButton = new JRadioButton(GUIComponentNLS.getInstance().getNLSText("button_yes","Yes"));
			this._noButton  = new JRadioButton(GUIComponentNLS.getInstance().getNLSText("button_no","No"));

			buttonGroup.add(_yesButton);
			buttonGroup.add(_noButton);

			_yesButton.addActionListener(this);
			_noButton.addActionListener(this);


			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));

			buttonPanel.add(_yesButton);
			buttonPanel.add(_noButton);

			acceptancePanel.add(buttonPanel,BorderLayout.SOUTH);

			// The text area is ten rows tall, read-only and word-wrapped. Setting the caret to 0
			// keeps the view at the start of the text.
			JTextArea licenseTextArea = new JTextArea(10,0);
			licenseTextArea.setText(BrireLinProperties.getLicenceText());
			licenseTextArea.setLineWrap(true);
			licenseTextArea.setCaretPosition(0);
			licenseTextArea.setEditable(false);
			licenseTextArea.setWrapStyleWord(true);

			// Agreement text sits on top, the question in the middle and the radio buttons below,
			// all inside one scroll pane.
			acceptancePanel.add(licenseTextArea,BorderLayout.NORTH);

			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setViewportView(acceptancePanel);
			scrollPane.setAutoscrolls(false);

			this._licenseAcceptanceDialog.getContentPane().add(scrollPane,BorderLayout.CENTER);
		} else {
		    _yesButton.setSelected(false);
		    _noButton.setSelected(false);
		}
		return this._licenseAcceptanceDialog;
	}

    public void actionPerformed(ActionEvent e) {
		if(e.getSource() == _yesButton){
		    // Yes only closes the agreement dialog; enterLicense then continues with its own
		    // refresh.
		    getLicenseAcceptanceDialog().setVisible(false);
		}else if(e.getSource() == _noButton){
			// No re-verifies with no file, and drops the chosen path if LicenseChecker then
			// reports no valid license. refresh runs here and again when enterLicense resumes.
			this.verifyLicense(null);
			if(!LicenseChecker.getInstance().hasValidLicense()){
				_fileLocation = null;
			}

			getLicenseAcceptanceDialog().setVisible(false);
			refresh();
		}
    }

}
