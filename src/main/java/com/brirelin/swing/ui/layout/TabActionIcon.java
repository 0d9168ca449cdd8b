package com.brirelin.swing.ui.layout;

import com.brirelin.swing.ui.tools.GUITools;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

/**
 * Display an icon that listens to mouse click and trigger an action if clicked. To be used with tab panes.
 */
public class TabActionIcon implements Icon {

	private ImageIcon _mIcon;
	private ImageIcon _inverseIcon;
	
	private JTabbedPane _mTabbedPane = null;
	private transient Rectangle _mPosition = null;
	
	private Action _action;
	private Action _inverseAction;
	private boolean _toggled = false;
	private boolean _pressed = false;
	private boolean _paintZero = true;
	private boolean _dynamicMode = false;
	private int _tabIndex = -1;
	
	public final static String TAB_INDEX = "tabIndex";
	
	public final static int P_XOFFSET = 2;
	public final static int P_YOFFSET = 2;
	
	/**
	 * Creating a TabActionIcon for a tabbed pane with the given icon.
	 */
	public TabActionIcon(ImageIcon icon) {
		_mIcon = icon;
	}

	/**
	 * Create a TabActionIcon with an action and a inverse action that triggers on mouse click.<br>
	 * The action and the inverse action will be set alternatively when the action is clicked.
	 * @param action the action to perform
	 * @param inverseAction the inverse action to perform
	 */
	public TabActionIcon(Action action, Action inverseAction) {
		setAction(action);
		setInverseAction(inverseAction);
	}

	/**
	 * Create a TabActionIcon with an action that gets fired on mouse click.
	 * @param action the action to perform
	 */
	public TabActionIcon(Action action) {
		setAction(action);
	}
	
	/**
	 * Creating a TabActionIcon for a tabbed pane
	 */
	public TabActionIcon(ImageIcon icon, ImageIcon inverseIcon) {
		_mIcon = icon;
		_inverseIcon = inverseIcon;
	}
	
	/**
	 * Creating a TabActionIcon for a tabbed pane (using the default icon "icons/closeTab.gif")
	 */
	public TabActionIcon() {
		this(new ImageIcon(TabActionIcon.class.getResource("icons/closeTab.gif")));
	}
	
	/**
	 * Return the toggled action based on the _toggled flag.
	 */
	private Action getActiveAction() {
		if(_toggled) {
			if(getInverseAction() != null) {
				return getInverseAction();
			} else {
				return getAction();
			}
		} else {
			return getAction();
		}
	}
	
	/**
	 * The first component painted into must be a JTabbedPane. It is bound once, and the mouse
	 * listener is added only on that call.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if(null == _mTabbedPane)
		{
			_mTabbedPane = (JTabbedPane) c;
			// show the icon right away if its tab is the selected one
			if(_mTabbedPane.getSelectedIndex() == _tabIndex) {
				_paintZero = false;
				_mTabbedPane.repaint();
			}
			_mTabbedPane.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// _mPosition is set at the end of the paint that adds this listener, so it is
					// not null when events arrive.
					if (e.isConsumed() || !_mPosition.contains(e.getX(), e.getY()))
						return;
					
					_pressed = true;
				}

				public void mouseReleased(MouseEvent e) {
					_pressed = false;
					// Only the main icon's position is checked, and only a release inside it
					// fires. A drag out of the icon only resets the pressed state.
					if(!e.isConsumed() && _mPosition.contains(e.getX(), e.getY()) && getActiveAction().isEnabled()) {
						// fire event
						if(_inverseIcon != null) {
							// The toggle flips before firing, so with an inverse icon and action
							// the first click runs the inverse action.
							_toggled = !_toggled; // use other icon next time
						}
						getActiveAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "perform"));
						_mTabbedPane.repaint();
					}
				}
				
				public void mouseEntered(MouseEvent e) {
					if(isDynamicMode() && e.getSource() == _mTabbedPane) {
						_paintZero = false;
						_mTabbedPane.repaint();
					}
				}

				public void mouseExited(MouseEvent e) {
					_pressed = false;
					// Reset in every mode; it only matters in dynamic mode, where getActiveIcon
					// checks it.
					_paintZero = true;
					_mTabbedPane.repaint();
				}
			});
		}

		// Recomputed on each paint, so hit testing follows the tab's current layout.
		_mPosition = new Rectangle(x, y, getIconWidth(), getIconHeight());
		if (getActiveAction().isEnabled()) {
			paintActionIcon(c, g, x, y, getActiveIcon());
		}
		else {
			// Disabled state always greys _mIcon, even while toggled.
			new ImageIcon(GrayFilter.createDisabledImage(_mIcon.getImage())).paintIcon(c, g, x, y);
		}
	}

	private void paintActionIcon(Component c, Graphics g, int x, int y, ImageIcon icon) {
		// A pressed icon is drawn shifted by P_XOFFSET and P_YOFFSET to look pushed in.
		if (_pressed) {
			getActiveIcon().paintIcon(c, g, x + P_XOFFSET, y + P_YOFFSET);
		}
		else {
			getActiveIcon().paintIcon(c, g, x, y);
		}
	}

	/**
	 * Return the icon which is active.
	 */
	public ImageIcon getActiveIcon() {
		// A hidden dynamic icon reports the empty icon's size, so the tab's space for it changes
		// too.
		if(isDynamicMode() && _paintZero) {
			return GUITools.EMPTY_ICON;
		}
		if(_toggled && _inverseIcon != null) {
			return _inverseIcon;
		} else {
			return _mIcon;
		}
	}
	
	public int getIconWidth() {
		return getActiveIcon().getIconWidth();
	}

	public int getIconHeight() {
		return getActiveIcon().getIconHeight();
	}

	/**
	 * Set an action that is fired by a click on the TabActionIcon.
	 * The action that gets fired is toggled with the inverse action when the TabActionIcon is clicked.<br>
	 * The icon is taken from the parameter Action.SMALL_ICON.
	 * @param action the action
	 */
	public void setAction(Action action) {
		_action = action;
		
		// action must not be null. Its TAB_INDEX value, if set, must be an Integer.
		ImageIcon aIcon = (ImageIcon)action.getValue(Action.SMALL_ICON);
		Integer index = (Integer)action.getValue(TAB_INDEX);
		if(index != null) {
			_tabIndex = index.intValue();
		}
		// With no SMALL_ICON, the icon set earlier is kept.
		if(aIcon != null) {
			_mIcon = aIcon;
		}
	}
	
	public Action getAction() {
		return _action;
	}

	/**
	 * Set an inverse action. An inverse action will be set then the TabActionIcon is clicked.
	 * @param inverseAction the inverse action.
	 */
	public void setInverseAction(Action inverseAction) {
		_inverseAction = inverseAction;
		
		if(inverseAction != null) {
			ImageIcon aIcon = (ImageIcon)inverseAction.getValue(Action.SMALL_ICON);
			if(aIcon != null) {
				_inverseIcon = aIcon;
			}
		}
	}
	
	public Action getInverseAction() {
		return _inverseAction;
	}
	
	/**
	 * Set the index of the tab to add the TabActionIcon to.
	 */
	public void setTabIndex(int index) {
		_tabIndex = index;
	}

	/**
	 * If this flag is set the icon is only painted if the mouse enters the tab.<br>
	 * The default is false, the icon is always painted.
	 * @param dynamicMode true = the icon is only painted for the moment the mouse enters the tab.
	 */
	public void setDynamicMode(boolean dynamicMode) {
		_dynamicMode = dynamicMode;
	}

	/**
	 * The flag to indicate the dynamic mode.
	 * @return true = the icon is only painted while the mouse enters the tab.
	 */
	public boolean isDynamicMode() {
		return _dynamicMode;
	}
}
