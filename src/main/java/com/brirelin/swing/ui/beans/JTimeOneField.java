/*
 * Wraps one JFormattedTextField in a panel as a time input. The input mask comes from the model
 * style's time format, and the field has no mask when formatting is off or the format is unknown.
 * Listener, colour and enable calls are forwarded to the inner field. Focus handling switches the
 * field between PERSIST and COMMIT_OR_REVERT and reports each permanent focus loss as a "time"
 * property change. getTime reads the text, fills blanks with zeros, pads to hh:mm:ss, and returns
 * null for a blank mask.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.text.MaskFormatter;

public class JTimeOneField
	extends JPanel
	implements FocusListener
{

	//~ Instance fields --------------------------------------------------------

	private final String EMPTY_HH_TIME = "  ";
	/**
	 * These are the blank texts of the hh:mm and hh:mm:ss masks. Together with the hh blank, they
	 * let the code detect a field where nothing has been typed.
	 */
	private final String EMPTY_HH_MM_TIME = "  :  ";
	private final String EMPTY_HH_MM_SS_TIME = "  :  :  ";

	/**
	 * getFormattedTime uses this to pad missing minutes and seconds. Nothing shown here changes
	 * the value.
	 */
	private String _minutes = "00";

	private String _seconds = "00";

	private JFormattedTextField _formattedTextField;

	private Type _model;
	private boolean _useFormatter;

	//~ Constructors -----------------------------------------------------------

	public JTimeOneField(boolean useErrorSound, Type model, boolean useFormatter)
	{
		super();
		_model = model;
		_useFormatter = useFormatter;
		// Swing can call the overrides below before this builds the field, for example
		// setBackground from the JPanel constructor, so the overrides check for null.
		initView();
	}

	//~ Methods ----------------------------------------------------------------

	protected void initView()
	{
		setLayout(new BorderLayout());
		add(getPanelTime());
	}

	/**
		 * registriert einen <b>FocusListener </b>
		 *@param focusListener ein registrierter  <b> FocusListener </b> 
		 */
	@Override
	public void addFocusListener(FocusListener focusListener)
	{
		// Listeners are attached to the inner field rather than the panel, so they receive the
		// field's own focus and key events.
		if (_formattedTextField != null)
			_formattedTextField.addFocusListener(focusListener);
	}

	/**
		 * registriert einen <b>KeyListener </b>
		 *@param keyListener ein registrierter  <b> KeyListener </b> 
		 */
	@Override
	public void addKeyListener(KeyListener keyListener)
	{
		if (_formattedTextField != null)
			_formattedTextField.addKeyListener(keyListener);
	}

	/**
	  * Entfernt einen <b>FocusListener </b> wieder von der Komponente.
	  *@param focusListener der vorher registrierte <b> FocusListener </b>  
	  */
	@Override
	public void removeFocusListener(FocusListener focusListener)
	{
		if (_formattedTextField != null)
			_formattedTextField.removeFocusListener(focusListener);
	}

	/**
		* Entfernt einen <b>KeyListener </b> wieder von der Komponente.
		*@param keyListener der vorher registrierte <b> KeyListener </b>  
		*/
	@Override
	public void removeKeyListener(KeyListener keyListener)
	{
		if (_formattedTextField != null)
			_formattedTextField.removeKeyListener(keyListener);
	}

	private JPanel getPanelTime()
	{
		final JPanel panelTime = new JPanel();
		panelTime.setLayout(new BorderLayout());

		if (_useFormatter)
		{
			MaskFormatter formatter = null;

			// An empty format leaves formatter null, which gives an unmasked field.
			final String timeFormat = _model.getStyle().getTimeFormat();

			if (timeFormat.length() > 0)
			{
				try
				{
					if (timeFormat.equals("hh:mm:ss'Z'"))
					{
						// The '*' slot takes one extra character after the seconds, and every slot
						// accepts only digits, plus and minus, as in 12:30:00+01:00.
						formatter = new MaskFormatter("##:##:##*##:##");
						formatter.setValidCharacters("0123456789+-");
					} else
						if (timeFormat.equals("hh:mm:ss"))
						{
							formatter = new MaskFormatter("##:##:##");
						} else
							if (timeFormat.equals("hh:mm"))
							{
								formatter = new MaskFormatter("##:##");
							} else
								if (timeFormat.equals("hh"))
								{
									formatter = new MaskFormatter("##");
								} else
								{
									if (LogRegistry.getInstance().logInfos())
									{
										LogRegistry.getInstance().info(
											getClass(),
											"not valid timeFormat");
									}
								}
				} catch (Exception e)
				{
					// If a mask fails to build, the error is only logged, formatter stays null and
					// the field has no mask.
					if (LogRegistry.getInstance().logInfos())
					{
						LogRegistry.getInstance().info(getClass(), e.getMessage());
					}
				}

				if (formatter != null)
				{
					// The mask rejects keystrokes that do not fit, types over placeholders, and
					// commits after each matching edit.
					formatter.setAllowsInvalid(false);
					formatter.setOverwriteMode(true);
					formatter.setCommitsOnValidEdit(true);
				}
			}
			if (formatter != null)
			{
				_formattedTextField = new JFormattedTextField(formatter);
			} else
			{
				_formattedTextField = new JFormattedTextField();
			}
		} else
		{
			_formattedTextField = new JFormattedTextField();
		}

		_formattedTextField.addFocusListener(this);
		// The field starts in PERSIST, and focusGained switches it to COMMIT_OR_REVERT.
		_formattedTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);
		panelTime.add(_formattedTextField, BorderLayout.CENTER);

		return panelTime;
	}

	public JFormattedTextField getTimeField()
	{
		return _formattedTextField;
	}

	private String getFormattedTime()
	{
		String time = "";

		// The text is read before commitEdit, so the method returns this text and not the
		// committed value.
		time = _formattedTextField.getText();

		if (time.equals(EMPTY_HH_TIME)
			|| time.equals(EMPTY_HH_MM_TIME)
			|| time.equals(EMPTY_HH_MM_SS_TIME))
		{
		} else
		{
			try
			{
				// With blanks left in the mask this throws, for example on "09:3 " in an hh:mm
				// field, which then becomes "09:30".
				_formattedTextField.commitEdit();
			} catch (ParseException ex)
			{
				// unvollstaendige Eingabe: Leerstellen mit Nullen auffuellen
				time = TextTools.replace(time, " ", "0");
			}

			if (time != null)
			{
				// Pads short input to hh:mm:ss: "07" becomes "07:00:00" and "09:30" becomes
				// "09:30:00". Texts of any other length are returned unchanged.
				if (time.length() == 2)
				{
					time = time + ":" + _minutes + ":" + _seconds;
				} else
					if (time.length() == 5)
					{
						time = time + ":" + _seconds;
					}
			}

			return time;
		}

		return null;
	}

	public String getTime()
	{
		return getFormattedTime();
	}

	public void setTime(String time)
	{

		_formattedTextField.setValue(time);
	}

	/**
		* Setzt die <code>Color</code> des Hintergrundes.
		*
		*@param color die Hintergrund Color 
		**/
	@Override
	public void setBackground(Color color)
	{
		if (_formattedTextField != null && color != null)
			_formattedTextField.setBackground(color);
	}

	/**
		* ignoriert die Schriftart
		*@param font . 
		*/
	@Override
	public void setFont(Font font)
	{
	}

	/**
		* ignoriert die Schriftfarbe
		*@param fg .
		*/
	@Override
	public void setForeground(Color fg)
	{

	}

	/**
		* aktiviert bzw. deaktiviert die <b> JTimeOneField  </b>
		* @param enabled true=aktiviert, false=deaktiviert
		*/
	@Override
	public void setEnabled(boolean enabled)
	{
		if (_formattedTextField != null)
			_formattedTextField.setEnabled(enabled);
	}

	/**
		 * setzt die <b>JTimeOneField</b> editierbar.
		 * @param editable  true=editierbar, false=nur lesbar 
		 */
	public void setEditable(boolean editable)
	{
		if (_formattedTextField != null)
		{
			_formattedTextField.setEditable(editable);
			_formattedTextField.setOpaque(editable);
			_formattedTextField.setFocusable(editable);
			if (editable)
				setBackground(_formattedTextField.getBackground());
		}

	}

	/**
		* Wird aufgerufen nachdem der <b> JFormattedTextField</b> Fokus verliert
		*@param e das <b>FocusEvent </b>.
		*/
	@Override
	public void focusLost(FocusEvent e)
	{
		// Temporary focus losses, such as switching windows, are ignored.
		if (e.getSource() == _formattedTextField && !e.isTemporary())
		{
			if (_formattedTextField.getText().equals(EMPTY_HH_TIME)
				|| _formattedTextField.getText().equals(EMPTY_HH_MM_TIME)
				|| _formattedTextField.getText().equals(EMPTY_HH_MM_SS_TIME))
			{
			// A blank field goes back to PERSIST, its starting state, so the next focusGained
			// repeats the switch.
			_formattedTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);
			}
			// Both the old and new values are null, and PropertyChangeSupport still delivers the
			// event, so listeners must call getTime to get the value.
			firePropertyChange("time", null, null);
		}
	}

	/**
	* wird aufgerufen nachdem der  <b>JFormattedTextField </b>  Fokus bekommt
	*@param e das <b>FocusEvent </b>.
	*/
	@Override
	public void focusGained(FocusEvent e)
	{
		// True on first focus or after the field was left blank.
		if (_formattedTextField.getFocusLostBehavior() == JFormattedTextField.PERSIST)
		{
			_formattedTextField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		}

	}
}
