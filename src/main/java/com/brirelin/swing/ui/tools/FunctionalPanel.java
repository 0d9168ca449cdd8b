/*
 * Wraps a content component in a collapsible panel whose FunctionalTitleBorder carries the title,
 * the title actions and an optional expand/collapse button. Each constructor installs the border
 * at once, while the action set, the popup menu and the copy/paste actions are built on first
 * request and cached in fields. A click on the cut/paste title action opens a copy/paste popup at
 * the border's last mouse location. That popup is offered only when a Visualizer is present and
 * its model's global definition allows copy and paste. Copy and paste go through the clipboard of
 * the model's DOM, and a paste revalidates key references afterwards.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.BrowserControl;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * FunctionalPanel displays a title bar and expand/collapse button  that allows to expand and
 * collapse the content of the FunctionalPanel.
 */
public class FunctionalPanel extends CollapsiblePanel {
	/**
	 * URL opened by openURL; it stays null until setLinkedBorderTitle stores one.
	 */
	private String _httpURL;
	private JPopupMenu _popUpMenu;
	private Visualizer _visualizer;
	private Action _pasteContentAction;
	private Action _copyContentAction;
	BorderActionSet _expandCollapseActionSet;
	BorderActionSet _setUserSerializableActionSet;
	Action _cutPasteAction;

	/**
	 * Created by the first getFunctionalBorder call, which every constructor makes, so the paste
	 * action can read the field directly.
	 */
	FunctionalTitleBorder _functionalBorder;

	public FunctionalPanel(Visualizer visualizer, JComponent content) {
		super(content);
		_visualizer = visualizer;
		setBorder(getFunctionalBorder());
	}

	/**
	 * The Visualizer doubles as the content, so it must be a JPanel or the cast throws
	 * ClassCastException.
	 */
	public FunctionalPanel(Visualizer content) {
		super((JPanel)content);
		_visualizer = content;
		setBorder(getFunctionalBorder());
	}

	/**
	 * Without a Visualizer the copy/paste popup is never built and getLanguage yields null.
	 */
	public FunctionalPanel(JComponent content) {
		super(content);
		setBorder(getFunctionalBorder());
	}

	public FunctionalPanel(Visualizer visualizer, JComponent content, String titel) {
		this(visualizer, content);
		setBorderTitle(titel);
	}

	public FunctionalPanel(Visualizer content, String titel) {
		this(content);
		setBorderTitle(titel);
	}

	public BorderActionSet getExpandCollapseBorderActionSet() {
		if (_expandCollapseActionSet == null) {
			// create tooltip
			final String expandCollapseToolTip =
				GUIComponentNLS.getInstance().getNLSText(
					getLanguage(), 
					"tooltip_expand_collapse", 
					"expand / collapse Item");
			// Pairs the collapse and expand actions, which name this panel's own methods, with the
			// collapsed and expanded window images and the localized tooltip; built once so
			// setOptional can add and remove the same instance.
			_expandCollapseActionSet =
				new BorderActionSet(
					"collapse",
					new GenericAction("collapse", this, "collapse"),
					new GenericAction("expand", this, "expand"),
					// collapsed
					BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/collapseWindow.gif")
						.getImage(),
					// expanded
					BrireLinProperties
						.getImageIcon("com/brirelin/core/images/files/expandWindow.gif")
						.getImage(),
					null,
					null,
					// toolTip
					expandCollapseToolTip,
					0);
		}
		return _expandCollapseActionSet;
	}

	private Action getCutPasteBorderAction() {
		if (_cutPasteAction == null)
			_cutPasteAction = new GenericAction("cutPaste", this, "cutPaste");
		return _cutPasteAction;
	}

	public void collapseInitially() {
		// Switches the button to its collapsed form before collapsing, so the icon matches the
		// panel state even without a click.
		getFunctionalBorder().toggleActionSet(
				getExpandCollapseBorderActionSet(), true);
		super.collapse();
	}

	public void expandInitially() {
		getFunctionalBorder().toggleActionSet(
				getExpandCollapseBorderActionSet(), false);
		super.expand();
	}

	public void setExpandState(boolean expanded) {
		if(expanded) {
			expandInitially();
		} else {
			collapseInitially();
		}
	}

	public void cutPaste() {
		// The menu is null without a Visualizer or when copy/paste is disallowed, and then the
		// click does nothing; a non-null menu also implies _visualizer is set for the lines below.
		JPopupMenu menu = getPopUpMenu();
		if (menu != null) {
			Point mousePoint = FunctionalTitleBorder.getLastMouseLocation();
			// Paste is re-enabled or disabled on every opening, because the clipboard contents can
			// change between clicks.
			getPasteContentAction().setEnabled(
				_visualizer.getModel().getDOM().getClipBoard().canPaste(_visualizer.getModel()));
			getPopUpMenu().show(this, mousePoint.x, mousePoint.y);
		}
	}

	public void setOptional(boolean optional) {
		if (optional) {
			// Slot 1 places the button among the border's actions; removal uses the same cached
			// action set, so add and remove match.
			getFunctionalBorder().addBorderAction(
					getExpandCollapseBorderActionSet(),
					1);
		} else
			getFunctionalBorder().removeBorderAction(
					getExpandCollapseBorderActionSet());
	}

	public JComponent getContentPanel() {
		return super.getContentPanel();
	}

	/* 
	 * @see javax.swing.JComponent#getToolTipText(MouseEvent)
	 */
	public String getToolTipText(MouseEvent event) {
		// Passes the mouse event on to the border, which supplies the tooltip text for it.
		FunctionalTitleBorder border = getFunctionalBorder();
		if (border != null)
			return border.getToolTipText(event);
		return super.getToolTipText(event);
	}

	public void setContentPanel(JPanel newContent) {
		super.setContentPanel(newContent);
	}

	public void openURL() {
		// Uses whatever URL setLinkedBorderTitle stored; before that call it passes null.
		BrowserControl.displayURL(_httpURL);
	}

	public void setLinkedBorderTitle(String httpURL) {
		_httpURL = httpURL;
		// Makes the title clickable, calling openURL; it takes slot 1, apart from the cut/paste
		// action in slot 3.
		getFunctionalBorder().setTitleAction(
			new GenericAction("openURL", this, "openURL"),
			1);
	}

	public void setBorderTitleToolTip(String toolTip) {
		getFunctionalBorder().setToolTipText(toolTip);
	}

	public void setBorderTitle(String title) {
		getFunctionalBorder().setTitle(title);
	}

	/** 
	 * creates the border of the panel.
	 */
	public FunctionalTitleBorder getFunctionalBorder() {
		if (_functionalBorder == null) {
			_functionalBorder = new FunctionalTitleBorder("", this);

			// Every border gets the cut/paste action in slot 3, but the popup only opens when
			// getPopUpMenu can build a menu.
			_functionalBorder.setTitleAction(
				getCutPasteBorderAction(),
				3);

			_functionalBorder.setTitleFont(
				FontFactory.getTitleBorderFontDefinition().createFont());

		}
		return _functionalBorder;
	}

	/**
	 * Opens a test frame showing a sample panel.
	 */
	public static void main(String[] args) {
		// Demo frame with a plain panel and no Visualizer, so the copy/paste popup never appears
		// here.
		JFrame f = new JFrame("TestBorder");
		JPanel aPanel = new JPanel();
		aPanel.add(new JButton("buttonjwingscheiss"));
		FunctionalPanel panel = new FunctionalPanel(aPanel);
		panel.setOptional(true);
		panel.setBorderTitleToolTip("true");
		panel.setBorderTitle("name");
		panel.setLinkedBorderTitle("name");
		panel.setBorderTitleCaptionIndent(122.0f);

		panel.getFunctionalBorder().addBorderAction(
			getExpandCollapseBorderSet(panel));
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(panel, BorderLayout.CENTER);
		f.setSize(300, 300);
		f.setVisible(true);
	}
	private JPopupMenu getPopUpMenu() {
		// create popup menu
		if (_popUpMenu == null && _visualizer != null && _visualizer.getModel().getGlobalDefinition().isAllowingCopyPaste()) {
			_popUpMenu = new JPopupMenu("------");
			_popUpMenu.add(new JMenuItem(getCopyContentAction()));
			_popUpMenu.add(new JMenuItem(getPasteContentAction()));
		}
		return _popUpMenu;
	}

	private String getLanguage() {
		// A null language is returned when no Visualizer is attached; each NLS lookup still
		// supplies its own fallback text.
		if(_visualizer != null) {
			return _visualizer.getModel().getDOM().getLanguage();
		}
		return null;
	}

	public void setBorderTitleCaptionIndent(float indent) {
		getFunctionalBorder().setCaptionIndent(indent);
	}
	
	Action getCopyContentAction() {
		if (_copyContentAction == null) {
			// create copy/paste actions
			_copyContentAction =
				new AbstractAction(
					GUIComponentNLS.getInstance().getNLSText(
								getLanguage(), 
								"button_copy_content", 
								"copy content"),
					BrireLinProperties.getImageIcon(
						"com/brirelin/core/images/files/copy_16x16.gif")) {
				public void actionPerformed(ActionEvent e) {
					if (_visualizer != null){
						// Copies the whole model shown by the Visualizer onto its DOM's clipboard.
						_visualizer.getModel().getDOM().getClipBoard().copy(
							_visualizer.getModel());
					}
				}
			};
		}
		return _copyContentAction;
	}

	Action getPasteContentAction() {
		if (_pasteContentAction == null) {
			// create copy/paste actions
			_pasteContentAction =
				new AbstractAction(
					GUIComponentNLS.getInstance().getNLSText(getLanguage(), 
							"button_paste_content", "paste content"),
					BrireLinProperties.getImageIcon(
						"com/brirelin/core/images/files/pasteContent_16x16.gif")) {
				public void actionPerformed(ActionEvent e) {
					if (_visualizer != null){
						_visualizer.getModel().getDOM().getClipBoard().paste(
							_visualizer.getModel(),
							null,
							false,
							false);
						
						// recheck key references after the paste
						_visualizer.getModel().getDOM().validateKeyRefIntegrity(true);
						// When the panel is collapsed, the border runs its changeUserSerialization
						// action after the paste.
						if(isCollapsed()){
							_functionalBorder.doAction(this, "changeUserSerialization", true);
						}
					}
				}
			};
		}
		return _pasteContentAction;
	}
}
