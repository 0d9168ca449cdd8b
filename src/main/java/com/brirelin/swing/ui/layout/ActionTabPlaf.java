/*
 * Tab pane look-and-feel delegate that reserves room on the right of every tab and places a row of
 * small buttons there, one per shared Action, for each tab. calculateMaxWidths measures the
 * actions' icons once and caches the result, and getTabInsets widens the tabs by that amount.
 * After the normal tab layout, the inner layout positions each tab's buttons inside that tab's
 * bounds, using the cached icon width and height. Text alignment and a paint-time text shift come
 * from constructor arguments.
 */
package com.brirelin.swing.ui.layout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

public class ActionTabPlaf extends BasicTabbedPaneUI {
	/**
	 * Shared by all tabs; each tab gets its own buttons wrapping these same Action objects, so a
	 * button tells the action its tab through the "selectedIndex" value.
	 */
	Action[] _actions;
	/**
	 * -1 means not yet computed; once calculateMaxWidths sets it, later calls return at once, so
	 * icon changes made afterwards are not measured.
	 */
	private int addWidth = -1;
	/**
	 * Largest icon width among the actions; the layout uses it as the step between buttons and,
	 * with maxH, as the button size.
	 */
	private int maxW = 0;
	private int widthActionOffset = 5;
	private int maxH = 0;
	
	/**
	 * Pixels added to the text x position at paint time only, after the label has been laid out,
	 * so the icon does not move.
	 */
	private int _textOffset = 0;
	private int _txtOrientation = 0;
	
	protected LayoutManager createLayoutManager() {
        return new ActionPlafLayout();
    }
	
	public ActionTabPlaf() {
	}
	
	public ActionTabPlaf(Action[] actions) {
		_actions = actions;
	}

	public ActionTabPlaf(Action[] actions, int txtOrientation) {
		_actions = actions;
		_txtOrientation = txtOrientation;
	}
	
	public ActionTabPlaf(Action[] actions, int txtOrientation, int textOffset) {
		_actions = actions;
		_txtOrientation = txtOrientation;
		_textOffset = textOffset;
	}
	
	protected Insets getTabInsets(int tabPlacement, int tabIndex) {
		calculateMaxWidths();
		// Cloned because the superclass hands back its own stored Insets; changing that in place
		// would grow the insets on every call.
		Insets defaultInsets = (Insets) super.getTabInsets(tabPlacement, tabIndex).clone();
		// Widens each tab on the right by the reserved button area, e.g. by 37 for two actions
		// with 16-pixel icons.
		defaultInsets.right += addWidth;
		defaultInsets.top += 4;
		defaultInsets.bottom += 4;
        return defaultInsets;
    }
	
	protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, 
	          String title, Icon icon, Rectangle tabRect, Rectangle iconRect,
	          Rectangle textRect, boolean isSelected ) {
		
		iconRect.y = 0;
		iconRect.x = 0;
		textRect.y = 0;
		textRect.x = 0;

        // The HTML view is put on the pane only for the layoutCompoundLabel call, so HTML titles
        // are measured by their rendered view, and it is cleared right after.
        View v = getTextViewForTab( tabIndex );
        if (v != null) {
            tabPane.putClientProperty( "html", v );
        }

        // Horizontal alignment comes from the txtOrientation constructor argument, 0
        // (SwingConstants.CENTER) by default; text sits after the icon.
        SwingUtilities.layoutCompoundLabel( tabPane, metrics,
            title, icon,
            SwingConstants.CENTER,
            _txtOrientation, SwingConstants.CENTER, 
            SwingConstants.TRAILING,
            tabRect,
            iconRect, 
            textRect,
            textIconGap );

        tabPane.putClientProperty( "html", null );

        int xNudge = getTabLabelShiftX( tabPlacement, tabIndex, isSelected );
        int yNudge = getTabLabelShiftY( tabPlacement, tabIndex, isSelected );
        iconRect.x += xNudge;
        iconRect.y += yNudge;
        textRect.x += xNudge;
        textRect.y += yNudge;
    }
	 
	protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics,
	         int tabIndex, String title, Rectangle textRect, boolean isSelected) {
		
		textRect.x += _textOffset;
		super.paintText(g, tabPlacement, font, metrics, tabIndex, title, textRect, isSelected);
	}
	
	public void calculateMaxWidths() {
		int overall = 0;
		if(addWidth == -1) {
			// An action without a SMALL_ICON leaves the maxima as they are.
			if(_actions != null && _actions.length > 0) {
				for(int t=0; t<_actions.length; t++) {
					Action aAction = _actions[t];
					Icon aIcon = (Icon)aAction.getValue(Action.SMALL_ICON);
					if(aIcon != null) {
						maxW = Math.max(maxW, aIcon.getIconWidth());
						maxH = Math.max(maxH, aIcon.getIconHeight());
					}
					// maxW here is the running maximum, so each action adds the widest icon seen
					// so far: icons 16 and 12 wide give 16 + 16 = 32, and addWidth becomes 37 with
					// the offset of 5.
					overall += maxW;
				}
			}
			addWidth = overall + widthActionOffset;
		}
	}
	
	class ActionPlafLayout extends TabbedPaneLayout {
		/**
		 * One inner list per tab index, holding that tab's buttons; lists are only ever added, so
		 * a tab count that drops and rises again reuses the earlier buttons.
		 */
		ArrayList buttonsPerTab = new ArrayList();
		
		public void layoutContainer(Container parent) {
			super.layoutContainer(parent);
			
			if(_actions == null) return;
			
			// init the tab buttons
			while(tabPane.getTabCount() > buttonsPerTab.size()) {
				// Builds buttons for each newly appeared tab; actions are walked last to first, so
				// position t in the list counts from the rightmost button.
				ArrayList tabButtons = new ArrayList(1);
				buttonsPerTab.add(tabButtons);
				
				// add all buttons to the container
				for(int i=_actions.length - 1; i>=0; i--) {
					// buttonsPerTab.size() is already one more than this tab's index here, which
					// ActionButton subtracts back.
					ActionButton abut = new ActionButton(buttonsPerTab.size(), _actions[i]);
					abut.setBorder(BorderFactory.createEmptyBorder());
					abut.setContentAreaFilled(false);
					abut.setText(null);
					
					tabButtons.add(abut);
				}
			}
			
			Rectangle rect = new Rectangle();
			int i;
			for(i=0; i<tabPane.getTabCount(); i++) {
				rect = getTabBounds(i, rect);
				ArrayList tabButtons = (ArrayList)buttonsPerTab.get(i);
				for(int t=0; t<tabButtons.size(); t++) {
					JButton aTabButton = (JButton)tabButtons.get(t);
					
					// Buttons go leftwards from the tab's right edge in steps of maxW: a tab at x
					// 100, width 80, with maxW 16 puts t 0 at 161 and t 1 at 145.
					aTabButton.setLocation(
							rect.x + rect.width - (maxW*(t+1) + 3),
							rect.y + 5);
					
					if(aTabButton.getIcon() != null)
						aTabButton.setSize(maxW + 1, maxH + 1);
					else
						aTabButton.setSize(18, 18);
					
					// Added on each layout; because ActionButton is a UIResource, JTabbedPane adds
					// it as a plain child rather than as a new tab.
					tabPane.add(aTabButton);
				}		
			}
			
			// remove buttons of not existing tabs
			for(;i<buttonsPerTab.size(); i++) {
				// Tabs past the current count keep their lists, but their buttons are taken off
				// the pane.
				ArrayList tabButtons = (ArrayList)buttonsPerTab.get(i);
				for(int t=0; t<tabButtons.size(); t++) {
					JButton aTabButton = (JButton)tabButtons.get(t);
					tabPane.remove(aTabButton);
				}		
			}
			
		}
		
		/**
		 * UIResource keeps JTabbedPane add and remove from treating the button as tab content.
		 */
		class ActionButton extends JButton implements UIResource {
			private int tabPos = -1;
			
			public ActionButton(int index, Action aAction) {
				super(aAction);
				
				tabPos = index - 1;
				setMargin(new Insets(0, 0, 0, 0));
				addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent e) {
						setForeground(new Color(255, 0, 0));
					}
					public void mouseExited(MouseEvent e) {
						setForeground(new Color(0, 0, 0));
					}
					
					public void mousePressed(MouseEvent e) {
						// Stores the tab index on the shared action when pressed, so the action,
						// which the button fires on release, can read which tab it was invoked
						// from.
						getAction().putValue("selectedIndex", getTabPos());
						super.mousePressed(e);
					}
				});
			}
			
			public int getTabPos() {
				return tabPos;
			}
			
		}
		
	}
}
