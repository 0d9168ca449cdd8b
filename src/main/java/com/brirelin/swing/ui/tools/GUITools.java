package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.ui.wrapper.JAXJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Helpers for building and drawing the Swing forms.
 */
public class GUITools {

	/**
	 * A transparent 1x1 icon, for places that need an icon but show none.
	 */
	public static final ImageIcon EMPTY_ICON = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

	private static final String DIALOG_PERSISTENCY = "dialogGUIPersistency";

	private GUITools() {
	}

	/**
	 * A dialog owned by the component's window.
	 */
	public static JAXJDialog createDialogFor(Component component) {
		return createDialogFor(component, false);
	}

	public static JAXJDialog createDialogFor(Component component, boolean modal) {
		return createDialogFor(component, modal, null);
	}

	public static JAXJDialog createDialogFor(Component component, boolean modal, String title) {
		Window owner = component instanceof Window ? (Window) component : component != null
				? SwingUtilities.getWindowAncestor(component) : null;
		return createDialogFor(owner, modal, title);
	}

	public static JAXJDialog createDialogFor(Window owner, boolean modal) {
		return createDialogFor(owner, modal, null);
	}

	public static JAXJDialog createDialogFor(Window owner, boolean modal, String title) {
		JAXJDialog dialog = new JAXJDialog(owner, modal);
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.getContentPane().setLayout(new BorderLayout());
		return dialog;
	}

	/**
	 * A header bar with the title, in the default colours.
	 */
	public static HeaderPanel createHeader(Type type, String title) {
		return createHeader(type, title, 0, null);
	}

	public static HeaderPanel createHeader(Type type, String title, int height, String imageURL) {
		return createHeader(type, title, height, imageURL, null, null, null);
	}

	/**
	 * A header bar with the title and the image, in a gradient from the start to the end colour;
	 * null font and colours are the defaults.
	 */
	public static HeaderPanel createHeader(Type type, String title, int height, String imageURL, Font font,
			Color startColor, Color endColor) {
		return new HeaderPanel(type, title, height, HeaderPanel.HEADER, 0, startColor, endColor, null,
				HeaderPanel.HORIZONTAL_GRADIENT, font, imageURL);
	}

	public static HeaderPanel createSeparatorClassic(Type type, String title) {
		return createSeparatorClassic(type, title, 0);
	}

	/**
	 * The title followed by an etched line.
	 */
	public static HeaderPanel createSeparatorClassic(Type type, String title, int height) {
		return new HeaderPanel(type, title, height, HeaderPanel.SEPARATOR_CLASSIC, 0, null, null, null,
				HeaderPanel.HORIZONTAL_GRADIENT, null, null);
	}

	public static HeaderPanel createSeparatorModern(Type type, String title) {
		return createSeparatorModern(type, title, 0);
	}

	/**
	 * The title over a line fading out to the right.
	 */
	public static HeaderPanel createSeparatorModern(Type type, String title, int height) {
		return new HeaderPanel(type, title, height, HeaderPanel.SEPARATOR_MODERN, 0, null, null, null,
				HeaderPanel.HORIZONTAL_GRADIENT, null, null);
	}

	/**
	 * An upright etched line under the title.
	 */
	public static HeaderPanel createSeparatorVertical(Type type, String title) {
		return new HeaderPanel(type, title, 0, HeaderPanel.SEPARATOR_VERTICAL, 0, null, null, null,
				HeaderPanel.HORIZONTAL_GRADIENT, null, null);
	}

	/**
	 * Gives the edit dialog of a list the size and place its table info keeps (the size packed to
	 * the content and the place centred over the owner when none is kept), and keeps them there
	 * when the user moves or resizes the dialog. The place is kept relative to the owner window;
	 * 0,0 stands for centred.
	 */
	public static void applyDialogGUIPersistency(Type listType, final JDialog dialog, JComponent content, String name) {
		dialog.setName(name);
		final TableInfo info = listType.getStyle() != null ? listType.getStyle().getTableInfo() : null;
		Dimension size = info != null ? info.getDialogSize() : null;
		if (size != null && size.width > 0 && size.height > 0) {
			dialog.setSize(size);
		} else {
			dialog.pack();
		}
		final Window owner = dialog.getOwner();
		Point location = info != null ? info.getDialogLocation() : new Point(0, 0);
		if (owner == null || (location.x == 0 && location.y == 0)) {
			dialog.setLocationRelativeTo(owner);
		} else {
			dialog.setLocation(owner.getX() + location.x, owner.getY() + location.y);
		}
		if (info != null && dialog.getRootPane().getClientProperty(DIALOG_PERSISTENCY) == null) {
			ComponentAdapter keeper = new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					info.setDialogSize(dialog.getWidth(), dialog.getHeight());
				}

				public void componentMoved(ComponentEvent e) {
					Window window = dialog.getOwner();
					int x = dialog.getX() - (window != null ? window.getX() : 0);
					int y = dialog.getY() - (window != null ? window.getY() : 0);
					info.setDialogLocation(x, y);
				}
			};
			dialog.addComponentListener(keeper);
			dialog.getRootPane().putClientProperty(DIALOG_PERSISTENCY, keeper);
		}
	}

	/**
	 * A modal dialog is made to block every window of the toolkit, also windows embedded in
	 * another toolkit's windows, where the platform allows it.
	 */
	public static void applySWTSwingModalDialog(JDialog dialog) {
		if (dialog.isModal() && Toolkit.getDefaultToolkit().isModalityTypeSupported(Dialog.ModalityType.TOOLKIT_MODAL)) {
			dialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		}
	}

	/**
	 * Places the window of the child (or the child itself if it is a window) centred over the
	 * parent.
	 */
	public static void centerRelativeToParent(Component parent, Component child) {
		Window window = child instanceof Window ? (Window) child : SwingUtilities.getWindowAncestor(child);
		if (window != null) {
			window.setLocationRelativeTo(parent);
		}
	}

	/**
	 * A panel holding the component with empty margins of the given widths.
	 */
	public static JComponent createIndentedComponent(JComponent component, int top, int bottom, int left, int right) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The bounds of the component in the coordinates of its window, null when it has none.
	 */
	public static Rectangle getComponentPositionRelativeToFrame(Component component) {
		Window window = SwingUtilities.getWindowAncestor(component);
		if (window == null) {
			return null;
		}
		return SwingUtilities.convertRectangle(component.getParent(), component.getBounds(), window);
	}

	/**
	 * Adds to the list, in tree order, every enabled component below the given one (itself
	 * included) that takes the focus itself; panels, labels and scroll parts only hold or show.
	 */
	public static void searchFocusableComponents(JComponent component, List focusableComponents) {
		if (component.isFocusable() && component.isEnabled() && !(component instanceof JPanel
				|| component instanceof JLabel || component instanceof JScrollPane
				|| component instanceof JViewport || component instanceof JScrollBar
				|| component instanceof JSplitPane)) {
			focusableComponents.add(component);
		}
		for (int i = 0; i < component.getComponentCount(); i++) {
			Component child = component.getComponent(i);
			if (child instanceof JComponent) {
				searchFocusableComponents((JComponent) child, focusableComponents);
			}
		}
	}

	/**
	 * A rectangle outline with a white edge and a grey one, like draw3DRect but lighter: raised
	 * puts the white edge top and left.
	 */
	public static void drawLight3dRect(Graphics g, int x, int y, int width, int height, boolean raised) {
		Color color = g.getColor();
		Color light = Color.white;
		Color dark = Color.gray;
		g.setColor(raised ? light : dark);
		g.drawLine(x, y, x, y + height - 1);
		g.drawLine(x + 1, y, x + width - 2, y);
		g.setColor(raised ? dark : light);
		g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 2);
		g.setColor(color);
	}

	/**
	 * Fills the rectangle with a gradient from the top color down to the bottom color.
	 */
	public static void drawVerticalGradient(Graphics g, Color top, Color bottom, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g;
		Paint paint = g2.getPaint();
		g2.setPaint(new GradientPaint(x, y, top, x, y + height, bottom));
		g2.fillRect(x, y, width, height);
		g2.setPaint(paint);
	}
}
